package com.cyvevex.digipass.sdk.utils.utilities;

/**
 * Carries a -42xx return code inside the utilities; the public entry points turn it into a
 * UtilitiesSDKCryptoResponse.
 */
public class UtilitiesSDKException extends Exception {
    private final int returnErrorCode;

    public UtilitiesSDKException(int returnErrorCode) {
        super("" + returnErrorCode);
        this.returnErrorCode = returnErrorCode;
    }

    public int getReturnErrorCode() {
        return returnErrorCode;
    }
}
