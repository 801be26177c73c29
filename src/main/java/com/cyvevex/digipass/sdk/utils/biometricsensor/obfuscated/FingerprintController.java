package com.cyvevex.digipass.sdk.utils.biometricsensor.obfuscated;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import androidx.core.content.ContextCompat;

import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDKDialogParams;
import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDKException;
import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDKListener;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;

import ofv.r;

/**
 * Represents a sensor controller using the biometric fingerprint sensor. Implements the fingerprint authentication callback.
 */
public final class FingerprintController extends FingerprintManager.AuthenticationCallback implements SensorController {

    /**
     * Failure text used by onAuthenticationFailed when the scan was started without dialog
     * parameters.
     */
    private static final String defaultFailText = UtilitiesSDK.xsVUhL4q6C(r.a(0x834));
    /**
     * One shared controller. The fields below describe at most one authentication at a time, and
     * each new start overwrites them.
     */
    private static FingerprintController instance = null;

    private BiometricSensorSDKListener listener;
    private Activity activity;
    private FingerprintDialog dialog;
    private CancellationSignal cancellationSignal;
    private BiometricSensorSDKDialogParams dialogParams;
    private boolean cancelRequested = false; // Was the authentication cancelled through cancel()?
    /**
     * True from the start of authenticateWithDialog until success, error or cancel(). The dialog's
     * onResume reads it to close a dialog whose scan has already ended.
     */
    private boolean authenticating = false;
    /**
     * Set by the dialog's fallback button, so the cancellation that follows is not also reported
     * as onFingerprintScanCancelled.
     */
    private boolean fallbackUsed = false;
    /**
     * Set when a scan starts while the cancellation of the one before has not arrived yet; that
     * CANCELED error belongs to the old scan and is skipped.
     */
    private boolean staleCancel = false;

    private FingerprintController() {
    }

    public static FingerprintController getInstance() {
        if (instance == null) {
            instance = new FingerprintController();
        }
        return instance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void authenticateWithDialog(BiometricSensorSDKListener listener, Activity activity, BiometricSensorSDKDialogParams dialogParams) {
        // Clears cancelRequested and fallbackUsed left from an earlier scan, since both change how
        // a CANCELED error is reported. A cancelled scan whose error has not come yet still has its
        // listener.
        staleCancel = cancelRequested && this.listener != null;
        reset();

        this.activity = activity;
        this.listener = listener;
        // With null parameters no dialog is created; authenticate() relies on this to scan without
        // any UI.
        if (dialogParams != null) {
            this.dialog = new FingerprintDialog(this, dialogParams);
            this.dialogParams = dialogParams;
        }
        this.authenticating = true;

        // A fresh signal for each attempt. cancel() drops it after use, so a signal is never
        // reused.
        cancellationSignal = new CancellationSignal();
        FingerprintManager fingerprintManager = (FingerprintManager) activity.getSystemService(r.a(0x838));
        // No crypto object and flags 0. Results come back to this object's callbacks.
        fingerprintManager.authenticate(null, cancellationSignal, 0, this, null);
        // The dialog is shown only after the scan has been started.
        if (this.dialog != null) {
            this.dialog.show(activity.getFragmentManager(), r.a(0x839));
        }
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
        if (cancellationSignal != null) {
            // Set before cancelling so the resulting FINGERPRINT_ERROR_CANCELED is reported as a
            // user cancellation, not as error -5211.
            cancelRequested = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }

        // Runs even when no scan is active, so a dialog without a scan can still be closed.
        this.dismissDialog();
        authenticating = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFallback() {
        // Set before dismissing, because destroying the dialog view calls cancel(). The CANCELED
        // error that follows then skips onFingerprintScanCancelled.
        fallbackUsed = true;
        this.dismissDialog();
        listener.onFingerprintFallbackCalled();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isAuthenticating() {
        return authenticating;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        if (staleCancel && errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
            staleCancel = false;
            return;
        }
        // The dialog is closed even when no listener is left to notify.
        this.dismissDialog();
        authenticating = false;

        // The listener is null after reset(), so an error arriving after the outcome was already
        // reported is dropped.
        if (listener == null) {
            return;
        }

        // Error codes not listed are reported as error -5211.
        switch (errorCode) {
            case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
            case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS:
                this.listener.onFingerprintScanError(-5211, errString.toString());
                break;

            case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                this.listener.onFingerprintScanError(-5215, errString.toString());
                break;

            case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                // A cancellation that did not come from cancel() is reported as error -5211.
                if (cancelRequested) { // Cancelled through cancel()
                    if (!fallbackUsed) {
                        this.listener.onFingerprintScanCancelled();
                    }
                } else {
                    this.listener.onFingerprintScanError(-5211, errString.toString());
                }
                break;

            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT:
                this.listener.onFingerprintScanError(-5212, errString.toString());
                break;

            default:
                this.listener.onFingerprintScanError(-5211, errString.toString());
                break;
        }

        reset();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        // Help and failed callbacks do not end the scan: authenticating stays true and nothing is
        // reset.
        if (dialog != null) {
            dialog.showStatus(helpString.toString());
        }
        this.listener.onFingerprintScanFailed(-5213, helpString.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAuthenticationFailed() {
        // Chosen once so the dialog and the listener show the same text.
        String message = dialogParams == null ? defaultFailText : dialogParams.getDefaultAuthenticationFailedText();
        if (dialog != null) {
            dialog.showStatus(message);
        }
        this.listener.onFingerprintScanFailed(-5214, message);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        this.dismissDialog();
        authenticating = false;
        this.listener.onFingerprintScanSucceeded();
        reset();
    }

    /**
     * Dismisses the authentication dialog.
     */
    @Override
    public void dismissDialog() {
        // While the dialog's activity is destroyed the dialog is left in place and the field keeps
        // it. After a rotation the dialog belongs to the new activity. A dialog not shown yet has
        // no fragment manager; reset() drops it, so it is not shown.
        if ((dialog != null) && (dialog.getFragmentManager() != null) && !dialog.getFragmentManager().isDestroyed()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Resets the state variables.
     */
    private void reset() {
        // Drops the dialog reference without dismissing it. Callers dismiss first when the UI must
        // close.
        authenticating = false;
        cancelRequested = false;
        fallbackUsed = false;
        dialog = null;
        dialogParams = null;
        listener = null;
        activity = null;
    }

    /**
     * Checks if an hardware fingerprint scanner is present on the device. This does not prompt the user for permission to use the device's
     * fingerprint scanner. Also checks the application's permissions.
     *
     * @param context The application context.
     * @return true if an hardware fingerprint scanner is present on the device, false otherwise.
     * @throws BiometricSensorSDKException if a problem occurs while trying to use the Android API.
     */
    public static boolean isHardwareAvailable(Context context) throws BiometricSensorSDKException {
        // Permission is checked before the service is touched. A missing permission throws -5208
        // instead of returning false.
        if (ContextCompat.checkSelfPermission(context.getApplicationContext(), r.a(0x835)) != PackageManager.PERMISSION_GRANTED) {
            throw new BiometricSensorSDKException(-5208);
        }

        try {
            FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(r.a(0x836));
            // A missing service yields false, not an exception.
            return fingerprintManager == null ? false : fingerprintManager.isHardwareDetected();
        } catch (Exception e) {
            throw new BiometricSensorSDKException(-5200, e);
        }
    }

    /**
     * Checks if the fingerprint scanner of the device has fingerprints enrolled. This does not prompt the user for permission to use the fingerprint hardware
     * scanner. Also checks the permissions of the application.
     *
     * @param context The application context.
     * @return true if the fingerprint scanner of the device has at least 1 fingerprint enrolled, false if otherwise.
     * @throws BiometricSensorSDKException if a problem occurs while trying to use the Android API.
     */
    public static boolean hasEnrolledFingerprints(Context context) throws BiometricSensorSDKException {
        try {
            if (!isHardwareAvailable(context)) {
                return false;
            }

            FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(r.a(0x837));
            return fingerprintManager == null ? false : fingerprintManager.hasEnrolledFingerprints();
        } catch (BiometricSensorSDKException e) {
            throw e;
        } catch (Exception e) {
            throw new BiometricSensorSDKException(-5200, e);
        }
    }
}
