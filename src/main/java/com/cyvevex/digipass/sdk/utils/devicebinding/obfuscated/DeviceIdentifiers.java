/*
 * Gathers the device identifiers used for fingerprinting: the Android ID from secure settings, a
 * serial value and a telephony device ID. The latter two fall back to values kept in an
 * EncryptedPrefsStore whose key is derived from the Android ID. On API levels above 28, the
 * platform serial and device ID are never read; only the stored values, or a fresh random UUID for
 * the serial, are used. A SecurityException from a platform read becomes error -4402 only when the
 * permission check also fails; otherwise the read yields null.
 */
package com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDKException;

import java.util.UUID;

import ofv.r;

public class DeviceIdentifiers {

    public String getAndroidId(Context context) {
        // The result can be null; computeFingerprint skips a null value, and the legacy path
        // appends it as is.
        return Settings.Secure.getString(context.getContentResolver(), r.a(3269));
    }

    public String getDeviceSerial(Context context) throws DeviceBindingSDKException {
        // The Android ID becomes the password for the store's key derivation, so stored values are
        // encrypted under a key tied to it.
        String androidId = getAndroidId(context);
        EncryptedPrefsStore encryptedPrefsStore = new EncryptedPrefsStore(context, androidId);
        String serial;
        // Above API level 28 the stored or generated identifier is used instead of the serial.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
            serial = resolveStoredUuid(encryptedPrefsStore);
        } else {
            serial = readSerial(context);
            // On older releases, a null serial, or one equal to a fixed sentinel string, is
            // replaced by the stored or newly generated UUID.
            if (serial == null || serial.equals(r.a(3270))) {
                serial = resolveStoredUuid(encryptedPrefsStore);
            }
        }
        // The store writes only into an empty slot, so the first value saved is kept; later calls
        // on newer releases load that same UUID again.
        encryptedPrefsStore.saveSecondaryValue(serial);
        return serial;
    }

    private String readSerial(Context context) throws DeviceBindingSDKException {
        String serial = null;
        // If the permission turns out to be granted, the exception is swallowed and null is
        // returned, which sends the caller to the UUID fallback.
        try { serial = android.os.Build.getSerial(); } catch (SecurityException e) { checkPermissionGranted(context); }
        return serial;
    }

    private String resolveStoredUuid(EncryptedPrefsStore encryptedPrefsStore) throws DeviceBindingSDKException {
        String uuid = encryptedPrefsStore.loadSecondaryValue();
        // A new UUID is not saved here; getDeviceSerial saves whatever this returns.
        if (uuid != null) { return uuid; } else { return UUID.randomUUID().toString(); }
    }

    public String getDeviceId(Context context) throws DeviceBindingSDKException {
        String androidId = getAndroidId(context);
        EncryptedPrefsStore encryptedPrefsStore = new EncryptedPrefsStore(context, androidId);
        // On Android API later than 28, must ignore the deviceId and use the stored value instead.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
            // This branch never writes, so it returns null unless a value was saved earlier on an
            // older release.
            return encryptedPrefsStore.loadPrimaryValue();
        }
        String deviceId = readTelephonyDeviceId(context);
        if (deviceId == null) {
            // Fall back to the stored value.
            deviceId = encryptedPrefsStore.loadPrimaryValue();
        } else {
            // Store the identifier read from the TelephonyManager.
            encryptedPrefsStore.savePrimaryValue(deviceId);
        }
        return deviceId;
    }

    private String readTelephonyDeviceId(Context context) throws DeviceBindingSDKException {
        String deviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(r.a(3267));
            deviceId = telephonyManager.getDeviceId(0);
        } catch (SecurityException e) { checkPermissionGranted(context); }
        return deviceId;
    }

    private void checkPermissionGranted(Context context) throws DeviceBindingSDKException {
        // Only a denied permission raises an error; a granted one lets the caller continue with a
        // null identifier.
        if (ContextCompat.checkSelfPermission(context, r.a(3268)) != PackageManager.PERMISSION_GRANTED) {
            throw new DeviceBindingSDKException(-4402);
        }
    }

}
