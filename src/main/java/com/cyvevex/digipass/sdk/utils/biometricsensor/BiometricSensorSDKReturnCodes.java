package com.cyvevex.digipass.sdk.utils.biometricsensor;

import ofv.r;

/**
 * Constants naming scan outcomes such as timeout or too many attempts. The class only holds
 * constants and passes itself to r.a when it is loaded.
 */
public class BiometricSensorSDKReturnCodes {

    static {
        r.a(BiometricSensorSDKReturnCodes.class, 36);
    }

    /**
     * Returned whenever the fingerprint sensor is unavailable.
     */
    public static final int FINGERPRINT_UNAVAILABLE = 0;
    /**
     * Returned whenever the fingerprint was not recognized.
     */
    public static final int AUTHENTICATION_FAILED = 0;
    /**
     * Returned whenever the fingerprint scan timed out.
     */
    public static final int TIMEOUT = 0;
    /**
     * Returned whenever the user has made too many attempts.
     */
    public static final int TOO_MANY_ATTEMPTS = 0;
    /**
     * Returned whenever the current fingerprint image cannot be processed.
     */
    public static final int UNABLE_TO_PROCESS = 0;
}
