package com.cyvevex.digipass.sdk.utils.biometricsensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import ofv.r;

@RunWith(RobolectricTestRunner.class)
public class BiometricSensorSDKTest {

    private final Application application = RuntimeEnvironment.getApplication();

    interface Call {
        void run() throws Exception;
    }

    private static void assertCode(int code, Call call) throws Exception {
        try {
            call.run();
            fail("expected " + code);
        } catch (BiometricSensorSDKException e) {
            assertEquals(code, e.getErrorCode());
        }
    }

    private static final BiometricSensorSDKListener LISTENER = new BiometricSensorSDKListener() {
        public void onFingerprintScanSucceeded() { }
        public void onFingerprintScanFailed(int errorCode, String errorText) { }
        public void onFingerprintScanCancelled() { }
        public void onFingerprintScanError(int errorCode, String errorText) { }
        public void onFingerprintFallbackCalled() { }
    };

    @Test
    public void supportAndUsabilityMissRobolectricsSensorByItsHiddenServiceName() throws Exception {
        FingerprintManager manager = application.getSystemService(FingerprintManager.class);
        ShadowFingerprintManager sensor = Shadow.extract(manager);
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);

        // The permission (r.a 2101) is a hidden name that the app does not hold.
        assertCode(-5208, () -> BiometricSensorSDK.isUserFingerprintSupportedByPlatform(application));
        assertCode(-5208, () -> BiometricSensorSDK.isUserFingerprintUsable(application));

        // Held, the check goes on to the service under its hidden name (r.a 2102), which is none,
        // and Samsung Pass is not on the device.
        shadowOf(application).grantPermissions(r.a(2101));
        assertFalse(BiometricSensorSDK.isUserFingerprintSupportedByPlatform(application));
        assertFalse(BiometricSensorSDK.isUserFingerprintUsable(application));
    }

    @Test
    public void verificationChecksItsPreconditionsInOrder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertCode(-5205, () -> BiometricSensorSDK.verifyUserFingerprint(LISTENER, null));
        assertCode(-5206, () -> BiometricSensorSDK.verifyUserFingerprint(null, activity));
        assertCode(-5208, () -> BiometricSensorSDK.verifyUserFingerprint(LISTENER, activity));
        shadowOf(application).grantPermissions(r.a(921), r.a(2101));
        assertCode(-5207, () -> BiometricSensorSDK.verifyUserFingerprint(LISTENER, activity));
        // The usability check comes before the dialog parameters are looked at.
        assertCode(-5207, () -> BiometricSensorSDK.verifyUserFingerprint(LISTENER, activity, null));
        BiometricSensorSDK.stopUserFingerprintVerification();
    }

    @Test
    public void dialogParamsRejectTranslucentColoursEmptyTextsAndUnknownIcons() throws Exception {
        BiometricSensorSDKDialogParams.Builder builder = new BiometricSensorSDKDialogParams.Builder(application);
        assertCode(-5203, () -> builder.setTextColor(0x80FF0000));
        assertCode(-5203, () -> builder.setCancelButtonText(""));
        // The resource type (r.a 4951) is hidden, so no icon name resolves.
        assertCode(-5203, () -> builder.setIconName("ic_launcher"));
        // A rejected value leaves the earlier one in place.
        assertEquals(Color.BLACK, builder.create().getTextColor());
    }
}
