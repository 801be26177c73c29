package com.cyvevex.digipass.sdk.utils.securestorage;

/**
 * Checked exception that carries a SecureStorageSDK error code; the cause is null unless one is
 * supplied.
 */
public class SecureStorageSDKException extends Exception {

    private int errorCode;

    public SecureStorageSDKException(int errorCode) {
        this(errorCode, null);
    }

    public SecureStorageSDKException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
