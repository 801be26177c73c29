package com.samsung.android.sdk.pass;

import android.content.Context;

/**
 * Stand-in for the Samsung Pass SDK (a device SDK that can't be had): it answers as a device
 * without Samsung Pass does, so every call finds the SDK not ready.
 */
public class SpassFingerprint {

    /**
     * Receives the steps and the status of an identification.
     */
    public interface IdentifyListener {

        void onFinished(int status);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    public SpassFingerprint(Context context) {
    }

    public boolean hasRegisteredFinger() {
        throw unsupported();
    }

    public void startIdentify(IdentifyListener listener) {
        throw unsupported();
    }

    public void cancelIdentify() {
        throw unsupported();
    }

    public String getGuideForPoorQuality() {
        throw unsupported();
    }

    private static IllegalStateException unsupported() {
        return new IllegalStateException("Samsung Pass is not supported on this device");
    }
}
