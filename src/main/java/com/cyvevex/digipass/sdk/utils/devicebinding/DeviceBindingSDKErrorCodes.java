package com.cyvevex.digipass.sdk.utils.devicebinding;

import ofv.r;

/**
 * Definitions of error codes which can be returned by the DeviceBindingSDK.
 */
public class DeviceBindingSDKErrorCodes {

    /** Parameters are null */
    public static final int PARAMETERS_NULL = 0;

    /** Salt is null */
    public static final int SALT_NULL = 0;

    /** Salt too short */
    public static final int SALT_TOO_SHORT = 0;

    /** unique data undefined */
    public static final int UNIQUE_DATA_UNDEFINED = 0;

    /** Context is null */
    public static final int CONTEXT_NULL = 0;

    /** certain access to a device data is not allowed. */
    public static final int PERMISSION_DENIED = 0;

    /** Internal error */
    public static final int INTERNAL_ERROR = 0;

    /** Legacy decryption error */
    public static final int LEGACY_DECRYPTION_ERROR = 0;

    /** Legacy encryption error */
    public static final int LEGACY_ENCRYPTION_ERROR = 0;

    // Fills in the error code values at load time.
    static {
        // Every field is declared 0 and gets its value only from this call at class load.
        // DeviceBindingSDK throws the numeric codes directly, e.g. -4401.
        r.a(DeviceBindingSDKErrorCodes.class, 53);
    }

}
