package com.cyvevex.digipass.sdk.utils.biometricsensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Looper;

import com.cyvevex.digipass.sdk.utils.biometricsensor.obfuscated.FingerprintController;
import com.cyvevex.digipass.sdk.utils.biometricsensor.obfuscated.FingerprintDialog;
import com.cyvevex.digipass.sdk.utils.biometricsensor.obfuscated.SamsungFingerprintController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

    /** Writes down what the listener heard. */
    private static class Heard implements BiometricSensorSDKListener {
        String calls = "";
        public void onFingerprintScanSucceeded() { calls += "succeeded "; }
        public void onFingerprintScanFailed(int errorCode, String errorText) { calls += "failed " + errorCode + " "; }
        public void onFingerprintScanCancelled() { calls += "cancelled "; }
        public void onFingerprintScanError(int errorCode, String errorText) { calls += "error " + errorCode + " "; }
        public void onFingerprintFallbackCalled() { calls += "fallback "; }
    }

    /**
     * Starts a scan on the controller itself. It looks the fingerprint service up under a hidden name
     * (r.a 0x838), which names none, so the start ends there, after the scan's state is set.
     */
    private static void start(FingerprintController controller, BiometricSensorSDKListener listener, Activity activity) {
        try {
            controller.authenticate(listener, activity);
            fail("the service name is hidden");
        } catch (NullPointerException expected) {
        }
    }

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

    @Test
    public void controllerSkipsAnOldScansCancellationAndReportsEveryEndingError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FingerprintController controller = FingerprintController.getInstance();
        Heard first = new Heard(), second = new Heard();
        start(controller, first, activity);
        controller.cancel();
        start(controller, second, activity);
        // The first scan's cancellation comes after the second scan has started.
        controller.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_CANCELED, "cancelled");
        assertEquals("", second.calls);
        assertTrue(controller.isAuthenticating());
        // Errors the switch did not list end the scan and are reported.
        controller.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_VENDOR, "vendor");
        assertEquals("error -5211 ", second.calls);
        Heard third = new Heard();
        start(controller, third, activity);
        controller.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT, "locked");
        assertEquals("error -5212 ", third.calls);
        assertFalse(controller.isAuthenticating());
    }

    @Test
    public void scanDialogOutlivesARotationAndClosesWhenRestoredWithoutItsScan() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        FingerprintController controller = FingerprintController.getInstance();
        start(controller, new Heard(), screen.get());
        FingerprintDialog dialog = new FingerprintDialog(controller, new BiometricSensorSDKDialogParams.Builder(application).create());
        dialog.show(screen.get().getFragmentManager(), "scan");
        shadowOf(Looper.getMainLooper()).idle();

        screen.recreate();
        assertTrue(controller.isAuthenticating());
        assertSame(dialog, screen.get().getFragmentManager().findFragmentByTag("scan"));
        assertTrue(dialog.getDialog().isShowing());

        // The process is killed in the background: the dialog comes back without its scan.
        Bundle saved = new Bundle();
        screen.saveInstanceState(saved);
        Activity restored = Robolectric.buildActivity(Activity.class).setup(saved).get();
        assertNull(restored.getFragmentManager().findFragmentByTag("scan"));
        // Ends the scan left running.
        controller.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_CANCELED, "cancelled");
    }

    @Test
    public void samsungScanCancelledBeforeItStartsStartsNothing() {
        // Samsung Pass is not on the device, so the SDK never picks this controller.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SamsungFingerprintController samsung = SamsungFingerprintController.getInstance();
        Heard heard = new Heard();
        samsung.authenticate(heard, activity);
        samsung.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", heard.calls);

        // The start is refused before the queued dialog is shown: no crash, and no dialog after.
        samsung.authenticateWithDialog(new Heard(), activity, new BiometricSensorSDKDialogParams.Builder(application).create());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag(r.a(0x13F7)));
    }
}
