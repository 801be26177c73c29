package com.cyvevex.digipass.sdk;

import com.cyvevex.digipass.api.DP4Java;
import com.cyvevex.digipass.api.DigipassOutput;
import com.cyvevex.digipass.managers.VDS_ApplicationError;
import com.cyvevex.digipass.managers.VDS_FADManager;
import com.cyvevex.digipass.managers.VDS_PINManager;
import com.cyvevex.digipass.managers.excxeption.VDS_FADException;
import com.cyvevex.digipass.managers.excxeption.VDS_PINException;
import com.cyvevex.digipass.sdk.responses.ActivationResponse;
import com.cyvevex.digipass.sdk.responses.GenerateDerivationCodeResponse;
import com.cyvevex.digipass.sdk.responses.GenerationResponse;
import com.cyvevex.digipass.util.VDS_Utils;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import ofv.r;

/**
 * The SDK over the token engine: DP4Java with VDS_FADManager and VDS_PINManager, used the way
 * VDS_ApplicationManager uses them, on static and dynamic vectors the caller keeps. The platform
 * fingerprint is appended to the password before it reaches VDS_PINManager, so the PIN check value
 * and the device key that protects the activation key in the dynamic vector only hold on the device
 * that gave the fingerprint.
 */
public class DigipassSDK {

    /** The codes DBDigiPass switches on: a wrong password (with the attempts left) and a locked one. */
    private static final int PASSWORD_WRONG = -4029;
    private static final int PASSWORD_LOCK = -4030;

    /**
     * Activates a token from the activation data (FAD) or, without it, from a static vector, serial
     * number and activation code, as VDS_ApplicationManager.runActivate does, on a new dynamic vector.
     * Errors of the PIN change and of DP4Java's activation come back as code - 2000, as there.
     */
    public static ActivationResponse activateOnlineWithFingerprint(String xfad, byte[] staticVector, String serialNumber,
                                                                   String activationCode, String password,
                                                                   String platformFingerprint, String ercCode) {
        DP4Java digipass = new DP4Java();
        byte[] sv = staticVector;
        try {
            if (xfad != null) {
                Hashtable fadData = new Hashtable();
                fadData.put(r.a(3231), xfad);
                new VDS_FADManager().getActivationData(fadData);
                sv = (byte[]) fadData.get(r.a(3248));
                serialNumber = (String) fadData.get(r.a(3242));
                activationCode = (String) fadData.get(r.a(3243));
                if (fadData.containsKey(r.a(3244))) {
                    activationCode = activationCode + (String) fadData.get(r.a(3244));
                }
            }
            if (sv == null) {
                return new ActivationResponse(-2034);
            }
            String code = serialNumber + activationCode;
            byte[] dv = new byte[56];
            digipass.setDPSerNumb(code, dv);
            VDS_PINManager pinManager = new VDS_PINManager(digipass, password, sv, dv);
            int status = sv[25] == 2 ? pinManager.weakPINControl(null, password) : 0;
            if (status != 0) {
                return new ActivationResponse(status);
            }
            pinManager.setPINValue(devicePIN(password, platformFingerprint));
            byte[] deviceKey = new byte[16];
            status = pinManager.setNewPIN((String) null, pinManager.getPIN(), deviceKey);
            if (status < 0) {
                return new ActivationResponse(status - 2000);
            }
            dv = pinManager.getDV();
            status = digipass.vdsActivate(sv, code, deviceKey, dv, ercCode);
            ActivationResponse response = new ActivationResponse(status < 0 ? status - 2000 : status, dv[1], dv, dv[9]);
            if (status == 0) {
                response.setStaticVector(sv);
            }
            return response;
        } catch (VDS_FADException fe) {
            return new ActivationResponse(fe.getErrorCode());
        } catch (VDS_PINException pe) {
            return new ActivationResponse(pe.getErrorCode());
        }
    }

    public static GenerationResponse generateResponseOnly(byte[] staticVector, byte[] dynamicVector, String password,
                                                          long serverTimeShift, int cryptoApplicationIndex,
                                                          String platformFingerprint) {
        return generate(staticVector, dynamicVector, password, serverTimeShift, cryptoApplicationIndex,
                platformFingerprint, null);
    }

    public static GenerationResponse generateSignature(byte[] staticVector, byte[] dynamicVector, String[] dataFields,
                                                       String password, long serverTimeShift,
                                                       int cryptoApplicationIndex, String platformFingerprint) {
        return generate(staticVector, dynamicVector, password, serverTimeShift, cryptoApplicationIndex,
                platformFingerprint, dataFields);
    }

    public static GenerateDerivationCodeResponse generateDerivationCode(byte[] staticVector, byte[] dynamicVector,
                                                                        String password, long serverTimeShift,
                                                                        int cryptoApplicationIndex,
                                                                        String platformFingerprint, String challenge) {
        GenerationResponse response = generate(staticVector, dynamicVector, password, serverTimeShift,
                cryptoApplicationIndex, platformFingerprint, challenge == null ? null : new String[]{challenge});
        return new GenerateDerivationCodeResponse(response.getReturnCode(), response.getStatus(),
                response.getDynamicVector(), response.getAttemptLeft(), response.getResponse());
    }

    public static String getMessageForReturnCode(int returnCode) {
        int engineCode = returnCode == PASSWORD_WRONG ? -101 : returnCode == PASSWORD_LOCK ? -105 : returnCode;
        return new DP4Java().vdsGetErrorText(engineCode);
    }

    /**
     * Checks the password as VDS_ApplicationManager.verifyPin does, then generates with the first
     * application for index 1 and the second for any other, as VDS_Utils.getCodewordAppi reads them.
     * The response carries the dynamic vector as the check and the generation left it.
     */
    private static GenerationResponse generate(byte[] sv, byte[] dv, String password, long serverTimeShift,
                                               int cryptoApplicationIndex, String platformFingerprint,
                                               String[] dataFields) {
        if (sv == null || dv == null) {
            return new GenerationResponse(sv == null ? -34 : -35, 0, dv, -1, null);
        }
        DP4Java digipass = new DP4Java();
        VDS_PINManager pinManager;
        try {
            pinManager = new VDS_PINManager(digipass, password, sv, dv);
            pinManager.setPINValue(devicePIN(password, platformFingerprint));
        } catch (VDS_PINException pe) {
            return new GenerationResponse(pe.getErrorCode(), dv[1], dv, -1, null);
        }
        byte[] masterKey = new byte[16];
        VDS_ApplicationError aError = pinManager.validPIN(masterKey);
        dv = pinManager.getDV();
        switch (aError.getErrorCode()) {
            case 0:
                break;
            case -101:
                return new GenerationResponse(PASSWORD_WRONG, dv[1], dv, aError.getAttemptsLeft(), null);
            case -105:
                return new GenerationResponse(PASSWORD_LOCK, dv[1], dv, 0, null);
            default:
                return new GenerationResponse(aError.getErrorCode(), dv[1], dv, -1, null);
        }
        byte[] challenge = toChallenge(dataFields);
        DigipassOutput output = cryptoApplicationIndex == 1
                ? digipass.vdsGenPassword(sv, dv, challenge, masterKey, serverTimeShift)
                : digipass.vdsGenSignature(sv, dv, challenge, masterKey, serverTimeShift);
        return new GenerationResponse(output.getErrorCode(), dv[1], dv, aError.getAttemptsLeft(), output.getPassword());
    }

    /**
     * DP4Java's challenge format: the number of fields, then each field prefixed by its length.
     */
    private static byte[] toChallenge(String[] fields) {
        if (fields == null) {
            return null;
        }
        ByteArrayOutputStream challenge = new ByteArrayOutputStream();
        challenge.write(fields.length);
        for (String field : fields) {
            byte[] entry = VDS_Utils.DigitsToBytesLngIn0(field);
            challenge.write(entry, 0, entry.length);
        }
        return challenge.toByteArray();
    }

    private static String devicePIN(String password, String platformFingerprint) {
        if (platformFingerprint == null) {
            return password;
        }
        return password == null ? platformFingerprint : password + platformFingerprint;
    }
}
