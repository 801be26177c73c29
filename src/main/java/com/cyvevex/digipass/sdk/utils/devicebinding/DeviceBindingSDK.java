package com.cyvevex.digipass.sdk.utils.devicebinding;

import android.content.Context;

import com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated.DeviceIdentifiers;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKCryptoResponse;

import java.util.Locale;

import ofv.r;

/**
 * Class representing the SDK for device binding<br>
 * <br>
 * This SDK allows to compute a device unique fingerprint based on parameters set
 * by the developer.<br>
 * <br>
 * Using this SDK, one may be able to identify a device in a reliable manner,
 * allowing to recognize a user's smartphone.
 * 
 */
public class DeviceBindingSDK {

    /**
     * Version of this SDK
     */
    public static final String VERSION = null;

    // Fills in the class constants at load time.
    static {
        r.a(DeviceBindingSDK.class, 161);
    }

    /**
     * Parts of the key appended to the hashed data (placeholder values).
     */
    private static final byte KEY_PART_A[] = new byte[16];
    private static final byte KEY_PART_B[] = new byte[16];
    private static final byte KEY_PART_C[] = new byte[16];
    private static final byte KEY_PART_D[] = new byte[16];

    /**
     * Gets the fingerprint from SDK parameters.
     * 
     * Computes the fingerprint from the device unique identifier and the value
     * of the salt defined in the Parameters object.
     * 
     * The output is a unique representation of the device based upon identifier
     * values and differentiated with the salt.
     * 
     * Depending on the provided parameters, several options exist for
     * obtaining a fingerprint representative of the device.
     * @param params
     *               Parameters object for SDK configuration
     * @return the fingerprint String
     * @throws DeviceBindingSDKException
     *               containing the error code
     */
    public static String getFingerprint(DeviceBindingSDKParams params) throws DeviceBindingSDKException {
        return computeFingerprint(params, new DeviceIdentifiers());
    }

    /**
     * Checks run in a fixed order, so when several inputs are bad the first failing check picks
     * the code: null params -4406, null salt -4403, short salt -4404, no identifier selected
     * -4405, then null context -4401.
     */
    private static String computeFingerprint(DeviceBindingSDKParams params, DeviceIdentifiers deviceIdentifiers) throws DeviceBindingSDKException {
        try {

            // Check if the parameters are null.
            if (params == null) {
                throw new DeviceBindingSDKException(-4406);
            }

            String salt = params.getSalt();
            Context context = params.getContext();
            boolean androidIdUsed = params.isAndroidIdUsed();
            boolean serialUsed = params.isSerialUsed();

            // Check if the salt is null.
            if (salt == null) {
                throw new DeviceBindingSDKException(-4403);
            }

            // Check the salt length.
            if (salt.length() < 64) {
                throw new DeviceBindingSDKException(-4404);
            }

            // Check that at least one unique data type is used.
            if (!androidIdUsed && !serialUsed) {
                throw new DeviceBindingSDKException(-4405);
            }

            // Check if the context is null.
            if (context == null) {
                throw new DeviceBindingSDKException(-4401);
            }

            StringBuilder sb = new StringBuilder();

            // A null identifier is skipped without error, so the hash then rests only on the other
            // identifier, the salt and the key.
            if (androidIdUsed) {
                String androidId = deviceIdentifiers.getAndroidId(context);
                if (androidId != null) {
                    // Uppercasing with Locale.US keeps the result the same whatever the device
                    // language is, since a locale such as Turkish maps 'i' differently.
                    sb.append(androidId.toUpperCase(Locale.US));
                }
            }

            if (serialUsed) {
                String serial = deviceIdentifiers.getDeviceSerial(context);
                if (serial != null) {
                    sb.append(serial.toUpperCase(Locale.US));
                }
            }

            // The order of concatenation is part of the output (Android ID, serial, salt, key), so
            // reordering these steps changes every fingerprint.
            sb.append(salt);

            byte[] keyBytes = new byte[KEY_PART_A.length + KEY_PART_B.length + KEY_PART_C.length + KEY_PART_D.length];
            int offset = 0;
            System.arraycopy(KEY_PART_A, 0, keyBytes, offset, KEY_PART_A.length);
            offset += KEY_PART_A.length;
            System.arraycopy(KEY_PART_B, 0, keyBytes, offset, KEY_PART_B.length);
            offset += KEY_PART_B.length;
            System.arraycopy(KEY_PART_C, 0, keyBytes, offset, KEY_PART_C.length);
            offset += KEY_PART_C.length;
            System.arraycopy(KEY_PART_D, 0, keyBytes, offset, KEY_PART_D.length);

            String key = UtilitiesSDK.xsVUhL4q6C(UtilitiesSDK.bytesToHexa(keyBytes));

            // Build the final string that will be hashed.
            sb.append(key);
            String finalString = sb.toString();

            // The selector 3 and the charset from r.a(4432) both feed the digest, so changing
            // either changes every fingerprint. Any nonzero return code becomes -4400.
            UtilitiesSDKCryptoResponse hash = UtilitiesSDK.hash((byte) 3, finalString.getBytes(r.a(4432)));
            if (hash.getReturnCode() != 0) {
                throw new DeviceBindingSDKException(-4400);
            }
            return UtilitiesSDK.bytesToHexa(hash.getOutputData());

        } catch (DeviceBindingSDKException dbsException) {
            // Rethrown unchanged so the specific code is kept rather than wrapped as -4400 by the
            // generic handler below.
            throw dbsException;
        } catch (SecurityException e) {
            // A permission failure while reading identifiers surfaces as -4402, without the cause
            // attached.
            throw new DeviceBindingSDKException(-4402);
        } catch (Exception e) {
            throw new DeviceBindingSDKException(-4400, e);
        }
    }

    /**
     * Gets the fingerprint of the device in a legacy way<br>
     * <br>
     * Computes the fingerprint from the Android ID and the device identifier.<br>
     * <br>
     * The output is a unique representation of the device based upon identifier
     * values.<br>
     * <br>
     * 
     * @deprecated replaced by getFingerprint()
     * 
     * @param uniqueData
     *            Optional data appended to the hashed value
     * @param context
     *            Context of the application
     * @return The fingerprint of the device
     * @throws DeviceBindingSDKException
     *             Device binding exception
     */
    @Deprecated
    public static String getDeviceFingerprint(String uniqueData, Context context) throws DeviceBindingSDKException {
        return computeLegacyFingerprint(uniqueData, context, new DeviceIdentifiers());
    }

    /**
     * Unlike getFingerprint, this path has no salt, key or uppercasing. A null Android ID or
     * device ID is appended by StringBuilder as the text "null".
     */
    private static String computeLegacyFingerprint(String uniqueData, Context context, DeviceIdentifiers deviceIdentifiers) throws DeviceBindingSDKException {
        try {
            // 1. Check if the Context is null.
            if (context == null) {
                throw new DeviceBindingSDKException(-4401);
            }

            // 2. Retrieve the Device ID data
            String androidId = deviceIdentifiers.getAndroidId(context);
            String deviceId = deviceIdentifiers.getDeviceId(context);

            // 3. Fill in the hash string with "ANDROID_ID" + "DEVICE_ID" +
            // the uniqueData (optional)
            StringBuilder sb = new StringBuilder();
            sb.append(androidId);
            sb.append(deviceId);
            // A null uniqueData and an empty one give the same hash.
            if (uniqueData != null) {
                sb.append(uniqueData);
            }

            // 4. Compute the hash
            UtilitiesSDKCryptoResponse hash = UtilitiesSDK.hash((byte) 3, sb.toString().getBytes(r.a(4433)));
            if (hash.getReturnCode() != 0) {
                throw new DeviceBindingSDKException(-4400);
            }

            // 5. Convert the hash to hexa value and return this value
            return UtilitiesSDK.bytesToHexa(hash.getOutputData());

        } catch (DeviceBindingSDKException dbsException) {
            throw dbsException;
        } catch (SecurityException e) {
            throw new DeviceBindingSDKException(-4402);
        } catch (Exception e) {
            throw new DeviceBindingSDKException(-4400, e);
        }
    }

}
