package com.db.pbc.mybank.platform.plugin.biometricauthentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.db.pbc.mybank.Start;

import java.lang.reflect.Field;

import ofv.r;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * FingerPrintVascoPlugin through the bridge as the start drives it; action names are hidden strings
 * sent as their placeholders.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerPrintVascoPluginTest {

    private Start start;

    @Before
    public void open() {
        start = Start.open();
    }

    @Test
    public void supportEndsOnTheHiddenPermissionThenOnTheHiddenService() throws Exception {
        assertEquals("47 F09 FingerPrintVascoPlugin0 {\"{3355}\":\"{3354}\"}", start.send("FingerPrintVascoPlugin {3349} []"));
        // Held, the permission lets the SDK look for the sensor under its hidden service name: none.
        shadowOf(start.activity().getApplication()).grantPermissions(r.a(2101));
        assertEquals("45 S01 FingerPrintVascoPlugin1 s{\"{3356}\":false}", start.send("FingerPrintVascoPlugin {3349} []"));
    }

    @Test
    public void usabilityEndsOnTheHiddenPermission() throws Exception {
        assertEquals("47 F09 FingerPrintVascoPlugin0 {\"{3355}\":\"{3354}\"}", start.send("FingerPrintVascoPlugin {3352} []"));
    }

    @Test
    public void statusIsNotAvailableWithoutSupport() throws Exception {
        assertEquals("48 S01 FingerPrintVascoPlugin0 s{\"{3356}\":\"{3361}\"}", start.send("FingerPrintVascoPlugin {3350} []"));
    }

    @Test
    public void authenticateEndsOnTheDialogsHiddenResourceNames() throws Exception {
        // No string resource answers the hidden name, so the dialog builder is null and the action
        // answers that failure as its error.
        String answer = start.send("FingerPrintVascoPlugin {3353} []");
        assertTrue(answer, answer.matches("\\d+ F09 FingerPrintVascoPlugin0 s.*dilogBuilder\\(\\)\" is null"));
    }

    @Test
    public void theNoOpActionIsAcceptedWithoutACallback() throws Exception {
        assertEquals("", start.send("FingerPrintVascoPlugin {3351} []"));
    }

    @Test
    public void unknownActionAnswersWithThePluginsError() throws Exception {
        assertEquals("59 F09 FingerPrintVascoPlugin0 s{3346}{3357}{3347}{3358}{3348}", start.send("FingerPrintVascoPlugin nothing []"));
    }

    @Test
    public void listenerSendsTheLockoutErrorAndTheStoredPinOutcome() throws Exception {
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        CordovaWebView webView = (CordovaWebView) appView.get(start.activity());
        FingerPrintAuthentication listener = new FingerPrintAuthentication(new CallbackContext("scan", webView), start.activity());
        listener.onFingerprintScanError(-5211, "other");
        listener.onFingerprintScanFailed(-5211, "failed");
        assertEquals("", start.poll());
        listener.onFingerprintScanError(-5212, "locked");
        assertEquals("47 F09 scan s{\"{1795}\":\"{1796}\",\"{1797}\":\"locked\"}", start.poll());

        // Without a stored PIN the scan's success is an error with an empty object.
        new FingerPrintAuthentication(new CallbackContext("pin", webView), start.activity()).onFingerprintScanSucceeded();
        assertEquals("11 F09 pin s{}", start.poll());
        // A stored PIN is decrypted under the hidden key store name, which fails: an error, as without a PIN.
        PreferenceTouchID.putStringPreferences(start.activity(), r.a(1798), "AAAA");
        new FingerPrintAuthentication(new CallbackContext("pin2", webView), start.activity()).onFingerprintScanSucceeded();
        assertEquals("12 F09 pin2 s{}", start.poll());
    }
}
