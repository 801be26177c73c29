/*
 * Cordova plugin that sets up event delivery each time execute runs. It keeps the first
 * CallbackContext it receives and builds a NotificationManagerService and a
 * MyBankRASPObservableImpl around it. It passes the observer, with the app context, to c.a, then
 * queues a background task that sends one message-style notification through the same callback.
 * The action name and arguments are not read.
 */
package com.db.pbc.mybank.platform.plugin.security.rasp;

import android.util.Log;

import ofv.c;
import ofv.r;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

public class RaspBinder extends CordovaPlugin {

  /**
   * It is set only once, so later execute calls keep sending through the first caller's callback.
   */
  private CallbackContext mCallBackContext;

  @Override
  public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    super.initialize(cordova, webView);

    Log.d(r.a(766), r.a(767));
  }

  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
    Log.d(r.a(763), r.a(762));
    if (mCallBackContext == null) {
      Log.d(r.a(763), r.a(764));
      mCallBackContext = callbackContext;
    }

    Log.d(r.a(763), r.a(765));

    // A new service and observer are built on every call, and all of them point at the stored
    // callback.
    NotificationManagerService notificationManagerService = new NotificationManagerService(mCallBackContext);
    MyBankRASPObservableImpl myBankRASPObservableImpl = new MyBankRASPObservableImpl(notificationManagerService);

    // Register Shield
    c.a(this.cordova.getContext(), myBankRASPObservableImpl);

    // The task runs on Cordova's thread pool, so execute returns before this notification is sent.
    cordova.getThreadPool().execute(() -> {
      Log.d(r.a(768), r.a(769));
      JSONObject result = NotificationData.createNotificationData(r.a(770), r.a(771));
      if (result != null) {
        Log.d(r.a(772), r.a(773));
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result.toString());
        // The callback stays open because the detection events sent later use the same context.
        pluginResult.setKeepCallback(true);
        mCallBackContext.sendPluginResult(pluginResult);
      }
    });

    return true;
  }
}
