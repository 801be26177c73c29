/*
 * Builds the JSON payloads that report detections to the Cordova side. Each overload puts the
 * protection name in a fresh JSONObject, fills a HashMap whose keys are ShieldValue constant names
 * and whose values are the event's readings as strings, puts that map under a second key, logs the
 * result and returns it. If any put throws JSONException, the half-built object is dropped and
 * null is returned, and NotificationManagerService.handleNotification then sends nothing. Java
 * picks the overload from the argument's static type, so callers cast the event first, as notify
 * does.
 */
package com.db.pbc.mybank.platform.plugin.security.rasp;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import ofv.P;
import ofv.S;
import ofv.T;
import ofv.Y;
import ofv.au;
import ofv.l;
import ofv.r;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationData {

  /**
   * Both readings go through String.valueOf, so each value is stored as text, and a null object
   * reference would become the text "null" rather than a missing entry.
   */
  public static JSONObject createNotificationData(String protectionName, Y event) {
    JSONObject jsonObject = null;
    final ShieldValue DeviceRooted = ShieldValue.DeviceRooted;
    final ShieldValue DeviceRootingChanges = ShieldValue.DeviceRootingChanges;
    
    try {
      jsonObject = new JSONObject();
      jsonObject.put(r.a(2276), protectionName);
      
      // A HashMap does not keep insertion order, so the order of entries inside the map is not
      // fixed and consumers should look values up by key.
      Map<String, String> map = new HashMap<>();

      // ShieldValue does not override toString, so the key is the constant name; for example, this
      // entry is keyed "DeviceRooted".
      map.put(DeviceRooted.toString(), String.valueOf(event.c()));
      map.put(DeviceRootingChanges.toString(), String.valueOf(event.b()));
      jsonObject.put(r.a(2277), map);

      Log.d(r.a(2278), jsonObject.toString());
    } catch (JSONException e) {
      Log.e(r.a(2279), r.a(2280), e);
      return null;
    }
    return jsonObject;
  }
  
  /**
   * The first reading is stringified, while the other four are stored as returned; HashMap accepts
   * null values, so a null from any of them stays as a null entry instead of failing here.
   */
  public static JSONObject createNotificationData(String protectionName, P event) {
    JSONObject jsonObject = null;
    final ShieldValue KeyboardTrusted = ShieldValue.KeyboardTrusted;
    final ShieldValue KeyboardAppLabel = ShieldValue.KeyboardAppLabel;
    final ShieldValue KeyboardPackageName = ShieldValue.KeyboardPackageName;
    final ShieldValue KeyboardSignerName = ShieldValue.KeyboardSignerName;
    final ShieldValue KeyboardVersionName = ShieldValue.KeyboardVersionName;

    try {
      jsonObject = new JSONObject();
      jsonObject.put(r.a(2271), protectionName);

      Map<String, String> map = new HashMap<>();

      // The getters are not called in letter order (a, b, e, c, f); the key-to-getter pairing is
      // set only by these lines, so reorder them as pairs.
      map.put(KeyboardTrusted.toString(), String.valueOf(event.a()));
      map.put(KeyboardAppLabel.toString(), event.b());
      map.put(KeyboardPackageName.toString(), event.e());
      map.put(KeyboardSignerName.toString(), event.c());
      map.put(KeyboardVersionName.toString(), event.f());

      jsonObject.put(r.a(2272), map);

      Log.d(r.a(2273), jsonObject.toString());
    } catch (JSONException e) {
      Log.e(r.a(2274), r.a(2275), e);
      return null;
    }

    return jsonObject;
  }
  
  /**
   * Same shape as the keyboard overload: the flag from h() is stringified and the four descriptive
   * values from c(), g(), e() and d() are stored as returned.
   */
  public static JSONObject createNotificationData(String protectionName, T event) {
    JSONObject jsonObject = null;
    final ShieldValue UntrustedScreenreaderPresent = ShieldValue.UntrustedScreenreaderPresent;
    final ShieldValue ScreenreaderAppLabel = ShieldValue.ScreenreaderAppLabel;
    final ShieldValue ScreenreaderPackageName = ShieldValue.ScreenreaderPackageName;
    final ShieldValue ScreenreaderSignerName = ShieldValue.ScreenreaderSignerName;
    final ShieldValue ScreenreaderVersionName = ShieldValue.ScreenreaderVersionName;

    try {
      jsonObject = new JSONObject();
      jsonObject.put(r.a(2286), protectionName);

      Map<String, String> map = new HashMap<>();

      map.put(UntrustedScreenreaderPresent.toString(), String.valueOf(event.h()));
      map.put(ScreenreaderAppLabel.toString(), event.c());
      map.put(ScreenreaderPackageName.toString(), event.g());
      map.put(ScreenreaderSignerName.toString(), event.e());
      map.put(ScreenreaderVersionName.toString(), event.d());

      jsonObject.put(r.a(2287), map);

      Log.d(r.a(2288), jsonObject.toString());
    } catch (JSONException e) {
      Log.e(r.a(2289), r.a(2290), e);
      return null;
    }

    return jsonObject;
  }
  
  /**
   * Both readings are stringified with String.valueOf.
   */
  public static JSONObject createNotificationData(String protectionName, S event) {
    JSONObject jsonObject = null;
    final ShieldValue ScreenMirroringDetected = ShieldValue.ScreenMirroringDetected;
    final ShieldValue ScreenMirroringBlocked = ShieldValue.ScreenMirroringBlocked;

    try {
      jsonObject = new JSONObject();
      jsonObject.put(r.a(2281), protectionName);

      Map<String, String> map = new HashMap<>();

      map.put(ScreenMirroringDetected.toString(), String.valueOf(event.a()));
      map.put(ScreenMirroringBlocked.toString(), String.valueOf(event.b()));

      jsonObject.put(r.a(2282), map);

      Log.d(r.a(2283), jsonObject.toString());
    } catch (JSONException e) {
      Log.e(r.a(2284), r.a(2285), e);
      return null;
    }

    return jsonObject;
  }
  
  /**
   * Here b() feeds SUPermissionDetected and a() feeds SuidOrSgidDetected, which is the reverse of
   * the au overload below, so the two must not be merged by getter name.
   */
  public static JSONObject createNotificationData(String protectionName, l event) {
    JSONObject jsonObject = null;
    final ShieldValue SUPermissionDetected = ShieldValue.SUPermissionDetected;
    final ShieldValue SuidOrSgidDetected = ShieldValue.SuidOrSgidDetected;
    final ShieldValue SuspiciousFileDetected = ShieldValue.SuspiciousFileDetected;

    try {
      jsonObject = new JSONObject();
      jsonObject.put(r.a(2261), protectionName);

      Map<String, String> map = new HashMap<>();

      map.put(SUPermissionDetected.toString(), String.valueOf(event.b()));
      map.put(SuidOrSgidDetected.toString(), String.valueOf(event.a()));
      map.put(SuspiciousFileDetected.toString(), String.valueOf(event.c()));

      jsonObject.put(r.a(2262), map);

      Log.d(r.a(2263), jsonObject.toString());
    } catch (JSONException e) {
      Log.e(r.a(2264), r.a(2265), e);
      return null;
    }

    return jsonObject;
  }
  
  /**
   * Unlike the l overload, the third entry is SuspiciousFileName and holds c() as returned rather
   * than as a stringified flag.
   */
  public static JSONObject createNotificationData(String protectionName, au event) {
    JSONObject jsonObject = null;
    final ShieldValue SUPermissionDetected = ShieldValue.SUPermissionDetected;
    final ShieldValue SuidOrSgidDetected = ShieldValue.SuidOrSgidDetected;
    final ShieldValue SuspiciousFileName = ShieldValue.SuspiciousFileName;

    try {
      jsonObject = new JSONObject();
      jsonObject.put(r.a(2266), protectionName);

      Map<String, String> map = new HashMap<>();

      map.put(SUPermissionDetected.toString(), String.valueOf(event.a()));
      map.put(SuidOrSgidDetected.toString(), String.valueOf(event.b()));
      map.put(SuspiciousFileName.toString(), event.c());

      jsonObject.put(r.a(2267), map);

      Log.d(r.a(2268), jsonObject.toString());
    } catch (JSONException e) {
      Log.e(r.a(2269), r.a(2270), e);
      return null;
    }

    return jsonObject;
  }
  
  /**
   * The map holds a single entry whose key comes from r.a instead of ShieldValue; RaspBinder's
   * background task uses this overload for its one-off message.
   */
  public static JSONObject createNotificationData(String protectionName, String message) {
    JSONObject jsonObject = null;
    
    try {
      jsonObject = new JSONObject();
      jsonObject.put(r.a(2255), protectionName);

      Map<String, String> map = new HashMap<>();

      map.put(r.a(2256), message);

      jsonObject.put(r.a(2257), map);

      Log.d(r.a(2258), jsonObject.toString());
    } catch (JSONException e) {
      Log.e(r.a(2259), r.a(2260), e);
      return null;
    }

    return jsonObject;
  }
}
