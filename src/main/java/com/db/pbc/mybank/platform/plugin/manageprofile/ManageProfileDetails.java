/*
 * Cordova plugin that keeps one JSON profile in SharedPreferences, encrypted with
 * EncodeDecodeAESCrypto. execute maps the action name to one of three branches. The first reads
 * and decrypts the stored profile and adds an app-updated flag, the second overwrites it with the
 * default value, and the third encrypts and stores the first input object and replies with it read
 * back. Field initializers compute the preference key and the AES password once per instance
 * through SecureDataManager, before initialize runs. The installed version code is kept in
 * separate preferences, so the read branch can report a first run or an update.
 */
package com.db.pbc.mybank.platform.plugin.manageprofile;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import ofv.r;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageProfileDetails extends CordovaPlugin
{
  private static final String CRYPTO_ALGO_KEY = null;

  private static final String PREFS_NAME = null;

  private Activity mActivity;
  private CallbackContext mCallbackContext;
  Context mContext;
  private Resources mRes;
  SharedPreferences manageProfileSp;
  private PluginResult pluginResult;
  private final String SET_PROFILE_DATA = r.a(4458);
  private final String GET_PROFILE_DATA = r.a(4459);
  private final String DELETE_PROFILE_DATA = r.a(4460);
  /**
   * Error text sent to the callback when the delete or store branch throws.
   */
  private String ExceptionHandling = r.a(4461);
  /**
   * The read branch sets this and nothing here clears it, so once true it stays true for this
   * plugin instance.
   */
  private boolean isAppUpdated = false;

  private final String APP_VERSIONS_DETAILS = r.a(4462);

  private final String IS_APP_UPDATED = r.a(4463);

  /**
   * Initializers run in declaration order during construction, so both keys exist before execute
   * can use them.
   */
  private final String PROFILE_DATA_PREFERENCE_KEY = retrieveProfileDataPreferenceKey();

  private final String PROFILE_DATA_AES_KEY = retrieveProfileDataAesKey();

  static {
    r.a(ManageProfileDetails.class, 94);
  }

  @Override
  public void initialize(CordovaInterface cordova, CordovaWebView webView)
  {
    super.initialize(cordova, webView);
    this.mActivity = cordova.getActivity();
    this.mRes = this.mActivity.getResources();
    // Profile data lives in this preferences file, apart from the file used by the int preference
    // helpers.
    this.manageProfileSp = this.mActivity.getSharedPreferences(r.a(4484), Context.MODE_PRIVATE);
    Log.d(r.a(4485), r.a(4486));
  }

  @Override
  public boolean execute(String action, JSONArray inputs, CallbackContext callbackContext) throws JSONException
  {
    String versionKey = r.a(4469);
    this.mCallbackContext = callbackContext;

    // Every action, including delete, needs a JSON object as its first input. Otherwise a
    // JSONException is thrown before dispatch.
    JSONObject appInput = inputs.getJSONObject(0);
    Log.d(r.a(4470), action);

    int sIndex = -1;

    // The hash narrows the action to one candidate and equals confirms it. An unknown action whose
    // hash collides still leaves sIndex at -1 and falls through to the error reply.
    switch (action.hashCode()) {
    case -463063107:
      if (action.equals(r.a(4473))) {
        sIndex = 0;
      }
      break;
    case 275212872:
      if (action.equals(r.a(4472))) {
        sIndex = 1;
      }
      break;
    case 2060167985:
      if (action.equals(r.a(4471))) {
        sIndex = 2;
      }
      break;
    }

    String PROFILE_DATA_DEFAULT_VALUE = r.a(4474);

    switch (sIndex) {
    case 0:
      try {
        String profileData = this.manageProfileSp.getString(this.PROFILE_DATA_PREFERENCE_KEY, PROFILE_DATA_DEFAULT_VALUE);
        // TextUtils.isEmpty treats null and "" alike, and either one sends an error result instead
        // of decrypting.
        if (!TextUtils.isEmpty(profileData)) {
          int versionPreferenceData = getIntPreferences(this.mActivity, versionKey);
          // -1 means no version is stored yet, so the first read counts as an update. For example,
          // stored 41 with installed 42 stores 42 and sets the flag, while stored 42 with
          // installed 42 changes nothing.
          if (versionPreferenceData == -1) {
            this.isAppUpdated = true;
            putIntPreferences(this.mActivity, versionKey, getVersionInfo(this.mActivity));
          } else if (getVersionInfo(this.mActivity) > getIntPreferences(this.mActivity, versionKey)) {
            putIntPreferences(this.mActivity, versionKey, getVersionInfo(this.mActivity));
            this.isAppUpdated = true;
          }

          this.manageProfileSp.getBoolean(r.a(4478), false);

          String decryptedData = EncodeDecodeAESCrypto.decrypt(this.PROFILE_DATA_AES_KEY, this.manageProfileSp.getString(this.PROFILE_DATA_PREFERENCE_KEY, PROFILE_DATA_DEFAULT_VALUE));

          JSONObject profile = new JSONObject(decryptedData);
          // The decrypted profile must hold a nested object under this key. If it does not, the
          // JSONException is caught and execute returns false.
          profile.getJSONObject(r.a(4479)).put(r.a(4480), this.isAppUpdated);
          this.mCallbackContext.success(profile.toString());
        } else {
          this.mCallbackContext.sendPluginResult(pluginResultError(r.a(4481), r.a(4482)));
        }
        // Any exception in this branch makes execute return false without sending a callback
        // reply.
        return true; } catch (Exception e){}
        return false;
    case 1:
      try {
        String profileData = this.manageProfileSp.getString(this.PROFILE_DATA_PREFERENCE_KEY, PROFILE_DATA_DEFAULT_VALUE);
        if (!TextUtils.isEmpty(profileData)) {
          SharedPreferences.Editor edit = this.manageProfileSp.edit();
          // Deletion overwrites the entry with the default value instead of removing it. commit
          // writes synchronously before success is sent.
          edit.putString(this.PROFILE_DATA_PREFERENCE_KEY, PROFILE_DATA_DEFAULT_VALUE);
          edit.commit();
        }
        // Success is sent whether or not a profile was stored.
        this.mCallbackContext.success(r.a(4477));
        return true; } catch (Exception e){}
        this.mCallbackContext.error(this.ExceptionHandling);
        return false;
    case 2:
      try {
        String data = appInput.toString();
        if (!TextUtils.isEmpty(data)) {
          storeProfileData(data, this.mActivity);
          // Reads the stored value back and decrypts it, so the reply is the profile text as it
          // now sits in storage.
          this.mCallbackContext.success(EncodeDecodeAESCrypto.decrypt(this.PROFILE_DATA_AES_KEY, this.manageProfileSp.getString(this.PROFILE_DATA_PREFERENCE_KEY, PROFILE_DATA_DEFAULT_VALUE)));
        }
        return true; } catch (Exception e){}
        this.mCallbackContext.error(this.ExceptionHandling);
        return false;
    }
    // Reached only when sIndex stayed -1. The key and the message come from string resources named
    // by the two values.
    this.mCallbackContext.sendPluginResult(pluginResultError(getStringResourceByName(r.a(4475)), getStringResourceByName(r.a(4476))));
    return false;
  }

  /**
   * Builds the error payload by placing key and message between three fixed fragments, and also
   * keeps the result in pluginResult.
   */
  private PluginResult pluginResultError(String key, String message) {
    StringBuilder sb=new StringBuilder();
    sb.append(r.a(4465));
    sb.append(key);
    sb.append(r.a(4466));
    sb.append(message);
    sb.append(r.a(4467));
    this.pluginResult = new PluginResult(PluginResult.Status.ERROR, sb.toString());
    return this.pluginResult;
  }

  private String getStringResourceByName(String name) {
    String packageName = this.mActivity.getPackageName();
    // getIdentifier returns 0 for a missing resource, and getString then throws
    // Resources.NotFoundException.
    int resId = this.mActivity.getResources().getIdentifier(name, r.a(4464), packageName);
    return this.mActivity.getString(resId);
  }

  public static int getVersionInfo(Activity activity) {
    // Stays -1 when the package lookup fails.
    int vCode = -1;
    try {
      vCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
    }
    catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return vCode;
  }

  public static void putIntPreferences(Context cntxt, String key, int value) {
    SharedPreferences prefs = cntxt.getSharedPreferences(r.a(4468), Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(key, value);
    // commit writes synchronously, and its boolean result is ignored.
    editor.commit();
  }

  public int getIntPreferences(Context cntxt, String key) {
    SharedPreferences prefs = cntxt.getSharedPreferences(r.a(4483), Context.MODE_PRIVATE);
    // Returns -1 when the key has never been written, which the read branch treats as a first run.
    return prefs.getInt(key, -1);
  }

  public void storeProfileData(String data, Activity ctx) {
    SharedPreferences.Editor edit = this.manageProfileSp.edit();
    edit.putString(this.PROFILE_DATA_PREFERENCE_KEY, EncodeDecodeAESCrypto.encrypt(this.PROFILE_DATA_AES_KEY, data));
    // Marks that a profile has been stored; this flag is written in the same commit as the
    // profile.
    edit.putBoolean(r.a(4487), true);
    edit.commit();
  }

  // Round-trips the preference key through the keystore key pair; on failure the exception text is used instead.
  private String retrieveProfileDataPreferenceKey() {
    try {
      // The pair is generated first because encryptProfileData reads the public key and
      // decryptProfileData reads the private key for this alias from the key store.
      SecureDataManager.generateKeyPair(this.mContext);
      byte[] encrptyedkey = SecureDataManager.encryptProfileData(this.mContext);
      return SecureDataManager.decryptProfileData(this.mContext, encrptyedkey);
    } catch (Exception e) {
      e.printStackTrace();
      return e.toString();
    }
  }

  private String retrieveProfileDataAesKey()
  {
    try {
      // Follows the same generate, encrypt, decrypt order as the preference key, but uses the
      // other constant and transformations in SecureDataManager.
      SecureDataManager.generateKeyPair(this.mContext);
      byte[] encrptyedkey = SecureDataManager.encryptData(this.mContext);
      return SecureDataManager.decryptData(this.mContext, encrptyedkey);
    } catch (Exception e) {
      e.printStackTrace();
      return e.toString();
    }
  }
}
