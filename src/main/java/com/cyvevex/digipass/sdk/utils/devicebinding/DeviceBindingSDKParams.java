package com.cyvevex.digipass.sdk.utils.devicebinding;

import android.content.Context;

/**
 * Definition of the Parameters object required to issue a Device Binding
 * request.
 * 
 */
public class DeviceBindingSDKParams {

    /**
     * A string value that will be added to the hash computation before
     * hashing.
     */
    private String salt;
    /**
     * A context object required to use certain function of the Android API,
     * such as retrieval of the device identifiers.
     */
    private Context context;

    /**
     * Flag to define whether the ANDROID_ID should be used or not, default value is false
     */
    private boolean androidIdUsed;

    /**
     * Flag to define whether the device serial should be used or not, default value is false
     */
    private boolean serialUsed;

    /**
     * Default constructor<br>
     * <br>
     * 
     * @param salt
     *            This string value will be used in addition with the device
     *            unique identifier in the hash computation. The
     *            string must be at least 64 characters.
     * 
     * @param context
     *            Android context used to access smartphone services such as the
     *            base configuration
     */
    public DeviceBindingSDKParams(String salt, Context context) {
        // No checks are made here. A null salt, short salt or null context is rejected only later,
        // by getFingerprint.
        this.salt = salt;
        this.context = context;
        // Both flags start false, so useAndroidId or useSerial must be set to true before
        // getFingerprint, which otherwise fails with -4405.
        this.androidIdUsed = false;
        this.serialUsed = false;
    }

    /**
     * Gets the salt that was set in the Parameters object.
     * 
     * @return the salt String
     */
    public String getSalt() {
        return salt;
    }

    /**
     * Gets the context that was set in the Parameters object.
     * 
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Returns true if the ANDROID_ID is used as unique data.
     * @return true if the ANDROID_ID is used as unique data.
     */
    public boolean isAndroidIdUsed() {
        return androidIdUsed;
    }

    /**
     * Set to true to allow the use of the ANDROID_ID as unique data.
     * @param useAndroidId
     *            whether the ANDROID_ID is used
     */
    public void useAndroidId(boolean useAndroidId) {
        this.androidIdUsed = useAndroidId;
    }

    /**
     * Returns true if the serial is used as unique data.
     * @return true if the serial is used as unique data.
     */
    public boolean isSerialUsed() {
        return serialUsed;
    }

    /**
     * Set to true to allow the use of the serial as unique data.
     * @param useSerial
     *            whether the serial is used
     */
    @Deprecated
    public void useSerial(boolean useSerial) {
        // Although deprecated, this flag is still honored by getFingerprint. Enabling it can make
        // DeviceIdentifiers generate and persist a stored value.
        this.serialUsed = useSerial;
    }

}
