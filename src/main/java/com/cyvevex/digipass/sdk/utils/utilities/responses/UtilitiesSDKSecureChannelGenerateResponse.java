package com.cyvevex.digipass.sdk.utils.utilities.responses;

/**
 * 0 and the serialised message as hex, or an error code and no message.
 */
public class UtilitiesSDKSecureChannelGenerateResponse {
    private final int returnCode;
    private final String message;

    public UtilitiesSDKSecureChannelGenerateResponse(int returnCode, String message) {
        this.returnCode = returnCode;
        this.message = message;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getMessage() {
        return message;
    }
}
