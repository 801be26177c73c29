/*
 * Drives the RaspBinder plugin through the Start bridge, where one call under any action name,
 * even "anything", must be answered at once with a kept result. Each test opens its own Start, so
 * the callback counter begins at zero and that first call is always RaspBinder0, which every
 * payload check relies on. Events passed afterwards to c.detected must each come back as one
 * message on that same callback, naming the event's protection. Plain events of other kinds must
 * queue nothing.
 */
package com.db.pbc.mybank.platform.plugin.security.rasp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.db.pbc.mybank.Start;

import ofv.A;
import ofv.J;
import ofv.P;
import ofv.S;
import ofv.T;
import ofv.Y;
import ofv.au;
import ofv.c;
import ofv.l;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RaspBinderTest {

  @Test
  public void registerSendsTheInitialPayloadAndKeepsTheCallbackForEvents() throws Exception {
    Start start = Start.open();
    // In Cordova's message encoding, S11 is a success with keepCallback set and status OK. The
    // braced keys and values are placeholders compared exactly as written.
    assertEquals("61 S11 RaspBinder0 s{\"{2255}\":\"{770}\",\"{2257}\":\"{{2256}={771}}\"}",
        start.send("RaspBinder anything []"));

    c.detected(new Y(true, false));
    assertPayload(start.poll(), "ROOTING", "DeviceRooted=true", "DeviceRootingChanges=false");
  }

  @Test
  public void eachShieldingEventKindHasItsOwnPayloadAndOtherKindsSendNothing() throws Exception {
    Start start = Start.open();
    start.send("RaspBinder anything []");

    c.detected(new P(false, "Keys", "com.example.keys", "KeySigner", "2.0"));
    assertPayload(start.poll(), "KEYBOARD", "KeyboardTrusted=false", "KeyboardAppLabel=Keys",
        "KeyboardPackageName=com.example.keys", "KeyboardSignerName=KeySigner", "KeyboardVersionName=2.0");
    c.detected(new T(true, "Reader", "com.example.reader", "ReaderSigner", "3.1"));
    assertPayload(start.poll(), "SCREENREADER", "UntrustedScreenreaderPresent=true", "ScreenreaderAppLabel=Reader",
        "ScreenreaderPackageName=com.example.reader", "ScreenreaderSignerName=ReaderSigner", "ScreenreaderVersionName=3.1");
    c.detected(new S(true, false));
    assertPayload(start.poll(), "SCREEN_MIRRORING", "ScreenMirroringDetected=true", "ScreenMirroringBlocked=false");
    c.detected(new l(true, false, true));
    assertPayload(start.poll(), "FILESYSTEM_SCANNING", "SUPermissionDetected=true", "SuidOrSgidDetected=false",
        "SuspiciousFileDetected=true");
    c.detected(new au(false, true, "su.bin"));
    assertPayload(start.poll(), "FILESYSTEM_WATCHING", "SUPermissionDetected=false", "SuidOrSgidDetected=true",
        "SuspiciousFileName=su.bin");

    // A bare J of a kind that no shown event subclass uses must queue no message, so the poll
    // returns the empty string.
    for (A kind : new A[] {A.OTHER_0, A.OTHER_4, A.OTHER_11}) {
      c.detected(new J(kind));
      assertEquals("", start.poll());
    }
  }

  /** One kept OK result on the registering callback, naming the protection and carrying the values. */
  private static void assertPayload(String messages, String protection, String... values) {
    // Splitting with limit -1 gives one piece more than the number of matches, so 2 means exactly
    // one kept RaspBinder0 message names this protection. A second such message would give 3, and
    // none would give 1.
    assertEquals(messages, 2, messages.split(" S11 RaspBinder0 s\\{\"\\{\\d+}\":\"" + protection + "\",", -1).length);
    for (String value : values) {
      assertTrue(messages, messages.contains(value));
    }
  }
}
