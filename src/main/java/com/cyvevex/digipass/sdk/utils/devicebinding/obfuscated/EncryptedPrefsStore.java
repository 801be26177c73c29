/*
 * Keeps string values in app-private SharedPreferences, encrypted under a key derived from the
 * unique data given at construction, which DeviceIdentifiers sets to the Android ID. Each save or
 * load derives the key again with 1000 iterations and a keyLength-byte output, and passes the same
 * salt array to the derivation and to the cipher call. Ciphertext is stored as a hex string. The
 * primary and secondary slots each use their own preference key, and a slot that already holds a
 * value is never overwritten. Failures are wrapped as -4408 on save and -4407 on load.
 */
package com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDKException;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKCryptoResponse;

import ofv.r;

class EncryptedPrefsStore {

    private final String storageKeyPrimary = r.a(3251);
    private final String storageKeySecondary = r.a(3252);
    private final String storageKeyTertiary = r.a(3253);
    private Context context;
    private String uniqueData;
    /**
     * Byte length requested from the key derivation, so each derived key is 32 bytes.
     */
    private int keyLength = 32;
    // Salt for key derivation and encryption (placeholder value).
    private byte[] salt = new byte[16];

    EncryptedPrefsStore(Context context, String uniqueData) {
        this.context = context;
        this.uniqueData = uniqueData;
    }

    private void storeEncrypted(String storageKey, String data) throws DeviceBindingSDKException {
        try {
            SharedPreferences sp = context.getSharedPreferences(r.a(3254), Context.MODE_PRIVATE);
            // A null value is ignored without error, and an existing entry is left as it is, so
            // the first stored value wins.
            if (data != null && sp.getString(storageKey, null) == null) {
                UtilitiesSDKCryptoResponse encrypted = UtilitiesSDK.encrypt((byte) 3,
                        (byte) 4, deriveKey(uniqueData), salt, data.getBytes());
                if (encrypted.getReturnCode() != 0) {
                    // This exception is caught by the outer catch below, so callers always see
                    // -4408 with the crypto error as its cause.
                    throw new DeviceBindingSDKException(encrypted.getReturnCode());
                }
                sp.edit().putString(storageKey, UtilitiesSDK.bytesToHexa(encrypted.getOutputData())).apply();
            }
        } catch (Exception e) {
            throw new DeviceBindingSDKException(-4408, e);
        }
    }

    private String readEncrypted(String storageKey) throws DeviceBindingSDKException {
        try {
            SharedPreferences sp = context.getSharedPreferences(r.a(3255), Context.MODE_PRIVATE);
            String ciphered = sp.getString(storageKey, null);
            // A missing entry gives null rather than an error; resolveStoredUuid and getDeviceId
            // depend on this to detect that nothing was stored.
            if (ciphered == null) {
                return null;
            }
            UtilitiesSDKCryptoResponse decrypted = UtilitiesSDK.decrypt((byte) 3,
                    (byte) 4, deriveKey(uniqueData), salt, UtilitiesSDK.hexaToBytes(ciphered));
            if (decrypted.getReturnCode() != 0) {
                throw new DeviceBindingSDKException(decrypted.getReturnCode());
            }
            // Decodes with the platform default charset, matching data.getBytes() in
            // storeEncrypted.
            return new String(decrypted.getOutputData());
        } catch (Exception e) {
            // Covers decryption failures, bad hex and preference errors alike, so all of them
            // reach the caller as -4407.
            throw new DeviceBindingSDKException(-4407, e);
        }
    }

    private byte[] deriveKey(String password) throws DeviceBindingSDKException {
        if (password == null) {
            // A fixed fallback password lets the derivation still run when the Android ID is null.
            password = r.a(3256);
        }
        UtilitiesSDKCryptoResponse pbkdf = UtilitiesSDK.deriveKey((byte) 3, password.getBytes(), salt, 1000, keyLength);
        if (pbkdf.getReturnCode() != 0) {
            throw new DeviceBindingSDKException(pbkdf.getReturnCode());
        }
        return pbkdf.getOutputData();
    }

    void savePrimaryValue(String value) throws DeviceBindingSDKException {
        storeEncrypted(r.a(3258), value);
    }

    String loadPrimaryValue() throws DeviceBindingSDKException {
        return readEncrypted(r.a(3257));
    }

    void saveSecondaryValue(String value) throws DeviceBindingSDKException {
        storeEncrypted(r.a(3260), value);
    }

    String loadSecondaryValue() throws DeviceBindingSDKException {
        return readEncrypted(r.a(3259));
    }

}
