package com.cyvevex.digipass.sdk.utils.biometricsensor.obfuscated;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.samsung.android.sdk.pass.SpassInvalidStateException;
import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDKDialogParams;
import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDKException;
import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDKListener;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;

import ofv.r;

/**
 * Represents a sensor controller using the biometric fingerprint sensor. Implements the SPass SDK callback.
 */
public final class SamsungFingerprintController implements SpassFingerprint.IdentifyListener, SensorController {

    private static SamsungFingerprintController instance = null;
    private static final String defaultFailText = UtilitiesSDK.xsVUhL4q6C(r.a(0x84A));
    /**
     * Static and shared: onFinished sets it after handling a status, and onCompleted waits on lock
     * until it is set.
     */
    private static volatile boolean resultPending = false;
    private static Object lock = new Object();

    private Handler handler = new Handler(Looper.getMainLooper()); // Handler for UI thread, used to display the dialog

    private BiometricSensorSDKListener listener;
    private Activity activity;
    private FingerprintDialog dialog;
    private BiometricSensorSDKDialogParams dialogParams;
    private SpassFingerprint spassFingerprint; // For using Samsung Pass on Samsung devices
    private long identifyStartTime; // Time when the identification was started
    private boolean identifying = false;
    /**
     * Set for "not recognized" and "poor quality". onCompleted restarts identification only when
     * it is true.
     */
    private boolean failureReported = false;
    private boolean fallbackUsed = false;

    private SamsungFingerprintController() {
    }

    public static SamsungFingerprintController getInstance() {
        if (instance == null) {
            instance = new SamsungFingerprintController();
        }
        return instance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void authenticateWithDialog(BiometricSensorSDKListener listener, Activity activity, BiometricSensorSDKDialogParams dialogParams) {
        try {
            this.listener = listener;
            this.activity = activity;
            // With null parameters no dialog is created, which is how authenticate() scans without
            // UI.
            if (dialogParams != null) {
                dialog = new FingerprintDialog(this, dialogParams);
                this.dialogParams = dialogParams;
            }

            // Created once from the first activity passed in and reused by every later scan.
            if (spassFingerprint == null) {
                spassFingerprint = new SpassFingerprint(activity);
            }

            // Cleared so a restart request left from an earlier scan does not fire in this one.
            failureReported = false;
            // Both steps post to the same main-thread handler, so identification starts before the
            // dialog is shown.
            startIdentify();
            showDialog(activity, dialog);
        } catch (Exception e) {
            listener.onFingerprintScanError(-5211, e.getMessage());
        }
    }

    /**
     * Displays the current dialog on the UI thread, if it still exists when the task runs.
     *
     * @param activity The context activity from which the fingerprint authentication was called.
     * @param dialog   Not used; the current dialog is read when the task runs.
     */
    private void showDialog(final Activity activity, final FingerprintDialog dialog) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reads the field when the task runs, so a dialog dismissed before then is not
                // shown.
                if ((SamsungFingerprintController.this.dialog != null) && !activity.isDestroyed()) {
                    SamsungFingerprintController.this.dialog.show(activity.getFragmentManager(), r.a(0x13F7));
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void authenticate(BiometricSensorSDKListener listener, Activity activity) {
        this.authenticateWithDialog(listener, activity, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void cancel() {
        try {
            // Drops a start or a dialog still queued, as neither has set the flag yet.
            handler.removeCallbacksAndMessages(null);
            // cancelIdentify is called only while identifying, and the flag is cleared first.
            if (identifying) {
                identifying = false;
                spassFingerprint.cancelIdentify();
            }

            // Cleared so the onCompleted that follows the cancel does not restart identification.
            failureReported = false;
            this.dismissDialog();
        } catch (Exception e) {
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFallback() {
        fallbackUsed = true;
        this.dismissDialog();
        listener.onFingerprintFallbackCalled();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isAuthenticating() {
        return identifying;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReady() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStarted() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCompleted() {
        // If onFinished has not yet handled its status, block until it calls notify. This keeps
        // the restart below from running before the result is processed.
        // Checked under the lock, so a notify between the check and the wait is not lost.
        synchronized (lock) {
            if (!resultPending) {
                // Waits for the onFinished processing to finish before
                //  reactivating identification.
                try {
                    lock.wait(); // Waits for object's lock. onFinished must notify to un-wait this.
                } catch (InterruptedException e) {
                }
            }
        }

        // Cleared so the next round waits for its own onFinished.
        resultPending = false;
        identifying = false;
        // Restarts only after a "not recognized" or "poor quality" result. Every other status ends
        // the scan.
        if (failureReported) {
            startIdentify();
            failureReported = false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFinished(int status) {
        try {
            switch (status) {
                case 0:
                case 100:
                    // Identified
                    dismissDialog();
                    identifying = false;
                    listener.onFingerprintScanSucceeded();
                    reset();
                    break;
                case 4:
                    dismissDialog();
                    identifying = false;
                    // A stop within 20000 ms (20 s) of the start counts as a cancellation.
                    // Anything later is reported as timeout -5215.
                    if ((System.currentTimeMillis() - identifyStartTime) < 20000L) {
                        listener.onFingerprintScanCancelled();
                    } else {
                        listener.onFingerprintScanError(-5215, null);
                    }
                    reset();
                    break;
                case 16:
                    // Not recognized; identification is restarted in onCompleted
                    identifying = false;
                    failureReported = true;

                    String message = dialogParams == null ? defaultFailText : dialogParams.getDefaultAuthenticationFailedText();
                    if (dialog != null) {
                        dialog.showStatus(message);
                    }
                    listener.onFingerprintScanFailed(-5214, message);
                    break;
                case 51:
                case 7:
                    dismissDialog();
                    identifying = false;
                    listener.onFingerprintScanError(-5211, null);
                    reset();
                    break;
                case 8:
                case 13:
                    identifying = false;
                    // After a fallback the dialog is already closed and the listener already got
                    // onFingerprintFallbackCalled, so no cancellation is reported.
                    if (!fallbackUsed) {
                        dismissDialog();
                        listener.onFingerprintScanCancelled();
                    }
                    reset();
                    break;
                case 12:
                    // Poor quality; identification is restarted in onCompleted
                    failureReported = true;
                    identifying = false;
                    if (dialog != null) {
                        dialog.showStatus(spassFingerprint.getGuideForPoorQuality());
                    }

                    listener.onFingerprintScanFailed(-5213, spassFingerprint.getGuideForPoorQuality());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }

        // Set for every status, including unhandled ones and a callback that threw, so onCompleted
        // never waits on a status this switch ignores.
        resultPending = true;
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * Dismisses the authentication dialog.
     */
    @Override
    public void dismissDialog() {
        // A dialog not shown yet has no fragment manager: it is left to reset() or cancel(), which
        // keep its queued show from running. After a rotation the dialog belongs to the new activity.
        if ((dialog != null) && (dialog.getFragmentManager() != null) && !dialog.getFragmentManager().isDestroyed()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Resets the state variables.
     */
    private void reset() {
        identifying = false;
        fallbackUsed = false;
        failureReported = false;
        dialog = null;
        dialogParams = null;
        listener = null;
        activity = null;
    }

    /**
     * Starts the identifying process on the Samsung fingerprint sensor.
     */
    private void startIdentify() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Set before starting. The start time is recorded only once startIdentify has
                    // returned without throwing.
                    identifying = true;
                    spassFingerprint.startIdentify(SamsungFingerprintController.this);
                    identifyStartTime = System.currentTimeMillis();
                } catch (SpassInvalidStateException ise) {
                    // Type 1 is reported as -5212, other types as -5211.
                    identifying = false;
                    listener.onFingerprintScanError(ise.getType() == 1 ? -5212 : -5211, ise.getMessage());
                    dismissDialog();
                    reset();
                } catch (IllegalStateException e) {
                    listener.onFingerprintScanError(-5211, e.getMessage());
                    dismissDialog();
                    reset();
                }
            }
        });
    }

    /**
     * Indicates if Samsung Pass is enabled on the device.
     *
     * @param context The application context.
     * @return true if Samsung Pass is enabled on the device, false otherwise.
     * @throws BiometricSensorSDKException if there is a problem while trying to use the Samsung Pass API.
     */
    public static boolean isSpassEnabled(Context context) throws BiometricSensorSDKException {
        boolean enabled = false;

        // Unsupported device or SDK gives false. A SecurityException gives -5208, and anything
        // else gives -5200.
        try {
            Spass spass = new Spass();
            spass.initialize(context);
            enabled = spass.isFeatureEnabled(0);
        } catch (UnsupportedOperationException usoe) {
        } catch (SsdkUnsupportedException sue) {
        } catch (SecurityException se) {
            throw new BiometricSensorSDKException(-5208, se);
        } catch (Exception e) {
            throw new BiometricSensorSDKException(-5200, e);
        }

        return enabled;
    }

    /**
     * Checks if the fingerprint scanner of the device has fingerprints enrolled. This does not prompt the user for permission to use the fingerprint hardware
     * scanner.
     *
     * @param context The application context.
     * @return true if the fingerprint scanner of the device has at least 1 fingerprint enrolled, false if otherwise.
     * @throws BiometricSensorSDKException if there is a problem while trying to use the Samsung Pass API.
     */
    public static boolean hasRegisteredFingerprint(Context context) throws BiometricSensorSDKException {
        try {
            if (!isSpassEnabled(context)) {
                return false;
            } else {
                return new SpassFingerprint(context).hasRegisteredFinger();
            }
        } catch (Exception e) {
            // Every exception is wrapped as -5200, including a -5208 thrown by isSpassEnabled.
            throw new BiometricSensorSDKException(-5200, e);
        }
    }
}
