/*
 * Receives the fingerprint-scan callbacks of a biometric sensor SDK listener and answers one
 * pending Cordova call through the CallbackContext given at construction. On a successful scan it
 * reads a Base64 ciphertext from PreferenceTouchID, decrypts it with the private key of a KeyStore
 * entry, and returns the plaintext inside a JSON object. A scan error with one specific code is
 * reported as a JSON error. The failed, cancelled and fallback callbacks send nothing, so the call
 * stays unanswered in those cases.
 */
package com.db.pbc.mybank.platform.plugin.biometricauthentication;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDKListener;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import ofv.r;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class FingerPrintAuthentication implements BiometricSensorSDKListener {

	private static final String ANDROID_KEY_STORE_ALIAS=null;
	private CallbackContext mCallbackContext;
	private Activity mActivity;
	private final String CUSTOMER_PIN_KEY=r.a(1784);
	private final String ERRORCODE_KEY= r.a(1785);
	private final String ERROR_MSG_KEY= r.a(1786);
	/**
	 * Only scan errors carrying this code reach the JavaScript side; every other error code is
	 * dropped.
	 */
	private final int FP_ERROR_CODE=-5212;
	private final String ERRORCODE_VALUE=r.a(1787);
	private final String FINGERPRINT_PIN_FP_KEY = r.a(1788);
	private final String ANDROID_CIPHER_CHARSET = r.a(1789);
	private final String ANDROID_KEY_STORE = r.a(1790);
	private final String ANDROID_CIPHER_TRANSFORMATION = r.a(1791);

	static {
		r.a(FingerPrintAuthentication.class, 218);
	}

	public  FingerPrintAuthentication(CallbackContext pCallbackContext,Activity pActivity){
		mCallbackContext=pCallbackContext;
		mActivity=pActivity;
	}

	@Override
	public void onFingerprintScanError(int errorCode, String errorMsg) {
		if(errorCode==FP_ERROR_CODE){
			JSONObject lResultObj;
			try {
				lResultObj = new JSONObject();
				lResultObj.put(r.a(1795), r.a(1796));
				lResultObj.put(r.a(1797), errorMsg);
				// The error carries the JSON text; a JSONException while building it leaves the
				// call unanswered.
				mCallbackContext.error(lResultObj.toString());

			} catch (JSONException e) {

			}
		}

	}

	@Override
	public void onFingerprintFallbackCalled() {

	}

	@Override
	public void onFingerprintScanCancelled() {


	}

	@Override
	public void onFingerprintScanFailed(int errorcode, String errorMsg) {


	}

	@Override
	public void onFingerprintScanSucceeded() {
	    String      lStrpin= r.a(1798);
        JSONObject lObj;

        try {

            lObj = new JSONObject();
        	// The same preference key is read twice: once to test it and once to decrypt it. A
        	// null or empty stored value sends an empty JSON object to the error callback.
        	if(!TextUtils.isEmpty(PreferenceTouchID.getStringPreferences(mActivity, lStrpin))){
                String lStrPinValue=decryptData(r.a(1799),PreferenceTouchID.getStringPreferences(mActivity, lStrpin));
				lObj.put(r.a(1800),lStrPinValue);
				// decryptData returns null on any failure. JSONObject.put with a null value
				// removes the key, so the error callback then receives an empty object.
				if(lStrPinValue!=null){
        		mCallbackContext.success(lObj.toString());
				}else{
				mCallbackContext.error(lObj.toString());
				}
        	}
        	else{
        		mCallbackContext.error(lObj.toString());

        	}
        } catch (JSONException e) {
            // This path reports the bare integer 6 rather than a JSON string.
            mCallbackContext.error(6);

        }


	}



	/**
	 * Loads the keystore without an input stream and fetches alias as a PrivateKeyEntry. It then
	 * streams the Base64-decoded ciphertext through a decrypting CipherInputStream one byte at a
	 * time, boxing each byte into a list before copying to an array and decoding with a named
	 * charset. Any exception is printed and turns into a null result, including the
	 * NullPointerException from a missing alias or a cast failure on another entry type.
	 */
	public String decryptData(String alias, String encryptedData) {
		try {
			KeyStore keyStore = KeyStore.getInstance(r.a(1792));
			keyStore.load(null);
			KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
			Cipher output = Cipher.getInstance(r.a(1793));
			output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

			CipherInputStream cipherInputStream = new CipherInputStream(
					new ByteArrayInputStream(Base64.decode(encryptedData, Base64.DEFAULT)), output);
			ArrayList values = new ArrayList();
			int nextByte;
			while ((nextByte = cipherInputStream.read()) != -1) {
				values.add((byte) nextByte);
			}

			byte[] bytes = new byte[values.size()];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = ((Byte) values.get(i)).byteValue();
			}

			return new String(bytes, 0, bytes.length, r.a(1794));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
