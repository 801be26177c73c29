/*
 * Converts each event into a JSON notification and pushes it through the single CallbackContext
 * given at construction. notify switches on the ordinal of the event's type A value, picks a
 * ShieldValue name and the matching NotificationData overload, then passes the result to
 * handleNotification. That method sends the result as an OK PluginResult with the callback kept
 * open, so later events reuse it. An ordinal without a case leaves the object null, so nothing is
 * sent.
 */
package com.db.pbc.mybank.platform.plugin.security.rasp;

import android.util.Log;

import ofv.A;
import ofv.J;
import ofv.P;
import ofv.S;
import ofv.T;
import ofv.Y;
import ofv.au;
import ofv.l;
import ofv.r;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

public class NotificationManagerService {
  /**
   * Every notification from this instance goes through this one context.
   */
  private CallbackContext mCallBackContext;

  public NotificationManagerService(CallbackContext mCallBackContext) {
    this.mCallBackContext = mCallBackContext;
  }

  public void notify(J event) {
    JSONObject jsonObject = null;

    A callbackType = event.i();

    // Cases are ordinals of the library's callback types
    switch (callbackType.ordinal()) {
      case 3:
        // Handle detection of rooted device
        ShieldValue ROOTING = ShieldValue.ROOTING;
        
        Log.d(r.a(2245), r.a(2251));

        // The cast holds only while this ordinal matches the concrete event class; a mismatch
        // throws ClassCastException before any JSON is built.
        Y rootingEvent = (Y) event;
        jsonObject = NotificationData.createNotificationData(ROOTING.toString(), rootingEvent);

        break;
      case 8:
        // Handle detection of untrusted keyboard
        ShieldValue KEYBOARD = ShieldValue.KEYBOARD;

        Log.d(r.a(2245), r.a(2250));

        P keyboardEvent = (P) event;
        jsonObject = NotificationData.createNotificationData(KEYBOARD.toString(), keyboardEvent);

        break;
      case 9:
        // Handle detection of screenreader app
        ShieldValue SCREENREADER = ShieldValue.SCREENREADER;

        Log.d(r.a(2245), r.a(2249));

        T screenreaderEvent = (T) event;
        jsonObject = NotificationData.createNotificationData(SCREENREADER.toString(), screenreaderEvent);

        break;
      case 14:

        // Screen Mirroring Detection
        ShieldValue SCREEN_MIRRORING = ShieldValue.SCREEN_MIRRORING;
        
        Log.d(r.a(2245), r.a(2248));

        S screenMirroringEvent = (S) event;
        jsonObject = NotificationData.createNotificationData(SCREEN_MIRRORING.toString(), screenMirroringEvent);

        break;
      // Case order in a switch has no effect, so 14 sitting before 12 and 13 does not change
      // matching.
      case 12:
        // File System Scanning Detection
        ShieldValue FILESYSTEM_SCANNING = ShieldValue.FILESYSTEM_SCANNING;

        Log.d(r.a(2245), r.a(2247));

        l fileSystemScanEvent = (l) event;
        jsonObject = NotificationData.createNotificationData(FILESYSTEM_SCANNING.toString(), fileSystemScanEvent);

        break;
      case 13:
        // File System Watching Detection
        ShieldValue FILESYSTEM_WATCHING = ShieldValue.FILESYSTEM_WATCHING;

        Log.d(r.a(2245), r.a(2246));

        au fileSystemWatchEvent = (au) event;
        jsonObject = NotificationData.createNotificationData(FILESYSTEM_WATCHING.toString(), fileSystemWatchEvent);

        break;
    }

    // This is also reached for unmatched ordinals or failed builds, and the null check inside
    // handleNotification drops those.
    handleNotification(jsonObject);
  }

  private void handleNotification(JSONObject jsonObject) {
    if (jsonObject != null) {
      Log.d(r.a(2243), r.a(2244));
      PluginResult result = new PluginResult(PluginResult.Status.OK, jsonObject.toString());
      // Keeping the callback lets the same callback receive a result for each later event instead
      // of being closed after the first.
      result.setKeepCallback(true);
      mCallBackContext.sendPluginResult(result);
    }
  }
}
