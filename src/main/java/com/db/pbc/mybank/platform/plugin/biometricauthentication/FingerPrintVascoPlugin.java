/*
 * Cordova plugin that gives JavaScript access to a biometric sensor SDK. Separate actions check
 * platform support, check usability, summarise both into a status, and start a fingerprint
 * verification whose outcome FingerPrintAuthentication reports later. The two check actions cache
 * their answers in fields. The summary action reads only those fields, so it reflects whichever
 * checks ran earlier on this instance and treats both as false before any. onPause stops a running
 * verification.
 */
package com.db.pbc.mybank.platform.plugin.biometricauthentication;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDK;
import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDKDialogParams;
import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDKException;

import ofv.r;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FingerPrintVascoPlugin extends CordovaPlugin{
	
	private final String FINGERPRINT_AUTH_CAPABLE= r.a(3331);
	private final String FINGERPRINT_USABLE = r.a(3332);
	private final String FINGERPRINT_USER_ENROLLED=r.a(3333);
	private final String BIOMETRIC_STATUS_ONDEVICE= r.a(3334);
	private final String AUTHENTICATE_USER_WITH_BIOMETRIC=r.a(3335);
	/**
	 * Set by the support check and read by the status action; it stays false until that check
	 * succeeds.
	 */
	private boolean isFingerPrintEnabled;
	/**
	 * Set by the usability check and read by the status action.
	 */
	private boolean isFingerPrintUsable;
	private Activity mActivity;
	private CallbackContext mCallbackContext;
	private final String STATUS_ACTIVATE=r.a(3336);
	private  final String STATUS_CAPABLE = r.a(3337);
	private  final String STATUS_NOT_AVALABLE=r.a(3338);
	private final String STATUS_KEY=r.a(3339);
	private final String ERRORCODE_KEY=r.a(3340);
	private final String ERRORCODE_VAL = r.a(3341);
	
	
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		mActivity=cordova.getActivity();
		this.webView=webView;
	}
	
	/**
	 * Every handled action returns true, including the one that sends no callback. An unknown
	 * action gets an ERROR result and false. A failed verification start returns false after the
	 * error callback. Any other exception sends its message to error and returns false.
	 */
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext pCallbackContext) throws JSONException {
		String lErrorCodeVal=r.a(3354);
		String lErrorCodeKey=r.a(3355);
		String lStatusKey=r.a(3356);
		try{
			mCallbackContext=pCallbackContext;
			if (action.equals(r.a(3349))) {
     			  
          		JSONObject lObj=new JSONObject();
          		try {
          			isFingerPrintEnabled=BiometricSensorSDK.isUserFingerprintSupportedByPlatform(mActivity);
          			lObj.put(lStatusKey, isFingerPrintEnabled);
          			mCallbackContext.success(lObj.toString());
          		} catch (BiometricSensorSDKException exp) {
          			// SDK failures produce a JSON error object instead of a status value.
          			lObj.put(lErrorCodeKey, lErrorCodeVal);
              		mCallbackContext.error(lObj);
          		}
          		
     		} else if (action.equals(r.a(3352))) {
     			  
           		JSONObject lUsableSatusObj=new JSONObject();
           		try {
           			isFingerPrintUsable=BiometricSensorSDK.isUserFingerprintUsable(mActivity);
           			lUsableSatusObj.put(lStatusKey, isFingerPrintUsable);
           			mCallbackContext.success(lUsableSatusObj.toString());
           		} catch (BiometricSensorSDKException exp) {
           			
           			lUsableSatusObj.put(lErrorCodeKey, lErrorCodeVal);
           			mCallbackContext.error(lUsableSatusObj);
           		}

     		} else if (action.equals(r.a(3351))) {
     			// accepted without a callback

     		} else if (action.equals(r.a(3350))) {
     			 JSONObject lStatusObj=new JSONObject();
     			 // The cached flags give three outcomes: both true, only support true, or anything
     			 // else. Usable without support falls into the last one.
     			 if(isFingerPrintEnabled&&isFingerPrintUsable){
     				lStatusObj.put(lStatusKey, r.a(3359));
     				mCallbackContext.success(lStatusObj.toString());
     			 }
     			 else if(isFingerPrintEnabled){
     				lStatusObj.put(lStatusKey, r.a(3360));
     				mCallbackContext.success(lStatusObj.toString());
     			 
         		}else{
         			lStatusObj.put(lStatusKey, r.a(3361));
         			mCallbackContext.success(lStatusObj.toString());
         		}

     		} else if (action.equals(r.a(3353))) {
          		try {
         			// The listener shares this call's CallbackContext and answers the call later,
         			// so this branch returns true without answering. If dilogBuilder returns null,
         			// create() throws NullPointerException, which the outer catch reports.
         			BiometricSensorSDK.verifyUserFingerprint(new FingerPrintAuthentication(mCallbackContext,mActivity), mActivity, dilogBuilder().create());
          		} catch (BiometricSensorSDKException e) {
          			JSONObject lAuthObj=new JSONObject();
          			lAuthObj.put(lErrorCodeKey, lErrorCodeVal);
          			mCallbackContext.error(lAuthObj);
          			return false;
          		}

     		} else {

						this.mCallbackContext.sendPluginResult(pluginErrorResult(r.a(3357), r.a(3358)));
						return false;
     	   }
			return true;

			}
		catch (Exception e){
			mCallbackContext.error(e.getMessage());
	}
		return false;

	}

	
	/**
	 * Sets the description, the failure text and the icon name, each read from a resource looked
	 * up by name. Returns null if a resource is missing or the SDK rejects a value.
	 */
	private BiometricSensorSDKDialogParams.Builder dilogBuilder(){
		try {
			BiometricSensorSDKDialogParams.Builder lbuilder=new BiometricSensorSDKDialogParams.Builder(mActivity.getApplicationContext());
			lbuilder.setDescriptionText(getStringResourceByName(r.a(3342),mActivity));
			lbuilder.setDefaultAuthenticationFailedText(getStringResourceByName(r.a(3343),mActivity));
			lbuilder.useIcon(true);
			lbuilder.setIconName(getStringResourceByName(r.a(3344),mActivity));
			return lbuilder;
		} catch (Resources.NotFoundException e) {

		} catch (BiometricSensorSDKException e) {

		}
		return null;
	}
	
	
	private String getStringResourceByName(String name,Context context) {
		  String packageName = context.getPackageName();
		  // getIdentifier returns 0 for an unknown name. getString(0) then throws
		  // Resources.NotFoundException, which dilogBuilder catches.
		  int resId = context.getResources().getIdentifier(name, r.a(3345), packageName);
		  return context.getString(resId);
	}

	@Override
	public void onPause(boolean multitasking) {
		super.onPause(multitasking);
		// Any running verification is stopped whenever the activity pauses.
		BiometricSensorSDK.stopUserFingerprintVerification();
	}
	private PluginResult pluginErrorResult(String message, String error) {
		return new PluginResult(PluginResult.Status.ERROR,r.a(3346) + message + r.a(3347) + error + r.a(3348));
	}
}
