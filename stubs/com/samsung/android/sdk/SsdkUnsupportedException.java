package com.samsung.android.sdk;

/**
 * Stand-in for the Samsung Pass SDK (a device SDK that can't be had): thrown by Spass.initialize,
 * as on a device without Samsung Pass.
 */
public class SsdkUnsupportedException extends Exception {

    public SsdkUnsupportedException(String message) {
        super(message);
    }
}
