/*
 * Checked exception that carries a numeric error code together with an optional cause.
 */
package com.cyvevex.digipass.sdk.utils.biometricsensor;

public class BiometricSensorSDKException extends Exception {

    private int errorCode;

    public BiometricSensorSDKException(int errorCode) {
        // Chains with a null cause so both constructors set errorCode the same way.
        this(errorCode, null);
    }

    public BiometricSensorSDKException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
