package com.cyvevex.digipass.sdk.utils.biometricsensor;

/**
 * Receives the outcome of a scan started by BiometricSensorSDK.verifyUserFingerprint. Rejected
 * preconditions are thrown by that call instead and never reach these callbacks.
 */
public interface BiometricSensorSDKListener {

    /**
     * Triggered whenever a fingerprint scan has succeeded.
     */
    void onFingerprintScanSucceeded();

    /**
     * Triggered whenever a fingerprint scan has failed.
     * @param errorCode The error code.
     * @param errorText The error text.
     */
    void onFingerprintScanFailed(int errorCode, String errorText);

    /**
     * Triggered whenever a fingerprint scan has been cancelled.
     */
    void onFingerprintScanCancelled();

    /**
     * Triggered whenever a fingerprint scan has stopped due to an error.
     * @param errorCode The error code.
     * @param errorText The error text.
     */
    void onFingerprintScanError(int errorCode, String errorText);

    /**
     * Triggered whenever the fallback mechanism has been called.
     */
    void onFingerprintFallbackCalled();
}
