/*
 * Bridges a Cordova web layer to the DIGIPASS and DSAPP SDKs across a software token's lifecycle:
 * device registration, activation, binding, one-time passwords, signatures and deletion. execute
 * picks a branch by action name. The registration, activation and binding branches run on
 * Cordova's thread pool, while the OTP, signature and delete branches run on the calling thread.
 * Activation and binding share state through instance fields: processRegistrationResponse fills
 * the DSAPP client keys, nonce and IV that processActivationResponse later needs, so the
 * activation branch must run on this plugin instance before the binding branch. Token vectors live
 * in SecureStorageSDK files opened with device fingerprints built from asset config properties,
 * and each successful generation writes the new dynamic vector back.
 */
package com.db.pbc.mybank.platform.plugin.digipass;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cyvevex.digipass.sdk.DigipassSDK;
import com.cyvevex.digipass.sdk.responses.ActivationResponse;
import com.cyvevex.digipass.sdk.responses.GenerateDerivationCodeResponse;
import com.cyvevex.digipass.sdk.responses.GenerationResponse;
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDK;
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDKException;
import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDK;
import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDKException;
import com.cyvevex.dsapp.client.DSAPPClient;
import com.cyvevex.dsapp.client.exceptions.DSAPPException;
import com.cyvevex.dsapp.client.responses.DecryptActivationDataResponse;
import com.cyvevex.dsapp.client.responses.InitializeRegistrationDataResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import strings.StringTable;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBDigiPass extends CordovaPlugin {

    private static final String TAG = null;
    public static final int MONKEY = 0;
    public static final int HUMAN = 0;
    public static final int GOAT = 0;
    static final int ITERATION_COUNTER = 0;
    static final String STORAGE_FILE_NAME = null;
    @Deprecated
    static final String DIGIPASS_FOR_APPS_SAMPLE_VERSION = null;
    @Deprecated
    public static final String DIGI_PASS_URL = null;
    private final String REGISTRATION_REQUEST = StringTable.get(1576);
    private final String ACTIVATION_REQUEST = StringTable.get(1577);
    private final String BIND_REQUEST = StringTable.get(1578);
    private final String GENERATE_OTP = StringTable.get(1579);
    private final String DELETE_TOKEN = StringTable.get(1580);
    private final String GENERATE_SIGNATURE = StringTable.get(1581);
    private final String DYNAMIC_VECTOR = StringTable.get(1582);
    private final String STATIC_VECTOR = StringTable.get(1583);
    private final String PIN_KEY = StringTable.get(1584);
    private final String TID_KEY = StringTable.get(1585);
    private final String PAYLOAD = StringTable.get(1586);
    private final String ACTIVATION_KEY = StringTable.get(1587);
    private final String ACTIVATION_PHRASE = StringTable.get(1588);
    private final String PARAM = StringTable.get(1589);
    private final String DEVICE = StringTable.get(1590);
    private final String ENCRYPT_CLIENT_NONCE = StringTable.get(1591);
    private final String CLIENT_IV = StringTable.get(1592);
    private final String FINGERPRINT = StringTable.get(1593);
    private final String MANUFACTURER = StringTable.get(1594);
    private final String MODEL = StringTable.get(1595);
    private final String OPERATING_SYSTEM = StringTable.get(1596);
    private final String NAME = StringTable.get(1597);
    private final String ANDROID = StringTable.get(1598);
    private final String ENCRYPT_SERVER_NONCE = StringTable.get(1599);
    private final String DERIVATION_CODE = StringTable.get(1600);

    /**
     * Static, so it applies to every instance; as a boolean field it starts false, which leaves
     * the guarded stack traces and log calls off until something sets it.
     */
    public static boolean DEBUG_MODE;
    private final String SOFTWARE_TOKEN = StringTable.get(1601);
    private final String ACTIVATION_DATA = StringTable.get(1602);
    private final String ACTIVATION_CODE = StringTable.get(1603);
    private final String ENCRYPT_NONCE = StringTable.get(1604);
    private final String ENCRYPT_SERVER_PUB_KEY = StringTable.get(1605);
    private final String SERVER_IV = StringTable.get(1606);
    private final String CONFIG_PROPERTIES = StringTable.get(1607);

    private final String SALT_DIGIPASS_KEY = StringTable.get(1608);
    private final String SALT_STORAGE_KEY = StringTable.get(1609);
    private final String SALT_REGISTER_KEY = StringTable.get(1610);
    /**
     * Set by processRegistrationResponse from DSAPP, then replaced in processActivationResponse by
     * the IV that decryptActivationData returns; the binding branch sends that second value.
     */
    private String clientIV;
    /**
     * clientPrivateKey, chsKey and clientNonce come from initializeRegistrationDataV1 and are read
     * only by decryptActivationData in processActivationResponse; they stay null until a
     * registration succeeds on this instance.
     */
    private String clientPrivateKey;
    private String chsKey;
    private String clientNonce;
    /**
     * Passed by the activation branch as the clientPublicKey argument of activateDigiPass.
     */
    private String encryptedClientPublicKeyAndNonce;
    private Activity mActivity;
    /**
     * Written by processRegistrationResponse, then overwritten from the second argument in the
     * activation branch and from the first argument in the signature branch; read by
     * processActivationResponse and generateDerivationCode, and passed as the PIN to
     * generateSIgnature.
     */
    private String activationPassword;
    /**
     * Decrypted activation data from DSAPP, the first input of activateOnlineWithFingerprint.
     */
    private String dfad;
    /**
     * Encrypted server nonce from decryptActivationData, which bindDigiPass writes into the
     * binding JSON.
     */
    private String xServerNonce;
    private CallbackContext mCallbackContext;
    /**
     * Derivation code from the last successful generateDerivationCode call in the binding branch.
     */
    private String clientDerivationCode;

    static {
        // Runs when the class is initialized, before any instance exists, so the table is loaded
        // before the instance field initializers above call StringTable.get.
        StringTable.load(DBDigiPass.class, 52);
    }

    @Override
    public void initialize(final CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Kept for registerDigiPass and the signature branch, which use this activity rather than
        // calling cordova.getActivity() again.
        this.mActivity = cordova.getActivity();
        this.webView = webView;
    }

    @Override
    public boolean execute(final String action, final CordovaArgs args, final CallbackContext callbackContext) {
        // Fallback text for the delete branch's errors; the OTP and signature branches overwrite
        // it with the generated response before using it.
        String message = StringTable.get(1683);
        // generateOTP and generateSIgnature report their errors through this field; they run on the
        // calling thread. The background tasks below answer through their own callbackContext.
        mCallbackContext = callbackContext;
        if (action.equals(StringTable.get(1689))) {
            // The activation branch. It runs on Cordova's thread pool so the DSAPP call and JSON
            // work stay off the calling thread, and it answers through the captured
            // callbackContext.
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    JSONObject input = null;
                    try {
                        // On a JSONException input stays null; String.valueOf then yields the text
                        // null, which does not parse as a JSON object, so
                        // processRegistrationResponse leaves its fields null.
                        input = args.getJSONObject(0);
                    } catch (JSONException e) {
                    }
                    // Must run before activateDigiPass. It fills encryptedClientPublicKeyAndNonce
                    // and clientIV, and activateDigiPass returns only its status string when
                    // either is empty. If this step fails, the fields stay empty.
                    processRegistrationResponse(String.valueOf(input));
                    try {
                        JSONObject passwordInput = args.getJSONObject(1);
                        // Replaces the password that processRegistrationResponse read from the
                        // response with the one in the second argument; later steps use this
                        // value.
                        DBDigiPass.this.activationPassword = passwordInput.getString(StringTable.get(2045));
                        JSONObject settings = args.getJSONObject(0);
                        // The first argument is read again here. activateDigiPass takes a JSON
                        // string stored in it and returns either the enriched JSON or its bare
                        // status string, and both are sent as success.
                        String updatedSettings = activateDigiPass(settings, encryptedClientPublicKeyAndNonce, clientIV);
                        callbackContext.sendPluginResult(pluginSuccessResult(updatedSettings));
                    } catch (JSONException e) {

                        if (DEBUG_MODE) e.printStackTrace();
                        StringWriter sw = new StringWriter();
                        e.printStackTrace(new PrintWriter(sw));
                    }

                }
            });

        } else if (action.equals(StringTable.get(1686))) {
            // The binding branch; it depends on fields set by an earlier activation branch on this
            // same instance.
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    JSONObject input;
                    try {
                        input = args.getJSONObject(0);
                    } catch (JSONException e) {
                        input = null;
                        e.printStackTrace();
                    }
                    // Needs chsKey, clientPrivateKey and clientNonce from a registration call on
                    // this instance. It also stores the static and dynamic vectors that
                    // generateDerivationCode reads next, so nothing is derived when it fails.
                    GenerateDerivationCodeResponse derivationCodeResponse = processActivationResponse(String.valueOf(input)) == null ? null : generateDerivationCode(callbackContext);
                    // Null means the activation response could not be processed, or storage,
                    // binding or config loading failed; generateDerivationCode has already sent an
                    // error for the latter.
                    if (derivationCodeResponse == null) {
                        callbackContext.sendPluginResult(pluginErrorResult(StringTable.get(2037), StringTable.get(2038)));
                        return;
                    }
                    // Zero continues to bindDigiPass. -4029 appends the attempts left to the
                    // message, so with 2 left the text is the table string followed by 2. -4030
                    // has its own message, and any other code uses the SDK's message for that
                    // code.
                    int returnCode = derivationCodeResponse.getReturnCode();
                    switch (returnCode) {
                        case 0:
                            clientDerivationCode = derivationCodeResponse.getDerivationCode();
                            // input is the original first argument, from which bindDigiPass takes
                            // the nested device JSON. clientIV is the value
                            // processActivationResponse stored, and bindDigiPass returns only its
                            // status string if any of the three values is empty.
                            String updatedSettings = bindDigiPass(input, clientDerivationCode, xServerNonce, clientIV);
                            callbackContext.sendPluginResult(pluginSuccessResult(updatedSettings));
                            break;
                        case -4029:
                            callbackContext.sendPluginResult(pluginErrorResult(StringTable.get(2041), StringTable.get(2040) + derivationCodeResponse.getAttemptLeft()));
                            break;
                        case -4030:
                            callbackContext.sendPluginResult(pluginErrorResult(StringTable.get(2042), StringTable.get(2043)));
                            break;
                        default:
                            callbackContext.sendPluginResult(pluginErrorResult(StringTable.get(2039), DigipassSDK.getMessageForReturnCode(returnCode)));
                    }
                }
            });

        } else if (action.equals(StringTable.get(1685))) {
            // The registration branch. registerDigiPass returns either enriched JSON or a status
            // string, and both are sent as a success result, so the caller tells them apart by
            // content.
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    JSONObject input = null;
                    try {
                        input = args.getJSONObject(0);
                    } catch (JSONException e) {
                    }
                    String updatedSettings = registerDigiPass(input);
                    callbackContext.sendPluginResult(pluginSuccessResult(updatedSettings));
                }
            });

        } else if (action.equals(StringTable.get(1684))) {
            // The OTP branch runs on the calling thread, so the asset read and SDK work finish
            // before execute returns.
            String username = null;
            try {
                JSONObject settings = args.getJSONObject(0);
                // A value from the settings object is passed as generateOTP's pinCode; if the JSON
                // lacks it, the value stays null and is passed as is.
                username = settings.getString(StringTable.get(1693));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GenerationResponse response = generateOTP(cordova.getActivity(), username);
            // Null when generateOTP has already sent its error.
            if (response == null) return true;
            // Zero with a non-empty response yields success carrying the OTP text; an empty or
            // null response, -4029, -4030 and any other code each map to their own error pair.
            int returnCode = response.getReturnCode();
            switch (returnCode) {
                case 0:
                    message = response.getResponse();
                    if (DBDigiPass.DEBUG_MODE) Log.e(TAG, StringTable.get(1697));
                    if (message != null && !message.isEmpty()) {
                        callbackContext.success(message);
                    } else {
                        callbackContext.sendPluginResult(pluginErrorResult(StringTable.get(1694), StringTable.get(1692)));
                    }
                    break;
                case -4029:
                    callbackContext.sendPluginResult(pluginErrorResult(StringTable.get(1691), StringTable.get(1698)));
                    break;
                case -4030:
                    callbackContext.sendPluginResult(pluginErrorResult(StringTable.get(1695), StringTable.get(1699)));
                    break;
                default:
                    callbackContext.sendPluginResult(pluginErrorResult(StringTable.get(1690), StringTable.get(1696)));
                    break;
            }

        } else if (action.equals(StringTable.get(1688))) {
            // The delete branch removes two keys, then deletes the whole storage. An exception
            // from any step skips the steps after it, so a failure in the first removal leaves the
            // storage file in place.
            try {

                removeSSforKey(StringTable.get(1707), cordova.getActivity().getApplicationContext());
                removeSSforKey(StringTable.get(1708), cordova.getActivity().getApplicationContext());
                removeSecureStorage(cordova.getActivity().getApplicationContext());
                callbackContext.sendPluginResult(pluginSuccessResult(StringTable.get(1709)));
            } catch (SecureStorageSDKException e) {
                // -4305 gets its own error text; other storage error codes share the initial
                // message.
                if (e.getErrorCode() == -4305) {
                    callbackContext.sendPluginResult(pluginErrorResult(StringTable.get(1710), StringTable.get(1692)));
                } else {
                    // message still holds its initial table value here.
                    callbackContext.sendPluginResult(pluginErrorResult(StringTable.get(1695), message));
                }
            } catch (DeviceBindingSDKException e) {
                if (DEBUG_MODE) e.printStackTrace();
                callbackContext.sendPluginResult(pluginErrorResult(StringTable.get(1691), message));
            } catch (IOException e) {
                if (DEBUG_MODE) e.printStackTrace();
                callbackContext.sendPluginResult(pluginErrorResult(StringTable.get(1694), message));
            }

        } else if (action.equals(StringTable.get(1687))) {

            // arr stays null when the JSON read fails and is passed to generateSIgnature that way.
            String[] arr = null;

            try {
                JSONObject jsonObject = args.getJSONObject(0);
                // Reads the first argument under the same key the OTP branch uses; the value
                // becomes activationPassword and is the PIN passed to generateSIgnature.
                activationPassword = jsonObject.getString(StringTable.get(1693));
                JSONObject jsonVars = args.getJSONObject(1);
                JSONArray vars = jsonVars.getJSONArray(StringTable.get(1700));

                if (vars != null) {
                    int len = vars.length();
                    arr = new String[len];
                    for (int i = 0; i < len; i++) {
                        // optString turns non-string elements, such as numbers, into their text.
                        arr[i] = vars.optString(i);
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            GenerationResponse responseSignature = generateSIgnature(arr, activationPassword, this.mActivity);
            // Null when generateSIgnature has already sent its error.
            if (responseSignature == null) return true;
            // Mapped like the OTP branch: zero needs a non-empty signature, and each error code
            // picks different table strings.
            int returnCodeSignature = responseSignature.getReturnCode();
            switch (returnCodeSignature) {
                case 0:
                    message = responseSignature.getResponse();
                    if (DBDigiPass.DEBUG_MODE) Log.e(TAG, StringTable.get(1702));
                    if (message != null && !message.isEmpty()) {
                        callbackContext.success(message);
                    } else {
                        callbackContext.sendPluginResult(pluginErrorResult(StringTable.get(1694), StringTable.get(1703)));
                    }
                    break;
                case -4029:
                    callbackContext.sendPluginResult(pluginErrorResult(StringTable.get(1695), StringTable.get(1704)));
                    break;
                case -4030:
                    callbackContext.sendPluginResult(pluginErrorResult(StringTable.get(1705), StringTable.get(1706)));
                    break;
                default:
                    callbackContext.sendPluginResult(pluginErrorResult(StringTable.get(1690), StringTable.get(1701)));
                    break;
            }
        }
        // Every path returns true, including an action that matches no branch, which then gets no
        // result.
        return true;
    }

    /**
     * Returns null when storage, binding or config loading fails, after sending an error through
     * callbackContext. A non-null response can still carry a non-zero return code.
     */
    private GenerateDerivationCodeResponse generateDerivationCode(CallbackContext callbackContext) {
        String DERIVATION_KEY = StringTable.get(1611);
        String token = StringTable.get(1612);
        String errorMessage = StringTable.get(1613);
        String errorName = StringTable.get(1614);
        GenerateDerivationCodeResponse derivationCodeResponse = null;
        try {

            String configFile = StringTable.get(1615);

            String deviceIdKey = StringTable.get(1617);
            String SECURITY_PASS = StringTable.get(1618);
            Properties prop = new Properties();
            // The config is read from the app's assets on each call; an IOException here sends the
            // error result and leaves the response null.
            try (InputStream in = cordova.getActivity().getAssets().open(configFile)) {
                prop.load(in);
            }
            String salt = prop.getProperty(StringTable.get(1616));
            // The fingerprint built from the config property is used both to open the storage here
            // and to write it back below.
            String deviceId = DeviceBindingSDK.getDeviceFingerprint(prop.getProperty(deviceIdKey), cordova.getActivity());
            SecureStorageSDK ss = SecureStorageSDK.init(token, deviceId, 8000, cordova.getActivity());
            salt = DeviceBindingSDK.getDeviceFingerprint(salt, cordova.getActivity());
            // Reads two stored byte arrays and combines them with activationPassword and the
            // fingerprinted salt; the caller interprets the SDK's return code.
            derivationCodeResponse = DigipassSDK.generateDerivationCode(ss.getBytes(SECURITY_PASS),
                    ss.getBytes(DERIVATION_KEY), activationPassword, 0L, 3, salt, null);

            // A second storage handle, opened with the same token and fingerprint, stores the new
            // dynamic vector under the key just read, so the next derivation starts from this
            // state.
            SecureStorageSDK ss2 = SecureStorageSDK.init(token, deviceId, 8000, cordova.getActivity());
            ss2.putBytes(DERIVATION_KEY, derivationCodeResponse.getDynamicVector());
            ss2.write(deviceId, 8000, cordova.getActivity());
        } catch (SecureStorageSDKException | DeviceBindingSDKException | IOException e) {
            // If the exception comes before the SDK call, null is returned. If it comes from the
            // write-back, the response already generated is still returned after this error is
            // sent.
            callbackContext.sendPluginResult(pluginErrorResult(errorName, errorMessage));
        }

        return derivationCodeResponse;
    }

    /**
     * Reads the activation password from the response and starts DSAPP registration with it. The
     * client IV, CHS key, nonce, private key and encrypted public key are kept for the activation
     * step; when any step fails they stay null, not what an earlier call left.
     */
    private String processRegistrationResponse(String responseInString) {

        clientIV = chsKey = clientNonce = clientPrivateKey = encryptedClientPublicKeyAndNonce = null;
        String mask = StringTable.get(1645);
        String SUB = StringTable.get(1646);
        String LOG = StringTable.get(1647);
        JSONObject object = null;
        try {
            if (DEBUG_MODE)
                Log.e(TAG, LOG);
            // Expects a JSON object whose nested response object carries the activation password;
            // a missing key throws JSONException and leaves the cleared fields null.
            object = new JSONObject(responseInString);
            JSONObject response = object.getJSONObject(StringTable.get(1648));
            activationPassword = response.getString(StringTable.get(1649));
            // The password is overwritten with the mask in the parsed copy, so the returned JSON
            // does not carry it.
            response.put(StringTable.get(1650), mask);
            // All five values come from this one DSAPP call, so after a DSAPPException none of
            // them is set.
            InitializeRegistrationDataResponse clientResp = DSAPPClient.initializeRegistrationDataV1(activationPassword);
            clientIV = clientResp.getClientInitialVector();
            chsKey = clientResp.getChsKey();
            clientNonce = clientResp.getClientNonce();
            clientPrivateKey = clientResp.getClientPrivateKey();
            encryptedClientPublicKeyAndNonce = clientResp.getEncryptedClientPublicKeyAndNonce();
            if (DEBUG_MODE)
                Log.e(TAG, SUB);
        } catch (JSONException e) {
            if (DEBUG_MODE)
                e.printStackTrace();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
        } catch (DSAPPException e) {
            if (DEBUG_MODE)
                e.printStackTrace();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
        }
        // Returns the masked JSON, or the mask alone when parsing failed; execute does not use the
        // returned value.
        return object != null ? object.toString() : mask;
    }

    /**
     * Method create plugin success result
     *
     * @param result String
     * @return PluginResult
     */
    private PluginResult pluginSuccessResult(String result) {
        return new PluginResult(PluginResult.Status.OK, result);
    }

    /**
     * Method create plugin error result
     *
     * @param error String
     * @return PluginResult
     */
    private PluginResult pluginErrorResult(String error, String msg) {
        // Concatenates error and msg between three fixed table strings into one ERROR string;
        // neither argument is escaped.
        return new PluginResult(PluginResult.Status.ERROR, StringTable.get(1619) + error + StringTable.get(1620) + msg + StringTable.get(1621));
    }

    private String registerDigiPass(JSONObject jsonObject) {
        String saltCheck = null;
        try {
            Properties prop = new Properties();
            // Reads the config from the assets of the activity captured in initialize.
            try (InputStream in = this.mActivity.getAssets().open(StringTable.get(1656))) {
                prop.load(in);
            }
            String saltRegister = prop.getProperty(StringTable.get(1657));
            // The salt property is turned into a device fingerprint; on a binding or IO failure
            // saltCheck stays null.
            saltRegister = DeviceBindingSDK.getDeviceFingerprint(saltRegister, this.mActivity.getApplicationContext());
            saltCheck = saltRegister;
        } catch (DeviceBindingSDKException e) {
            e.getErrorCode();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // TextUtils.isEmpty treats null and an empty fingerprint alike, and returns the status
        // string without touching the JSON.
        if (TextUtils.isEmpty(saltCheck)) {
            return StringTable.get(1658);
        }
        try {

            // The device data is a JSON string inside the argument. It is parsed and two nested
            // objects are walked; the fingerprint, Build.MANUFACTURER and Build.MODEL go into the
            // inner one, and a fixed value goes into an object nested further.
            String deviceData = jsonObject.getString(StringTable.get(1659));
            JSONObject upd = new JSONObject(deviceData);
            JSONObject info = upd.getJSONObject(StringTable.get(1660)).getJSONObject(StringTable.get(1661));
            info.put(StringTable.get(1662), saltCheck);
            info.put(StringTable.get(1663), Build.MANUFACTURER);
            info.put(StringTable.get(1664), Build.MODEL);
            info.getJSONObject(StringTable.get(1665)).put(StringTable.get(1666), StringTable.get(1667));
            return upd.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // JSON failures fall through to the same status string used for fingerprint failures.
        return StringTable.get(1658);
    }


    /**
     * Method add activate param to
     * response from registration
     *
     * @param jsonObject Object to update
     * @param clientPublicKey String
     * @param clientIV String
     * @return String
     */
    public String activateDigiPass(JSONObject jsonObject,
                                   String clientPublicKey,
                                   String clientIV) {
        String status = StringTable.get(1668);
        // An empty key or IV, as a failed processRegistrationResponse leaves them, returns only
        // the status string.
        if (TextUtils.isEmpty(clientPublicKey) || TextUtils.isEmpty(clientIV))
            return status;
        try {
            String deviceData = jsonObject.getString(StringTable.get(1669));
            JSONObject upd = new JSONObject(deviceData);
            upd.put(StringTable.get(1670), clientPublicKey);
            upd.put(StringTable.get(1671), clientIV);
            // The same status string is added to the JSON, so a success result carries it too.
            upd.put(StringTable.get(1672), status);
            return upd.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Method add bind params to
     * response from activation request
     */
    public String bindDigiPass(JSONObject jsonObject, String derivationCode, String xServerNonce, String clientIV) {
        String status = StringTable.get(1673);
        // Any null or empty argument returns only the status string; for example, a derivation
        // code of abc with an empty nonce returns that string without parsing the JSON.
        if (derivationCode == null || xServerNonce == null || clientIV == null
                || derivationCode.isEmpty() || xServerNonce.isEmpty() || clientIV.isEmpty())
            return status;

        try {
            String deviceData = jsonObject.getString(StringTable.get(1674));
            JSONObject upd = new JSONObject(deviceData);
            upd.put(StringTable.get(1675), clientIV);
            upd.put(StringTable.get(1676), derivationCode);
            upd.put(StringTable.get(1677), xServerNonce);
            // Five keys are removed after the three values are added; JSONObject.remove on an
            // absent key does nothing, so these keys need not be present.
            upd.remove(StringTable.get(1678));
            upd.remove(StringTable.get(1679));
            upd.remove(StringTable.get(1680));
            upd.remove(StringTable.get(1681));
            upd.remove(StringTable.get(1682));
            return upd.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return status;
    }


    /**
     * Method generate OTP code
     */
    public GenerationResponse generateOTP(Activity activity, String pinCode) {
        GenerationResponse response = null;
        String configFileName = StringTable.get(1714);
        String pinKey = StringTable.get(1715);
        String OTP_KEY = StringTable.get(1711);
        String SECURITY_PASS = StringTable.get(1718);
        String token = StringTable.get(1717);
        String errorMessage = StringTable.get(1712);
        String errorName = StringTable.get(1713);
        try {
            Properties prop = new Properties();
            try (InputStream in = activity.getAssets().open(configFileName)) {
                prop.load(in);
            }
            // Both config properties are turned into device fingerprints: the first becomes the
            // last argument of generateResponseOnly, and the second opens and rewrites the
            // storage.
            String result = prop.getProperty(pinKey);
            String salt = prop.getProperty(StringTable.get(1716));
            result = DeviceBindingSDK.getDeviceFingerprint(result, activity);
            salt = DeviceBindingSDK.getDeviceFingerprint(salt, activity);
            SecureStorageSDK ss = SecureStorageSDK.init(token, salt,
                    8000, activity);
            // Uses the stored security bytes and the current dynamic vector under OTP_KEY, with
            // pinCode as the PIN.
            response = DigipassSDK.generateResponseOnly(ss.getBytes(SECURITY_PASS),
                    ss.getBytes(OTP_KEY), pinCode, 0L, 1, result);
            // The new dynamic vector replaces the stored one and the file is written back, so the
            // next OTP is computed from the updated state.
            ss.putBytes(OTP_KEY, response.getDynamicVector());
            ss.write(salt, 8000, activity);
        } catch (DeviceBindingSDKException e) {
            if (DEBUG_MODE) e.printStackTrace();
            mCallbackContext.sendPluginResult(pluginErrorResult(errorName, errorMessage));
        } catch (SecureStorageSDKException ex) {
            // Storage error -4305 gets its own message. Every error here goes through
            // mCallbackContext, the context of the latest execute call.
            if (ex.getErrorCode() == -4305) {
                mCallbackContext.sendPluginResult(pluginErrorResult(errorName, StringTable.get(1719)));
            } else {
                mCallbackContext.sendPluginResult(pluginErrorResult(errorName, errorMessage));
            }
        } catch (Exception eex) {
            if (DEBUG_MODE) eex.printStackTrace();
            mCallbackContext.sendPluginResult(pluginErrorResult(errorName, errorMessage));
        }
        return response;
    }

    /**
     * Method generate signature
     */
    public GenerationResponse generateSIgnature(String[] variables, String pinCode, Activity activity) {
        GenerationResponse response = null;
        String configFileName = StringTable.get(1723);
        String pinKey = StringTable.get(1724);
        String OTP_KEY = StringTable.get(1720);
        String SECURITY_PASS = StringTable.get(1727);
        String token = StringTable.get(1726);
        String errorMessage = StringTable.get(1721);
        String errorName = StringTable.get(1722);
        try {
            Properties prop = new Properties();
            try (InputStream in = activity.getAssets().open(configFileName)) {
                prop.load(in);
            }
            // Same config, fingerprint and storage steps as generateOTP, but the SDK call also
            // takes the variables array.
            String result = prop.getProperty(pinKey);
            String salt = prop.getProperty(StringTable.get(1725));
            result = DeviceBindingSDK.getDeviceFingerprint(result, activity);
            salt = DeviceBindingSDK.getDeviceFingerprint(salt, activity);
            SecureStorageSDK ss = SecureStorageSDK.init(token, salt, 8000, activity);
            response = DigipassSDK.generateSignature(ss.getBytes(SECURITY_PASS),
                    ss.getBytes(OTP_KEY), variables, pinCode,
                    0L, 2, result);
            // As in generateOTP, the dynamic vector is written back so the next signature uses the
            // new state.
            ss.putBytes(OTP_KEY, response.getDynamicVector());
            ss.write(salt, 8000, activity);
        } catch (DeviceBindingSDKException e) {
            e.printStackTrace();
            mCallbackContext.sendPluginResult(pluginErrorResult(errorName, errorMessage));
        } catch (SecureStorageSDKException ex) {
            ex.printStackTrace();
            mCallbackContext.sendPluginResult(pluginErrorResult(errorName, errorMessage));
        } catch (Exception eex) {
            eex.printStackTrace();
            mCallbackContext.sendPluginResult(pluginErrorResult(errorName, StringTable.get(1728)));

        }
        return response;
    }

    /**
     * Method remove key from secure storage
     * @throws SecureStorageSDKException
     * @throws DeviceBindingSDKException
     * @throws IOException
     */
    public void removeSSforKey(String key, Context activity) throws SecureStorageSDKException, DeviceBindingSDKException, IOException {

        // A null or empty key returns at once, before any config or storage access.
        if (key == null || key.isEmpty()) {
            return;
        }
        String configFile = StringTable.get(1729);
        String deviceIdKey = StringTable.get(1730);
        String token = StringTable.get(1731);
        Properties prop = new Properties();
        try (InputStream in = activity.getAssets().open(configFile)) {
            prop.load(in);
        }
        // Opens storage with a fingerprint from the config, removes the key and writes the file
        // back; every exception goes to the caller.
        String deviceId = DeviceBindingSDK.getDeviceFingerprint(prop.getProperty(deviceIdKey), activity);
        SecureStorageSDK ss = SecureStorageSDK.init(token, deviceId, 8000, activity);
        ss.remove(key);
        ss.write(deviceId, 8000, activity);
    }

    /**
     * Method delete secure storage
     * @throws SecureStorageSDKException
     */
    public void removeSecureStorage(Context activity) throws SecureStorageSDKException {
        // Deletes the storage file named by a fixed table string, without the fingerprinted open
        // that removeSSforKey performs.
        SecureStorageSDK.delete(StringTable.get(1732), activity);
    }

    /**
     * Method process response from activation request,
     * masks passed keys,
     * initialize activation SDK + initialize storage,
     * add activation data to storage.
     * Returns null when any of these steps fails.
     */
    private String processActivationResponse(String response) {

        String CLIENT_IV_KEY = StringTable.get(1622);
        String ENC_SERVER_KEY = StringTable.get(1623);
        String ACTIVATION_CODE_KEY = StringTable.get(1624);
        String mask = StringTable.get(1625);
        String LOG_MIXED_KEY = StringTable.get(1627);
        String LOG = StringTable.get(1628);
        JSONObject object = null;
        try {
            if (DEBUG_MODE)
                Log.e(TAG, LOG);
            object = new JSONObject(response);
            JSONObject result = object.getJSONObject(StringTable.get(1629));
            JSONObject certificate = result.getJSONObject(StringTable.get(1630));
            // The server nonce is read from an object nested in the certificate, while the
            // activation code, encrypted server key and client IV come from the result object.
            String serverNonce = certificate.getJSONObject(StringTable.get(1631)).getString(StringTable.get(1632));
            String activationCode = result.getString(ACTIVATION_CODE_KEY);
            String encryptedPublicKeyAndNonce = result.getString(ENC_SERVER_KEY);
            String clientIV = result.getString(CLIENT_IV_KEY);
            // After being read, those three values are replaced by the mask in the parsed copy, so
            // the returned JSON does not carry them.
            result.put(ACTIVATION_CODE_KEY, mask);
            result.put(ENC_SERVER_KEY, mask);
            result.put(CLIENT_IV_KEY, mask);
            String TOKEN = StringTable.get(1633);
            if (DEBUG_MODE)
                Log.e(TAG, LOG_MIXED_KEY);
            // Needs the chsKey, clientPrivateKey and clientNonce fields that
            // processRegistrationResponse set on this instance, combined with the values just
            // read.
            DecryptActivationDataResponse decryptedResp = DSAPPClient.decryptActivationData(chsKey, clientPrivateKey, encryptedPublicKeyAndNonce, activationCode, serverNonce, TOKEN, clientNonce, clientIV);
            dfad = decryptedResp.getFad();
            xServerNonce = decryptedResp.getEncryptedServerNonce();
            // this. is needed because the local clientIV shadows the field. The decrypted IV
            // replaces the registration IV and is what the binding branch sends.
            this.clientIV = decryptedResp.getClientInitialVector();
            Properties prop = new Properties();
            try (InputStream in = cordova.getActivity().getAssets().open(StringTable.get(1639))) {
                prop.load(in);
            }
            String pinKey = prop.getProperty(StringTable.get(1640));
            String salt = prop.getProperty(StringTable.get(1641));
            pinKey = DeviceBindingSDK.getDeviceFingerprint(pinKey, cordova.getActivity());
            // Activates the token from the decrypted data and activationPassword, with the
            // fingerprinted pin key property as an argument.
            ActivationResponse activationResponse = DigipassSDK.activateOnlineWithFingerprint(dfad, null, null, null, activationPassword, pinKey, null);
            salt = DeviceBindingSDK.getDeviceFingerprint(salt, cordova.getActivity());
            // The static and dynamic vectors are stored under two keys in a storage file opened
            // with the fingerprinted salt, then written back using the application context.
            SecureStorageSDK ss = SecureStorageSDK.init(StringTable.get(1642), salt, 8000, cordova.getActivity());
            ss.putBytes(StringTable.get(1643), activationResponse.getStaticVector());
            ss.putBytes(StringTable.get(1644), activationResponse.getDynamicVector());
            ss.write(salt, 8000, cordova.getActivity().getApplicationContext());

        } catch (JSONException e) {
            if (DEBUG_MODE)
                e.printStackTrace();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            return null;
        } catch (DSAPPException e) {
            if (DEBUG_MODE)
                e.printStackTrace();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            return null;
        } catch (DeviceBindingSDKException e) {
            if (DEBUG_MODE)
                e.printStackTrace();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            return null;
        } catch (SecureStorageSDKException e) {
            if (DEBUG_MODE)
                e.printStackTrace();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            return null;
        } catch (IOException e) {
            if (DEBUG_MODE)
                e.printStackTrace();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            return null;
        }
        return object != null ? object.toString() : mask;
    }

}
