/*
 * Tests DigipassSDK's static entry points end to end. Online activation with a device fingerprint
 * returns the vectors, which are then passed to OTP, signature and derivation-code generation.
 * Those three generators share one wrong-password counter, carried from call to call in the
 * returned dynamic vector, and the token locks when the counter runs out. The tests also cover
 * activation error codes for a wrong code, a weak or short password, missing data and activation
 * data sent as one hex string, and the texts each return code maps to.
 */
package com.cyvevex.digipass.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.cyvevex.digipass.TokenData;
import com.cyvevex.digipass.sdk.responses.ActivationResponse;
import com.cyvevex.digipass.sdk.responses.GenerateDerivationCodeResponse;
import com.cyvevex.digipass.sdk.responses.GenerationResponse;

import java.util.Locale;

import strings.StringTable;

import org.junit.Test;

public class DigipassSDKTest {

    /**
     * A fixed 64-character hex fingerprint; the same password checked against "0" plus this string
     * fails as if it were wrong.
     */
    private static final String FINGERPRINT = "6b86b273ff34fce19d6b804eff5a3f5747ada4eaa22f1d49c01e52ddb7875b4b";

    private final byte[] sv = TokenData.staticVector();
    /**
     * Built from sv, and new for each test instance along with it.
     */
    private final String code = TokenData.activationCode(sv);

    /**
     * Activates with the fixed serial suffix and fingerprint; the first argument is null, so the
     * SDK takes sv and the separate serial and code, not a combined hex string.
     */
    private ActivationResponse activate(String password, String activationCode) {
        return DigipassSDK.activateOnlineWithFingerprint(null, sv, TokenData.SERIAL_SUFFIX, activationCode, password,
                FINGERPRINT, null);
    }

    @Test
    public void activationGivesVectorsAndGenerationEndsOnTheHiddenHexFormatting() {
        ActivationResponse activation = activate(TokenData.PIN, code);
        assertEquals(0, activation.getReturnCode());
        // The static vector comes back with the same bytes as the input.
        assertArrayEquals(sv, activation.getStaticVector());
        byte[] dv = activation.getDynamicVector();
        // dv[1] is 1 after activation, as DP4Java's own activation sets it.
        assertEquals(1, dv[1]);
        // The password is checked, then DP4Java's SV check parses VDS_Utils' hex text, which starts
        // with the hidden entry 2903
        assertThrows(NumberFormatException.class,
                () -> DigipassSDK.generateResponseOnly(sv, dv, TokenData.PIN, 0L, 1, FINGERPRINT));
        assertThrows(NumberFormatException.class, () -> DigipassSDK.generateSignature(sv, dv,
                new String[]{"1234", "42"}, TokenData.PIN, 0L, 2, FINGERPRINT));
        assertThrows(NumberFormatException.class,
                () -> DigipassSDK.generateDerivationCode(sv, dv, TokenData.PIN, 0L, 3, FINGERPRINT, null));
    }

    @Test
    public void wrongPasswordCountsDownThenLocks() {
        byte[] dv = activate(TokenData.PIN, code).getDynamicVector();
        // the same password on another device's fingerprint is wrong too
        GenerationResponse response = DigipassSDK.generateResponseOnly(sv, dv, TokenData.PIN, 0L, 1, "0" + FINGERPRINT);
        // The first failure gives -4029 with 2 attempts left and no response.
        assertEquals(-4029, response.getReturnCode());
        assertEquals(2, response.getAttemptLeft());
        assertNull(response.getResponse());
        // The counter lives in the vector, so each later call gets the vector returned by the call
        // before it.
        dv = response.getDynamicVector();
        // A wrong password on the signature call uses the same counter, leaving 1.
        dv = DigipassSDK.generateSignature(sv, dv, new String[]{"1"}, "9999", 0L, 2, FINGERPRINT).getDynamicVector();
        // The third failure, on the derivation call, leaves 0 attempts.
        GenerateDerivationCodeResponse last = DigipassSDK.generateDerivationCode(sv, dv, "9999", 0L, 3, FINGERPRINT, null);
        assertEquals(-4029, last.getReturnCode());
        assertEquals(0, last.getAttemptLeft());
        response = DigipassSDK.generateResponseOnly(sv, last.getDynamicVector(), "9999", 0L, 1, FINGERPRINT);
        // The next call with no attempts left gives -4030 instead of -4029.
        assertEquals(-4030, response.getReturnCode());
        // locked: the vector is wiped, so the right password no longer opens it
        assertEquals(-4030, DigipassSDK.generateResponseOnly(sv, response.getDynamicVector(), TokenData.PIN, 0L, 1,
                FINGERPRINT).getReturnCode());
    }

    @Test
    public void activationErrors() {
        // Changing the character at index 19 of the activation code gives -2001.
        assertEquals(-2001, activate(TokenData.PIN, code.substring(0, 19) + (code.charAt(19) == '0' ? '1' : '0')).getReturnCode());
        // A weak password is refused with -102 and a short one with -114, the same codes
        // VDS_PINManager uses.
        assertEquals(-102, activate("1234", code).getReturnCode());
        assertEquals(-114, activate("12", code).getReturnCode());
        // Neither combined activation data nor separate values gives -2034.
        assertEquals(-2034, DigipassSDK.activateOnlineWithFingerprint(null, null, null, null, TokenData.PIN,
                FINGERPRINT, null).getReturnCode());
        // From activation data: the serial VDS_FADManager builds starts with the hidden entry 3226,
        // so the activation code is not 27 characters long
        StringBuilder xfad = new StringBuilder();
        // The static vector as two upper-case hex digits per byte; Locale.ROOT keeps the digits
        // the same under any default locale.
        for (byte b : sv) {
            xfad.append(String.format(Locale.ROOT, "%02X", b));
        }
        // Each serial suffix character is written with a '0' before it.
        for (char c : TokenData.SERIAL_SUFFIX.toCharArray()) {
            xfad.append('0').append(c);
        }
        xfad.append(code);
        // The complete string gets -2037.
        assertEquals(-2037, DigipassSDK.activateOnlineWithFingerprint(xfad.toString(), null, null, null, TokenData.PIN,
                FINGERPRINT, null).getReturnCode());
        // Dropping the first character leaves an odd-length string, and the call then fails with
        // -20.
        assertEquals(-20, DigipassSDK.activateOnlineWithFingerprint(xfad.substring(1), null, null, null,
                TokenData.PIN, FINGERPRINT, null).getReturnCode());
    }

    @Test
    public void messagesComeFromTheEngineTexts() {
        // The texts come from StringTable: -4029 uses entry 48, -4030 entry 14 and -2037 entry 11.
        assertEquals(StringTable.get(48), DigipassSDK.getMessageForReturnCode(-4029));
        assertEquals(StringTable.get(14), DigipassSDK.getMessageForReturnCode(-4030));
        assertEquals(StringTable.get(11), DigipassSDK.getMessageForReturnCode(-2037));
    }
}
