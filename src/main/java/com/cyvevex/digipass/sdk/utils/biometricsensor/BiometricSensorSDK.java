package com.cyvevex.digipass.sdk.utils.biometricsensor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.cyvevex.digipass.sdk.utils.biometricsensor.obfuscated.FingerprintController;
import com.cyvevex.digipass.sdk.utils.biometricsensor.obfuscated.SamsungFingerprintController;
import com.cyvevex.digipass.sdk.utils.biometricsensor.obfuscated.SensorController;

import ofv.r;

/**
 * Static entry point for fingerprint checks and scans; remembers the last started controller so
 * that only one scan runs at a time.
 */
public class BiometricSensorSDK {

    public static final String VERSION = null;
    /**
     * Controller of the most recent scan; startScan sets it and nothing clears it, so every check
     * also asks isAuthenticating.
     */
    private static SensorController activeScan;
    /**
     * Result of the last platform check. True selects FingerprintController and false selects
     * SamsungFingerprintController, so it must be refreshed before a controller is chosen.
     */
    private static boolean sensorDetected;

    static {
        r.a(BiometricSensorSDK.class, 120);
    }

    /**
     * Indicates whether the platform supports fingerprint scanning.
     *
     * @param context The context from which this method is called (mandatory).
     * @return <code>true</code> if fingerprint scanning is supported, <code>false</code> otherwise.
     * @throws BiometricSensorSDKException thrown if an internal error occurs.
     */
    public static boolean isUserFingerprintSupportedByPlatform(Context context) throws BiometricSensorSDKException {
        // The standard hardware is checked first; the Samsung check runs only when that hardware
        // is absent.
        try {
            sensorDetected = FingerprintController.isHardwareAvailable(context);
            return sensorDetected ? sensorDetected
                    : SamsungFingerprintController.isSpassEnabled(context);
        } catch (BiometricSensorSDKException e) {
            // SDK exceptions pass through unchanged; any other Exception or Error is wrapped with
            // code -5200.
            throw e;
        } catch (Exception e) {
            throw new BiometricSensorSDKException(-5200, e);
        } catch (Error e) {
            throw new BiometricSensorSDKException(-5200, e);
        }
    }

    /**
     * Indicates whether the user's fingerprint is available or not.
     *
     * @param context The context from which this method is called (mandatory).
     * @return <code>true</code> if the user's fingerprint is available, <code>false</code> otherwise.
     * @throws BiometricSensorSDKException thrown if an internal error occurs.
     */
    public static boolean isUserFingerprintUsable(Context context) throws BiometricSensorSDKException {
        try {
            // The platform check has to run first because it refreshes sensorDetected, which
            // decides the enrollment check. Returns false when neither sensor type is supported.
            return isUserFingerprintSupportedByPlatform(context) ? sensorDetected ? FingerprintController.hasEnrolledFingerprints(context) : SamsungFingerprintController.hasRegisteredFingerprint(context) : false;
        } catch (BiometricSensorSDKException e) {
            throw e;
        } catch (Exception e) {
            throw new BiometricSensorSDKException(-5200, e);
        } catch (Error e) {
            throw new BiometricSensorSDKException(-5200, e);
        }
    }

    /**
     * Verify user's fingerprints.
     *
     * @param listener The listener which will be triggered after a fingerprint scan had been successful, has failed or has been cancelled (mandatory).
     * @param activity The current activity (mandatory).
     * @throws BiometricSensorSDKException thrown if a precondition is not met or an internal error occurs.
     */
    public static void verifyUserFingerprint(final BiometricSensorSDKListener listener, Activity activity)
            throws BiometricSensorSDKException {
        try {
            // Runs before the controller is chosen because it refreshes sensorDetected through
            // isUserFingerprintUsable.
            checkPreconditions(listener, activity);
            startScan(sensorDetected ? FingerprintController.getInstance() : SamsungFingerprintController.getInstance(), listener, activity, null);
        } catch (BiometricSensorSDKException e) {
            throw e;
        } catch (Exception e) {
            throw new BiometricSensorSDKException(-5200, e);
        } catch (Error e) {
            throw new BiometricSensorSDKException(-5200, e);
        }
    }

    /**
     * Verify user's fingerprints with a custom dialog.
     *
     * @param listener     The listener which will be triggered after a fingerprint scan had been successful, has failed or has been cancelled (mandatory).
     * @param activity     The current activity (mandatory).
     * @param dialogParams The parameters used to display the custom dialog.
     * @throws BiometricSensorSDKException thrown if a precondition is not met, the dialog parameters are null or an internal error occurs.
     */
    public static void verifyUserFingerprint(final BiometricSensorSDKListener listener, Activity activity,
                                             final BiometricSensorSDKDialogParams dialogParams) throws BiometricSensorSDKException {
        try {
            checkPreconditions(listener, activity);
            // Checked after the common preconditions, so a null activity or listener is reported
            // before null dialog parameters.
            if (dialogParams == null) {
                throw new BiometricSensorSDKException(-5204);
            }
            startScan(sensorDetected ? FingerprintController.getInstance() : SamsungFingerprintController.getInstance(), listener, activity, dialogParams);
        } catch (BiometricSensorSDKException e) {
            throw e;
        } catch (Exception e) {
            throw new BiometricSensorSDKException(-5200, e);
        } catch (Error e) {
            throw new BiometricSensorSDKException(-5200, e);
        }
    }

    /**
     * Cancels any running fingerprint scan.
     */
    public static void stopUserFingerprintVerification() {

        // Does nothing when no scan has been started or the last one is no longer authenticating.
        if (activeScan != null && activeScan.isAuthenticating()) {
            activeScan.cancel();
        }
    }

    /**
     * Method which will launch the fingerprint scan
     *
     * @param secureController the secure controller we're using
     * @param listener         the listener to be triggered after the scan
     * @param activity         the current activity
     * @param dialogParams     the custom dialog parameters, if any
     */
    private static void startScan(SensorController secureController, BiometricSensorSDKListener listener,
                                  Activity activity, BiometricSensorSDKDialogParams dialogParams) {

        // Recorded before authentication starts, so later calls can cancel this scan or refuse to
        // start another.
        activeScan = secureController;

        // Null selects plain authenticate; the dialog overload rejects null before it reaches this
        // point.
        if (dialogParams == null) {
            secureController.authenticate(listener, activity);
        } else {
            secureController.authenticateWithDialog(listener, activity, dialogParams);
        }
    }

    /**
     * Makes all the necessary check before launching a fingerprint scan.
     *
     * @param listener The listener which will be triggered after a fingerprint scan had been successful, has failed or has been cancelled.
     * @param activity The current activity.
     * @throws BiometricSensorSDKException thrown if a precondition is not met.
     */
    private static void checkPreconditions(BiometricSensorSDKListener listener,
                                           Activity activity) throws BiometricSensorSDKException {

        // The order fixes which code is reported when several checks fail: -5205 activity, -5206
        // listener, -5208 permission, -5207 not usable, -5209 scan already running.
        if (activity == null) {
            throw new BiometricSensorSDKException(-5205);
        }

        if (listener == null) {
            throw new BiometricSensorSDKException(-5206);
        }

        if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), r.a(921)) != PackageManager.PERMISSION_GRANTED) {
            throw new BiometricSensorSDKException(-5208);
        }

        // This also refreshes sensorDetected, which the caller then uses to choose the controller.
        if (!BiometricSensorSDK.isUserFingerprintUsable(activity.getApplicationContext())) {
            throw new BiometricSensorSDKException(-5207);
        }

        if (activeScan != null && activeScan.isAuthenticating()) {
            throw new BiometricSensorSDKException(-5209);
        }
    }
}
