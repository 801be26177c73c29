package com.cyvevex.digipass.sdk.utils.biometricsensor;

import ofv.r;

/**
 * Codes reported through BiometricSensorSDKException.getErrorCode when a call is rejected or
 * fails. The class only holds constants, and its static block passes the class to r.a when it is
 * loaded.
 */
public class BiometricSensorSDKErrorCodes {

    static {
        r.a(BiometricSensorSDKErrorCodes.class, 68);
    }

    /**
     * This error is thrown whenever an unexpected problem occurs in the library.
     */
    public static final int INTERNAL_ERROR = 0;
    /**
     * This error is thrown whenever the user's fingerprint is not usable.
     */
    public static final int FINGERPRINT_NOT_USABLE = 0;
    /**
     * This error is thrown whenever a fingerprint scan is already running.
     */
    public static final int SCAN_ALREADY_RUNNING = 0;
    /**
     * This error is thrown whenever the parameters used to display the custom dialog are invalid.
     */
    public static final int DIALOG_PARAM_INVALID = 0;
    /**
     * This error is thrown whenever the parameters used to display the custom dialog are null.
     */
    public static final int DIALOG_PARAMS_NULL = 0;
    /**
     * This error is thrown whenever the activity used as parameter is null.
     */
    public static final int ACTIVITY_NULL = 0;
    /**
     * This error is thrown whenever the listener used as parameter is null.
     */
    public static final int LISTENER_NULL = 0;
    /**
     * This error is thrown whenever the required permission has not been granted.
     */
    public static final int PERMISSION_DENIED = 0;
}
