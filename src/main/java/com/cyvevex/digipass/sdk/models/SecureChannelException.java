package com.cyvevex.digipass.sdk.models;

/**
 * A secure channel failure; the -40xx code is the message text.
 */
public class SecureChannelException extends Exception {
    public SecureChannelException(int errorCode) {
        super("" + errorCode);
    }
}
