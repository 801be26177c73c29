package com.db.pbc.mybank.platform.plugin.biometricauthentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.db.pbc.mybank.Start;

import java.security.Provider;
import java.security.Security;

import org.bouncycastle.jcajce.provider.keystore.bc.BcKeyStoreSpi;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FingerPrintUtilityPluginTest {

  /** The keystore's name is hidden, so no key is made and store PIN ({1756}) ends in its error branch. */
  @Test
  public void storePinEndsInTheErrorBranchAndStoresNothing() throws Exception {
    Start start = Start.open();
    assertEquals("49 F09 FingerPrintUtilityPlugin0 {\"{1764}\":\"{1765}\"}",
        start.send("FingerPrintUtilityPlugin {1756} [{\"{1763}\":\"1234\"}]"));
    assertNull(PreferenceTouchID.getStringPreferences(start.activity(), "{1759}"));
    // Without the PIN key the JSONException is caught and the action counts as invalid.
    assertEquals("45 F07 FingerPrintUtilityPlugin1 sInvalid action", start.send("FingerPrintUtilityPlugin {1756} [{}]"));
  }

  /** With the key there but the encryption failing, store PIN is the error, not a success over a null PIN. */
  @Test
  public void storePinIsAnErrorWhenTheEncryptionFails() throws Exception {
    // A key store under the hidden name (as the device's) that has the key; encryptData's own store does not open.
    Security.addProvider(new Provider("KeyThere", "1", "") {{ put("KeyStore.{1745}", KeyThere.class.getName()); }});
    try {
      assertEquals("49 F09 FingerPrintUtilityPlugin0 {\"{1764}\":\"{1765}\"}",
          Start.open().send("FingerPrintUtilityPlugin {1756} [{\"{1763}\":\"1234\"}]"));
    } finally {
      Security.removeProvider("KeyThere");
    }
  }

  public static class KeyThere extends BcKeyStoreSpi.Std {
    @Override
    public boolean engineContainsAlias(String alias) {
      return true;
    }
  }

  @Test
  public void deEnrolOverwritesAStoredPin() throws Exception {
    Start start = Start.open();
    assertEquals("33 S01 FingerPrintUtilityPlugin0 s{}", start.send("FingerPrintUtilityPlugin {1755} []"));
    PreferenceTouchID.putStringPreferences(start.activity(), "{1759}", "encrypted pin");
    assertEquals("50 S01 FingerPrintUtilityPlugin1 s{\"{1758}\":\"{1757}\"}", start.send("FingerPrintUtilityPlugin {1755} []"));
    assertEquals("{1762}", PreferenceTouchID.getStringPreferences(start.activity(), "{1759}"));
  }

  @Test
  public void unknownActionIsAnError() throws Exception {
    assertEquals("61 F09 FingerPrintUtilityPlugin0 s{1751}{1760}{1752}{1761}{1753}",
        Start.open().send("FingerPrintUtilityPlugin other []"));
  }
}
