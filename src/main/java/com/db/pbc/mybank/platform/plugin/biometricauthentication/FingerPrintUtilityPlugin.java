/*
 * Cordova plugin with two actions. One replaces a stored PIN ciphertext with a fixed constant. The
 * other takes a PIN from JavaScript, makes sure an RSA key pair exists under an alias in a
 * KeyStore, encrypts the PIN with that entry's certificate public key, and saves the Base64
 * ciphertext through PreferenceTouchID. Results go back as JSON through the CallbackContext, which
 * is stored in a field at the start of each execute call.
 */
package com.db.pbc.mybank.platform.plugin.biometricauthentication;

import android.app.Activity;
import android.content.res.Resources;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

import ofv.r;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FingerPrintUtilityPlugin extends CordovaPlugin {
	private final String FINGERPRINT_STORE_PIN= r.a(1736);
	private final String FINGERPRINT_DEENROL= r.a(1737);
	private final String JSON_KEY_PIN=r.a(1738);
	private final String CALLBACK_SUCCESS=r.a(1739);
	private final String CALLBACK_FAILED =r.a(1740);
	public static final String ANDROID_KEY_STORE= null;
	public static final String ANDROID_CIPHER_TRANSFORMATION= null;
	public static final String ANDROID_CIPHER_PROVIDER= null;
	public static final String ANDROID_KEY_STORE_ALG= null;
	public static final String ANDROID_KEY_STORE_X500_NAME= null;
	public static final String ANDROID_CIPHER_CHARSET= null;
	private static final String ANDROID_KEY_STORE_ALIAS=null;
	public static final int ANDROID_KEY_STORE_VALIDITY = 0;
	private final String FINGERPRINT_PIN_FP_KEY = r.a(1741);
	private final String CREATE_KEYSTORE = r.a(1742);
	private final String STATUS_KEY = r.a(1743);
	private final String ERRORCODE_KEY = r.a(1744);
	private Activity mActivity;
	private CallbackContext mCallbackContext;

	static {
		r.a(FingerPrintUtilityPlugin.class, 44);
	}

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		mActivity=cordova.getActivity();
		this.webView=webView;
	}

	/**
	 * Both handled actions answer the callback and return true. An unknown action sends an ERROR
	 * PluginResult and returns false. Any exception is printed and also yields false, without
	 * answering the callback.
	 */
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext pCallbackContext) throws JSONException {
		String lStrPin=r.a(1754);

		String lSuccessVal=r.a(1757);
		String lSuccessKey=r.a(1758);
		String lStrpin= r.a(1759);
		try {
			mCallbackContext=pCallbackContext;


			if (action.equals(r.a(1755))) {
				JSONObject lResultObj=new JSONObject();

				// The overwrite happens only when a non-empty value is stored. The call succeeds
				// either way, but the status pair is included only when something was replaced.
				if(!TextUtils.isEmpty(PreferenceTouchID.getStringPreferences(mActivity, lStrpin))){
					PreferenceTouchID.putStringPreferences(mActivity, lStrpin, r.a(1762));
					lResultObj.put(lSuccessKey, lSuccessVal);
					mCallbackContext.success(lResultObj.toString());
				}else{
				mCallbackContext.success(lResultObj.toString());
				}

				return true;

			} else if (action.equals(r.a(1756))) {

				// data must hold a JSON object at index 0 with the PIN field. Otherwise
				// getJSONObject or getString throws JSONException, which the catch below prints.
				String lStrpinValue=data.getJSONObject(0).getString(r.a(1763));
				JSONObject lObj=new JSONObject();
				String encryptedPasswordBase64Encoded=null;
				// Order matters because of short-circuiting: the key pair is ensured before
				// encryptData looks it up, and the assignment inside the condition keeps the
				// ciphertext for storing. An empty PIN, a keystore failure or a null ciphertext
				// all lead to the error branch. The pair is made valid for 99 years.
				if(!TextUtils.isEmpty(lStrpinValue) && createNewKeyStore(lStrPin, 99, null)
						&& (encryptedPasswordBase64Encoded=encryptData(lStrPin,lStrpinValue))!=null){
					PreferenceTouchID.putStringPreferences(mActivity, lStrpin, encryptedPasswordBase64Encoded);
					lObj.put(lSuccessKey, lSuccessVal);
					mCallbackContext.success(lObj.toString());
				}else{
					lObj.put(r.a(1764), r.a(1765));
					// The error path passes the JSONObject itself, while the success path passes
					// its string form.
					mCallbackContext.error(lObj);
				}
				return true;

			} else {

				this.mCallbackContext.sendPluginResult(pluginErrorResult(r.a(1760), r.a(1761)));
				return false;
			}


		}
		catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;



	}
	private PluginResult pluginErrorResult(String message, String error) {
		// The message is assembled by placing message and error between three fixed fragments.
		return new PluginResult(PluginResult.Status.ERROR,r.a(1751) + message + r.a(1752) + error + r.a(1753));
	}
	/*
	 * KeyStore Creation
	 */
	private boolean createNewKeyStore(String alias, int validityYears, String password)  {
		// Returns true when alias exists after the call, whether it was already present or just
		// generated, and false on any exception. An existing alias is never regenerated, so
		// validityYears only affects a first creation.
		final String lStrKeyStore=r.a(1745);

		try {
			KeyStore keyStore = KeyStore.getInstance(lStrKeyStore);
			// Loading with null parameters initialises the store without reading a stream;
			// KeyStore lookups throw KeyStoreException before load.
			keyStore.load(null, null);

			// Create a new one if not found
			if (!keyStore.containsAlias(alias)) {
				Calendar start = Calendar.getInstance();
				Calendar end = Calendar.getInstance();
				// For example, validityYears 99 on a start date in year Y gives an end date in
				// year Y + 99, same day and time.
				end.add(Calendar.YEAR, validityYears);
				// Subject and serial are fixed, so every generated certificate has the same
				// subject name and serial number 1.
				KeyPairGeneratorSpec.Builder builder = new KeyPairGeneratorSpec.Builder(mActivity).setAlias(alias).setSubject(new X500Principal(r.a(1746)))
						.setSerialNumber(BigInteger.ONE).setStartDate(start.getTime())
						.setEndDate(end.getTime());
				KeyPairGeneratorSpec spec = builder.build();
				KeyPairGenerator generator = KeyPairGenerator.getInstance(r.a(1747), lStrKeyStore);
				generator.initialize(spec);
				// The returned pair is discarded. encryptData later finds it by alias, so this
				// relies on the provider storing generated pairs in the keystore.
				generator.generateKeyPair();
				return true;
			} else if (keyStore.containsAlias(alias)) {
				return true;
			}

		}catch (Exception e){

		}
		return false;
	}

	/*
	 * Encrypting Data
	 */

	public static String encryptData(String alias, String password) {
		// The ciphertext needs the private key of the same alias to decrypt. A null entry, a
		// non-RSA key or any crypto failure is printed and returns null. An empty password also
		// returns null, but it is checked only after the key lookup.
		try {
			KeyStore keyStore = KeyStore.getInstance(r.a(1748));
			keyStore.load(null, null);
			KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
			RSAPublicKey publicKey = (RSAPublicKey) privateKeyEntry.getCertificate().getPublicKey();
			if (password.isEmpty()) {
				return null;
			}

			Cipher input = Cipher.getInstance(r.a(1749));
			input.init(Cipher.ENCRYPT_MODE, publicKey);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, input);
			cipherOutputStream.write(password.getBytes(r.a(1750)));
			// close() runs the cipher's final step. Reading the buffer before closing would miss
			// the ciphertext, which an RSA cipher emits only then.
			cipherOutputStream.close();

			return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
		}catch (InvalidKeyException | KeyStoreException | NoSuchAlgorithmException | CertificateException | UnrecoverableEntryException | NoSuchPaddingException | IOException e){
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}


}
