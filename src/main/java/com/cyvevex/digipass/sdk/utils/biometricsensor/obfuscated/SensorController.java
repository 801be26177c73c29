package com.cyvevex.digipass.sdk.utils.biometricsensor.obfuscated;

import android.app.Activity;

import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDKDialogParams;
import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDKListener;

/**
 * Represents a sensor controller which is capable of authenticating the user with a biometric sensor and dismissing the listening dialog.
 */
public interface SensorController {

    /**
     * Starts the fingerprint authentication process with the sensor. Displays a listening dialog.
     *
     * @param listener The listener on the callbacks to the sensor.
     * @param activity The activity from which the method is called.
     * @param params   The parameters for the dialog.
     */
    void authenticateWithDialog(BiometricSensorSDKListener listener, Activity activity, BiometricSensorSDKDialogParams params);

    /**
     * Starts the fingerprint authentication process with the sensor. Does not display any dialogs for a fingerprint operation.
     *
     * @param listener The listener on the callbacks to the sensor.
     * @param activity The activity from which the method is called.
     */
    void authenticate(BiometricSensorSDKListener listener, Activity activity);

    /**
     * Cancels the fingerprint authentication process and releases the sensor.
     */
    void cancel();

    /**
     * Called when the fallback mechanism button is clicked on the BiometricSensor dialog, if a fallback mechanism was set.
     */
    void onFallback();

    /**
     * Indicates if the sensor is currently listening for a match.
     *
     * @return true if the sensor is listening for a new fingerprint, false otherwise.
     */
    boolean isAuthenticating();

    /**
     * Dismisses any dialog that exists.
     */
    void dismissDialog();
}
