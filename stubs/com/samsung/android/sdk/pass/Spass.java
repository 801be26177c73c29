package com.samsung.android.sdk.pass;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Stand-in for the Samsung Pass SDK (a device SDK that can't be had): it answers as a device
 * without Samsung Pass does, so initialize refuses the device.
 */
public class Spass {

    public void initialize(Context context) throws SsdkUnsupportedException {
        throw new SsdkUnsupportedException("Samsung Pass is not supported on this device");
    }

    public boolean isFeatureEnabled(int feature) {
        throw new UnsupportedOperationException("Samsung Pass is not supported on this device");
    }
}
