package com.samsung.android.sdk.pass;

/**
 * Stand-in for the Samsung Pass SDK (a device SDK that can't be had): the state error of
 * SpassFingerprint.startIdentify, with its type.
 */
public class SpassInvalidStateException extends IllegalStateException {

    private final int type;

    public SpassInvalidStateException(String message, int type) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
