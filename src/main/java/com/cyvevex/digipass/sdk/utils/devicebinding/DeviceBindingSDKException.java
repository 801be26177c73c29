package com.cyvevex.digipass.sdk.utils.devicebinding;

/**
 * Checked exception that carries a DeviceBindingSDK error code; the cause is null unless one is
 * supplied.
 */
public class DeviceBindingSDKException extends Exception {

    private int errorCode;

    public DeviceBindingSDKException(int errorCode) {
        this(errorCode, null);
    }

    public DeviceBindingSDKException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
