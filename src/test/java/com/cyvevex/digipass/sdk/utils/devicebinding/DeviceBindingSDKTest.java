/*
 * Tests DeviceBindingSDK's fingerprint functions under Robolectric. failure() runs a call, expects
 * a DeviceBindingSDKException with a given code and returns it so its cause can be checked. With
 * valid parameters, the string to hash cannot be encoded, so getFingerprint and
 * getDeviceFingerprint end with -4400 and an UnsupportedEncodingException cause. With the serial
 * option on, getFingerprint writes a value to shared preferences before it fails.
 */
package com.cyvevex.digipass.sdk.utils.devicebinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import ofv.r;

@RunWith(RobolectricTestRunner.class)
public class DeviceBindingSDKTest {

    /**
     * 64 hex characters; one character fewer is refused with -4404.
     */
    private static final String SALT = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";

    private final Context context = RuntimeEnvironment.getApplication();

    interface Call {
        String run() throws Exception;
    }

    /**
     * fail() throws an AssertionError, which this catch does not take, so a call that returns
     * normally fails the test; the return null after it is never reached.
     */
    private static DeviceBindingSDKException failure(int code, Call call) throws Exception {
        try {
            call.run();
            fail("expected " + code);
            return null;
        } catch (DeviceBindingSDKException e) {
            assertEquals(code, e.getErrorCode());
            return e;
        }
    }

    private static DeviceBindingSDKParams params(String salt, Context context, boolean androidId, boolean serial) {
        DeviceBindingSDKParams params = new DeviceBindingSDKParams(salt, context);
        params.useAndroidId(androidId);
        params.useSerial(serial);
        return params;
    }

    @Test
    public void fingerprintEndsOnTheHiddenCharsetAfterStoringTheSerial() throws Exception {
        // The charset name (r.a 4432) is hidden, so the string to hash can't be encoded.
        DeviceBindingSDKException e = failure(-4400,
                () -> DeviceBindingSDK.getFingerprint(params(SALT, context, true, false)));
        assertTrue(e.getCause() instanceof UnsupportedEncodingException);

        // With the serial, a generated UUID is kept first, encrypted as hex under its hidden
        // preference names: 36 bytes of counter-mode output.
        failure(-4400, () -> DeviceBindingSDK.getFingerprint(params(SALT, context, false, true)));
        // The preferences hold exactly one entry, the value kept for the serial option.
        Map<String, ?> stored = context.getSharedPreferences(r.a(3254), Context.MODE_PRIVATE).getAll();
        assertEquals(1, stored.size());
        // 72 upper-case hex digits are 36 bytes, the length of a UUID's standard text, since
        // counter mode adds no padding.
        assertTrue(((String) stored.get(r.a(3260))).matches("[0-9A-F]{72}"));
    }

    @Test
    public void fingerprintChecksRunInOrder() throws Exception {
        // Null parameters give -4406 first, then a null salt -4403, then a short salt -4404.
        failure(-4406, () -> DeviceBindingSDK.getFingerprint(null));
        failure(-4403, () -> DeviceBindingSDK.getFingerprint(params(null, null, false, false)));
        failure(-4404, () -> DeviceBindingSDK.getFingerprint(params(SALT.substring(1), null, false, false)));
        // With a valid salt and no context, the code depends on the options: -4405 with neither
        // chosen and -4401 with the Android ID chosen.
        failure(-4405, () -> DeviceBindingSDK.getFingerprint(params(SALT, null, false, false)));
        failure(-4401, () -> DeviceBindingSDK.getFingerprint(params(SALT, null, true, false)));
    }

    @Test
    public void legacyFingerprintEndsOnTheHiddenCharset() throws Exception {
        // The legacy call with no context gives -4401, the same code getFingerprint gives for a
        // missing context.
        failure(-4401, () -> DeviceBindingSDK.getDeviceFingerprint("data", null));
        DeviceBindingSDKException e = failure(-4400, () -> DeviceBindingSDK.getDeviceFingerprint("data", context));
        assertTrue(e.getCause() instanceof UnsupportedEncodingException);
    }
}
