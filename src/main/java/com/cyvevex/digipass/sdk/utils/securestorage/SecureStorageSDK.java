package com.cyvevex.digipass.sdk.utils.securestorage;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKCryptoResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;

import stringpool.StringPool;

/**
 * This class provides a password-protected secure storage.
 * <p>
 * One can store values (Strings or byte arrays) referenced with keys in a file. The file can be protected by a password
 * and a CPU hard iteration factor. The password must be given to retrieve values from the method
 * {@link #init(String, String, int, Context)}. Storage are entirely encrypted, nor the keys nor the values are stored in
 * clear inside the file. Values can be retrieved or updated with the same password. The integrity of the storage file is
 * verified by a checksum when it is loaded. If necessary {@link #write(String, int, Context)} enables to change the
 * password or iteration factor.
 * <p>
 * The number of iterations is tied to the CPU performance and desired user experience.
 */
public class SecureStorageSDK {

    /**
     * The version of the library.
     */
    public static final String VERSION = null;

    public static final int FILENAME_MAX_LENGTH = 0;

    public static final int STORAGE_KEY_MAX_LENGTH = 0;

    // Registers this class with the encoded string table before any string is read from it.
    static {
        StringPool.load(SecureStorageSDK.class, 77);
    }

    /*
     * Separators used in the serialized store content.
     */
    private static final String entrySeparator = UtilitiesSDK.xsVUhL4q6C(StringPool.get(775));
    private static final String fieldSeparator = UtilitiesSDK.xsVUhL4q6C(StringPool.get(776));

    // Placeholder key material.
    private static final byte[] seedPart1 = new byte[16];
    private static final byte[] seedPart2 = new byte[16];
    private static final byte[] seedPart3 = new byte[16];
    private static final byte[] seedPart4 = new byte[16];

    private static final byte[] keyPart1 = new byte[16];
    private static final byte[] keyPart2 = new byte[16];
    private static final byte[] keyPart3 = new byte[16];
    private static final byte[] keyPart4 = new byte[16];

    private static final byte[] wrappingKey = new byte[16];

    private static final byte[] macKey = new byte[16];

    private static final String formatTagV1 = UtilitiesSDK.xsVUhL4q6C(StringPool.get(777));
    private static final String formatTagV2 = UtilitiesSDK.xsVUhL4q6C(StringPool.get(778));
    private static final String formatTagV3 = UtilitiesSDK.xsVUhL4q6C(StringPool.get(779));
    private static final String headerPrefix = UtilitiesSDK.xsVUhL4q6C(StringPool.get(780));
    private static final String currentHeaderPrefix = headerPrefix;
    private static final String filePrefix = UtilitiesSDK.xsVUhL4q6C(StringPool.get(781));
    private static boolean secureHardwareEnabled = true;
    private static final String keyStoreProvider = UtilitiesSDK.xsVUhL4q6C(StringPool.get(782));
    private static final String macAlgorithm = UtilitiesSDK.xsVUhL4q6C(StringPool.get(783));
    private static String packageName = null;

    private final String storeName;
    private Map<String, byte[]> stringValues;
    private Map<String, byte[]> bytesValues;
    /**
     * Random per-instance session key. Values stay encrypted under it in memory, and it is never
     * written to the file.
     */
    private byte[] encryptionKey;
    /**
     * One IV serves every value of this instance.
     */
    private byte[] iv;

    /**
     * Initializes a secure storage SDK instance, retrieving content from the internal storage if present. If the
     * specified file does not yet exist, it will be created at the first call to {@link #write(String, int,
     * Context)}.
     * <p>
     * Even if the specified file is present, it may be empty.
     *
     * @param storeName  The name of the secure storage file. Only the 26 alphabet characters, digits '0'-'9' and '-',
     *                   '_' and '.' are allowed. Must have at most 100 characters and at least 1.
     * @param password   The password used to protect the store.
     * @param iterations Number of iterations (1 or more).
     * @param context    The Android context of the application. Must not be null.
     * @return The new SDK instance.
     * @throws SecureStorageSDKException Error while loading the secure storage or invalid parameter value (see {@link
     *                                   SecureStorageSDKException}).
     */
    public static SecureStorageSDK init(String storeName, String password, int iterations, Context context)
            throws SecureStorageSDKException {
        return new SecureStorageSDK(storeName, password, iterations, context);
    }

    /**
     * The session key and IV must be set before loadStore runs, because restoreEntries re-encrypts
     * every loaded value with them. If the file is missing or shorter than a format tag, the store
     * starts with empty maps, and nothing reaches disk until write is called.
     */
    private SecureStorageSDK(String storeName, String password, int iterations, Context context)
            throws SecureStorageSDKException {
        try {
            checkContext(context);
            validateFileName(storeName);
            checkPositive(iterations);

            // packageName is static, so the most recent init decides the package-name alias for
            // every instance.
            packageName = context.getPackageName();
            this.storeName = storeName;

            encryptionKey = randomBytes(32);
            iv = randomBytes(16);

            if (storeExists(storeName, context)) {
                if (loadStore(password, iterations, storeName, context)) {
                    deleteKey();
                    write(password, iterations, context);
                }
            } else {
                stringValues = new HashMap<String, byte[]>();
                bytesValues = new HashMap<String, byte[]>();
            }
        } catch (SecureStorageSDKException sde) {
            throw sde;
        } catch (Exception e) {
            throw new SecureStorageSDKException(-4300, e);
        }
    }

    /**
     * One keystore alias per store name: the hex of a hash over the name plus a fixed suffix. A
     * hash failure throws.
     */
    private String keyAlias() throws SecureStorageSDKException {
        UtilitiesSDKCryptoResponse res = UtilitiesSDK.hash(
                (byte) 3, (storeName + StringPool.get(784)).getBytes());

        if (res.getReturnCode() != 0) {
            throwErrorCode(res.getReturnCode());
        }

        return UtilitiesSDK.bytesToHexa(res.getOutputData());
    }

    private static byte[] randomBytes(int size) throws SecureStorageSDKException {
        UtilitiesSDKCryptoResponse res = UtilitiesSDK.generateRandomByteArray(size);

        if (res.getReturnCode() != 0) {
            throwErrorCode(res.getReturnCode());
        }

        return res.getOutputData();
    }

    private static byte[] decryptWithMasterKey(byte[] ctx, String unwrapDataString)
            throws SecureStorageSDKException {
        UtilitiesSDKCryptoResponse res = UtilitiesSDK.decryptAESCTRWithMasterKey(
                ctx, UtilitiesSDK.hexaToBytes(unwrapDataString));
        if (res.getReturnCode() != 0) {
            throwErrorCode(res.getReturnCode());
        }

        return res.getOutputData();
    }

    /**
     * Writes the current file content with the specified password and iteration number.
     * <p>
     * It is possible to change the password and iteration number by changing the parameters of the method.
     *
     * @param password   The password used to protect the store.
     * @param iterations Number of iterations (1 or more).
     * @param context    The Android context of the application. Must not be null.
     * @throws SecureStorageSDKException Error while writing the secure storage or invalid parameter value (see {@link
     *                                   SecureStorageSDKException}).
     */
    public void write(String password, int iterations, Context context)
            throws SecureStorageSDKException {
        try {
            checkContext(context);
            checkPositive(iterations);

            // The keystore key must exist before deriving; otherwise the derived key skips the
            // keystore HMAC step.
            if (isProtectedBySecureHardware() && !hasKeyAlias()) {
                createHardwareKey();
            }

            byte[] wrapKey = decryptWithMasterKey(wrappingKey, StringPool.get(791));

            byte[] encryptKey = new byte[32];

            // If the derivation finds the keystore key but cannot read its KeyInfo, the key is
            // recreated and the derivation repeated. Any exception drops the key and derives
            // without the keystore HMAC. The V3 retry in loadStore can read such a file back.
            try {
                if (deriveKey(password, iterations, wrapKey, isKeyUsable(), encryptKey)) {
                    deleteKey();
                    createHardwareKey();
                    deriveKey(password, iterations, wrapKey, isKeyUsable(), encryptKey);
                }
            } catch (Exception e) {
                deleteKey();
                deriveKey(password, iterations, wrapKey, false, encryptKey);
            }

            saveStore(encryptKey, context);

            // Key material is wiped only after a successful save; an exception skips these lines.
            UtilitiesSDK.resetBytesArray(encryptKey);
            UtilitiesSDK.resetBytesArray(wrapKey);
        } catch (SecureStorageSDKException sde) {
            throw sde;
        } catch (Exception e) {
            throw new SecureStorageSDKException(-4300, e);
        }
    }

    /**
     * Writes the String value associated with the specified key.
     * <p>
     * The value for the given key is only stored in memory. Only the {@link #write(String, int, Context)} method
     * ensures persistence on device.
     *
     * @param key   The key associated with the value. The key must be unique in the storage file. Only the 26 alphabet
     *              characters and the digits '0'-'9' are allowed. It must have at most 100 characters and at least 1.
     * @param value The String value associated with the key. Must not be null.
     * @throws SecureStorageSDKException Error while writing the secure storage or invalid parameter value (see {@link
     *                                   SecureStorageSDKException}).
     */
    public void putString(String key, String value) throws SecureStorageSDKException {
        try {
            validateKey(key);
            validateValue(value);

            // A key lives in only one map, so storing a string drops any byte value under the same
            // key; getBytes on that key then fails with -4315.
            if (bytesValues.containsKey(key)) {
                bytesValues.remove(key);
            }

            stringValues.put(key, encryptValue(value.getBytes()));
        } catch (SecureStorageSDKException sde) {
            throw sde;
        } catch (Exception e) {
            throw new SecureStorageSDKException(-4300, e);
        }
    }

    /**
     * Writes the byte array value associated with the specified key.
     * <p>
     * The value for the given key is only stored in memory. Only the {@link #write(String, int, Context)} method
     * ensures persistence on device.
     *
     * @param key   The key associated with the value. The key must be unique in the storage file. Only the 26 alphabet
     *              characters and the digits '0'-'9' are allowed. It must have at most 100 characters and at least 1.
     * @param value The byte array value associated with the key. Must not be null.
     * @throws SecureStorageSDKException Error while writing the secure storage or invalid parameter value (see {@link
     *                                   SecureStorageSDKException}).
     */
    public void putBytes(String key, byte[] value) throws SecureStorageSDKException {
        try {
            validateKey(key);
            checkNotNull(value);

            // Storing bytes drops any string under the same key; getString on that key then fails
            // with -4315.
            if (stringValues.containsKey(key)) {
                stringValues.remove(key);
            }

            bytesValues.put(key, encryptValue(value));
        } catch (SecureStorageSDKException sde) {
            throw sde;
        } catch (Exception e) {
            throw new SecureStorageSDKException(-4300, e);
        }
    }

    /**
     * Removes a value from the storage file.
     * <p>
     * The value for the given key is only removed from memory. Only the {@link #write(String, int, Context)} method
     * ensures persistence on device.
     *
     * @param key The key associated with the value. The key must be unique in the storage file. Only the 26 alphabet
     *            characters and the digits '0'-'9' are allowed. It must have at most 100 characters and at least 1.
     * @throws SecureStorageSDKException Error while writing the secure storage or invalid parameter value (see {@link
     *                                   SecureStorageSDKException}).
     */
    public void remove(String key) throws SecureStorageSDKException {
        try {
            validateKey(key);

            if (stringValues.containsKey(key)) {
                stringValues.remove(key);
            } else if (bytesValues.containsKey(key)) {
                bytesValues.remove(key);
            } else {
                throw new SecureStorageSDKException(-4311);
            }
        } catch (SecureStorageSDKException sde) {
            throw sde;
        } catch (Exception e) {
            throw new SecureStorageSDKException(-4300, e);
        }
    }

    /**
     * Returns the String value associated with the specified key.
     *
     * @param key The key to be found. The key must be unique in the storage file. It must have no more than 100
     *            characters and at least 1. Only the 26 alphabet characters and the digits '0'-'9' are allowed.
     * @return The String value associated with the key.
     * @throws SecureStorageSDKException Error while reading the secure storage or invalid parameter value (see {@link
     *                                   SecureStorageSDKException}).
     */
    public String getString(String key) throws SecureStorageSDKException {
        try {
            validateKey(key);

            // A key held as bytes is reported as a type mismatch (-4315), not as a missing key.
            if (bytesValues.containsKey(key)) {
                throw new SecureStorageSDKException(-4315);
            }

            if (stringValues.containsKey(key)) {
                return new String(decryptValue(stringValues.get(key)));
            } else {
                throw new SecureStorageSDKException(-4311);
            }
        } catch (SecureStorageSDKException sde) {
            throw sde;
        } catch (Exception e) {
            throw new SecureStorageSDKException(-4300, e);
        }
    }

    /**
     * Returns the byte array value associated with the specified key.
     *
     * @param key The key to be found. The key must be unique in the storage file. It must have no more than 100
     *            characters and at least 1. Only the 26 alphabet characters and the digits '0'-'9' are allowed.
     * @return The byte array value associated with the key.
     * @throws SecureStorageSDKException Error while reading the secure storage or invalid parameter value (see {@link
     *                                   SecureStorageSDKException}).
     */
    public byte[] getBytes(String key) throws SecureStorageSDKException {
        try {
            validateKey(key);

            if (stringValues.containsKey(key)) {
                throw new SecureStorageSDKException(-4315);
            }

            if (bytesValues.containsKey(key)) {
                return decryptValue(bytesValues.get(key));
            } else {
                throw new SecureStorageSDKException(-4311);
            }
        } catch (SecureStorageSDKException sde) {
            throw sde;
        } catch (Exception e) {
            throw new SecureStorageSDKException(-4300, e);
        }
    }

    /**
     * Returns a map of all key-value association (both {@link String} values and byte array values) present in the
     * storage file. The keys of the map are {@link String} and the values are {@link Object}. The type of each value
     * can be String or byte array thus it may be necessary to check the type to know how to interpret the object in the
     * map.
     *
     * @return A map of key-value pairs stored in the file.
     * @throws SecureStorageSDKException Error while reading the secure storage (see {@link SecureStorageSDKException}).
     */
    public Map<String, Object> getAll() throws SecureStorageSDKException {
        // The two maps never share a key, so no entry here overwrites another. Unlike the other
        // methods, every error here, SecureStorageSDKException included, is wrapped as -4300.
        try {
            Map<String, Object> result = new HashMap<String, Object>();

            for (Map.Entry<String, byte[]> entry : stringValues.entrySet()) {
                result.put(entry.getKey(), new String(decryptValue(entry.getValue())));
            }

            for (Map.Entry<String, byte[]> entry : bytesValues.entrySet()) {
                result.put(entry.getKey(), decryptValue(entry.getValue()));
            }

            return result;
        } catch (Exception e) {
            throw new SecureStorageSDKException(-4300, e);
        }
    }

    /**
     * Deletes the specified storage file.
     *
     * @param storeName The name of the secure storage file to delete.
     * @param context   The Android context of the application.
     * @throws SecureStorageSDKException Error while deleting the secure storage or invalid parameter value (see {@link
     *                                   SecureStorageSDKException}).
     */
    public static void delete(String storeName, Context context) throws SecureStorageSDKException {
        try {
            validateFileName(storeName);
            checkContext(context);

            // Only the file is removed; keystore entries for this store are not touched. A missing
            // file gives -4304.
            if (fileExists(storeName, context)) {
                context.deleteFile(toFileName(storeName));
            } else {
                throw new SecureStorageSDKException(-4304);
            }
        } catch (SecureStorageSDKException sde) {
            throw sde;
        } catch (Exception e) {
            throw new SecureStorageSDKException(-4300, e);
        }
    }

    /**
     * Checks if the store contains the specified key.
     *
     * @param key The key to check if present in the store.
     * @return {@code true} if the key is present in the store.
     * @throws SecureStorageSDKException Error while searching (see {@link SecureStorageSDKException}).
     */
    public boolean contains(String key) throws SecureStorageSDKException {
        try {
            validateKey(key);

            return stringValues.containsKey(key) || bytesValues.containsKey(key);
        } catch (SecureStorageSDKException sde) {
            throw sde;
        } catch (Exception e) {
            throw new SecureStorageSDKException(-4300, e);
        }
    }

    /**
     * Removes all {@link String} and byte array values from the store. The store remains open and therefore additional
     * values can be added by calling {@link #putString(String, String)} or {@link #putBytes(String, byte[])}.
     *
     * @throws SecureStorageSDKException Error while removing all values (see {@link SecureStorageSDKException}).
     */
    public void clear() throws SecureStorageSDKException {
        try {
            stringValues.clear();
            bytesValues.clear();
        } catch (Exception e) {
            throw new SecureStorageSDKException(-4300, e);
        }
    }

    /**
     * Returns the number of key-value pair present in the store.
     *
     * @return The total number of key-value pair present in the store (the sum of {@link String} values and byte array
     * values).
     * @throws SecureStorageSDKException Error while getting the number of values (see {@link
     *                                   SecureStorageSDKException}).
     */
    public int size() throws SecureStorageSDKException {
        try {
            return stringValues.size() + bytesValues.size();
        } catch (Exception e) {
            throw new SecureStorageSDKException(-4300, e);
        }
    }

    /*
     * Utilities
     */
    private static void checkContext(Context context) throws SecureStorageSDKException {
        if (context == null) {
            throw new SecureStorageSDKException(-4306);
        }
    }

    private static void checkPositive(int value) throws SecureStorageSDKException {
        if (value <= 0) {
            throw new SecureStorageSDKException(-4307);
        }
    }

    private static void validateFileName(String value) throws SecureStorageSDKException {
        if (value == null) {
            throw new SecureStorageSDKException(-4301);
        }

        // '-', '_' and '.' are mapped to a letter so the alphanumeric check accepts them. The
        // length check runs on the unmapped value and allows 1 to 100 characters.
        String checkedName = value.replace('-', 'x').replace('_', 'x').replace('.', 'x');

        if (!UtilitiesSDK.isAlphanumeric(checkedName)) {
            throw new SecureStorageSDKException(-4303);
        }

        if (value.length() == 0 || value.length() > 100) {
            throw new SecureStorageSDKException(-4302);
        }
    }

    private static void validateKey(String value) throws SecureStorageSDKException {
        if (value == null) {
            throw new SecureStorageSDKException(-4308);
        }

        if (value.length() > 100 || value.length() == 0) {
            throw new SecureStorageSDKException(-4309);
        }

        if (!UtilitiesSDK.isAlphanumeric(value)) {
            throw new SecureStorageSDKException(-4310);
        }
    }

    private static void validateValue(String value) throws SecureStorageSDKException {
        if (value == null) {
            throw new SecureStorageSDKException(-4312);
        }

        // Strings are stored raw between separators, so a value containing either separator would
        // split wrongly on load. Byte values are stored as hex and are not checked.
        if (value.contains(entrySeparator) || value.contains(fieldSeparator)) {
            throw new SecureStorageSDKException(-4314);
        }
    }

    private static void checkNotNull(byte[] value) throws SecureStorageSDKException {
        if (value == null) {
            throw new SecureStorageSDKException(-4312);
        }
    }

    /**
     * Values use a different mode argument from the file, and decryptValue must pass the same
     * arguments to reverse this. A failure throws.
     */
    private byte[] encryptValue(byte[] value) throws SecureStorageSDKException {
        UtilitiesSDKCryptoResponse r = UtilitiesSDK.encrypt(
                (byte) 3,
                (byte) 4,
                encryptionKey, iv, value);
        if (r.getReturnCode() != 0) {
            throwErrorCode(r.getReturnCode());
            return null;
        }

        return r.getOutputData();
    }

    private byte[] decryptValue(byte[] value) throws SecureStorageSDKException {
        UtilitiesSDKCryptoResponse r = UtilitiesSDK.decrypt(
                (byte) 3,
                (byte) 4,
                encryptionKey, iv, value);
        if (r.getReturnCode() != 0) {
            throwErrorCode(r.getReturnCode());
            return null;
        }

        return r.getOutputData();
    }

    /**
     * The MAC key is unwrapped with the master key on each call and wiped afterwards. It is used
     * on every save and for loading V3 files.
     */
    private String checksum(byte[] data) throws SecureStorageSDKException {
        byte[] master = decryptWithMasterKey(macKey, StringPool.get(789));

        String result = computeHmac(data, master);

        UtilitiesSDK.resetBytesArray(master);

        return result;
    }

    private String computeHmac(byte[] data, byte[] key)
            throws SecureStorageSDKException {
        UtilitiesSDKCryptoResponse r = UtilitiesSDK.hmac(
                (byte) 3, data, key);
        if (r.getReturnCode() != 0) {
            throwErrorCode(r.getReturnCode());
            return null;
        }

        return UtilitiesSDK.bytesToHexa(r.getOutputData());
    }

    /**
     * Unlike storeExists, a file of any length counts here, including an empty one.
     */
    private static boolean fileExists(String storeName, Context context)
            throws Exception {
        String fileName = toFileName(storeName);

        for (String file : context.fileList()) {
            if (file.equals(fileName)) {
                return true;
            }
        }
        return false;
    }

    /*
     * Only the actual file is considered here, no key is considered.
     * The file must be at least as long as a format tag.
     */
    private static boolean storeExists(String storeName, Context context)
            throws Exception {
        for (String file : context.fileList()) {
            String fileName = toFileName(storeName);

            if (file.equals(fileName)) {
                String path = context.getFilesDir().getAbsolutePath()
                        + StringPool.get(786) + fileName;
                File f = new File(path);

                if (f.exists() && f.length() >= formatTagV1.length()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The four 16-byte parts are packed at offsets 0, 16, 32 and 48 into a 64-byte seed.
     * loadStore passes the seedPart arrays here. This derivation never runs the keystore step.
     */
    private boolean deriveKeyFromParts(String password, int iterations,
                                       byte[] part1, byte[] part2, byte[] part3, byte[] part4,
                                       byte[] encryptKey) throws Exception {
        byte[] seed = new byte[64];

        System.arraycopy(part1, 0, seed, 0, part1.length);
        System.arraycopy(part2, 0, seed, 16, part2.length);
        System.arraycopy(part3, 0, seed, 32, part3.length);
        System.arraycopy(part4, 0, seed, 48, part4.length);

        return deriveKey(password, iterations, seed, false, encryptKey);
    }

    /**
     * Derives 32 bytes from the password with the given seed and iteration count. A null password
     * is derived as an empty byte array, which is wiped afterwards. When verify is set, the
     * derived bytes are HMACed under the keystore key, and the first 32 bytes of that result
     * replace the key in encryptKey. usePackageAlias picks which alias computeMacWithKey uses.
     * Returns computeMacWithKey's result, or false when verify is off.
     */
    private boolean deriveKeyAndVerify(String input, int iterations,
                                       byte[] seed, boolean verify, boolean usePackageAlias, byte[] encryptKey)
            throws Exception {
        boolean recreateKey;
        byte[] inputBytes = (input == null) ? new byte[0] : input.getBytes();

        UtilitiesSDKCryptoResponse r = UtilitiesSDK.deriveKey(
                (byte) 3, inputBytes, seed, iterations, 32);

        UtilitiesSDK.resetBytesArray(inputBytes);

        if (r.getReturnCode() != 0) {
            throwErrorCode(r.getReturnCode());
            return true;
        }

        System.arraycopy(r.getOutputData(), 0, encryptKey, 0, 32);

        if (verify) {
            byte[] hmacKey = new byte[32];

            recreateKey = computeMacWithKey(encryptKey, usePackageAlias, hmacKey);

            System.arraycopy(hmacKey, 0, encryptKey, 0, 32);
        } else {
            recreateKey = false;
        }

        return recreateKey;
    }

    private boolean deriveKey(String input, int iterations, byte[] seed,
                              boolean verify, byte[] encryptKey) throws Exception {
        return deriveKeyAndVerify(input, iterations, seed, verify, false,
                encryptKey);
    }

    /**
     * Writes the header, the hex IV and the hex ciphertext, then appends the checksum of all of
     * that decoded from hex. A fresh IV is drawn on every save. This layout must stay in step with
     * decryptStore, which assumes a 4-character header.
     */
    private void saveStore(byte[] encryptKey, Context context)
            throws Exception {
        String entries = serializeEntries();

        byte[] iv = randomBytes(16);

        UtilitiesSDKCryptoResponse r = UtilitiesSDK.encrypt(
                (byte) 3,
                (byte) 3,
                encryptKey, iv,
                entries.getBytes());
        if (r.getReturnCode() != 0) {
            throwErrorCode(r.getReturnCode());
            return;
        }

        String ivFile = UtilitiesSDK.bytesToHexa(iv);
        String ciphertext = UtilitiesSDK.bytesToHexa(r.getOutputData());

        String content = currentHeaderPrefix + ivFile + ciphertext;
        content += checksum(UtilitiesSDK.hexaToBytes(content));

        writeFile(context, content);
    }

    /**
     * Reads the store in one of three layouts, chosen by its first four characters. The first
     * layout has no IV and no checksum. The other two end with a 64-character hex HMAC, which is
     * checked before anything is decrypted. Returns true when the keystore key was found but its
     * KeyInfo could not be read; the constructor then deletes that key and rewrites the store.
     */
    private boolean loadStore(String password, int iterations,
                              String storeName, Context context) throws Exception {
        boolean recreateKey = false;

        String contentFile = readFile(storeName, context);

        // Needs at least four characters. V2 and V3 files need at least 100 characters for the
        // substrings below.
        String formatTag = contentFile.substring(0, 4);

        boolean noChecksum = formatTag.equals(formatTagV1);
        boolean usePackageAlias = formatTag.equals(formatTagV3);

        UtilitiesSDKCryptoResponse r;

        // V1 files have no checksum and no IV; the ciphertext starts right after the tag.
        if (noChecksum) {
            byte[] encryptKey = new byte[32];

            recreateKey = deriveKeyFromParts(password, iterations, seedPart1,
                    seedPart2, seedPart3, seedPart4, encryptKey);

            String ciphertext = contentFile.substring(4);

            r = UtilitiesSDK.decrypt((byte) 3,
                    (byte) 3, encryptKey, null,
                    UtilitiesSDK.hexaToBytes(ciphertext));

            UtilitiesSDK.resetBytesArray(encryptKey);
        } else {
            byte[] encryptKey;
            String computedMAC;

            // The last 64 characters are the hex HMAC. Everything before them, tag included, is
            // decoded from hex and MACed.
            String content = contentFile.substring(0,
                    contentFile.length() - 64);

            byte[] toCompute = UtilitiesSDK.hexaToBytes(content);

            if (formatTag.equals(formatTagV2)) {
                encryptKey = new byte[32];

                recreateKey = deriveKeyFromParts(password, iterations, seedPart1,
                        seedPart2, seedPart3, seedPart4, encryptKey);

                // The V2 MAC key is the four keyPart arrays packed into 64 bytes; it is wiped
                // after use.
                byte[] hmacKey = new byte[64];

                System.arraycopy(keyPart1, 0, hmacKey, 0, keyPart1.length);
                System.arraycopy(keyPart2, 0, hmacKey, 16, keyPart2.length);
                System.arraycopy(keyPart3, 0, hmacKey, 32, keyPart3.length);
                System.arraycopy(keyPart4, 0, hmacKey, 48, keyPart4.length);

                computedMAC = computeHmac(toCompute, hmacKey);

                UtilitiesSDK.resetBytesArray(hmacKey);
            } else {
                byte[] wrapKey = decryptWithMasterKey(wrappingKey, StringPool.get(785));
                encryptKey = new byte[32];

                recreateKey = deriveKeyAndVerify(password, iterations, wrapKey,
                        isKeyAvailable(usePackageAlias), usePackageAlias, encryptKey);

                computedMAC = checksum(toCompute);

                UtilitiesSDK.resetBytesArray(wrapKey);
            }

            String expectedMAC = contentFile.substring(
                    contentFile.length() - 64, contentFile.length());

            // A checksum mismatch (-4316) stops loading before any decryption.
            if (!computedMAC.equals(expectedMAC)) {
                throw new SecureStorageSDKException(-4316);
            }

            r = decryptStore(contentFile, encryptKey);
        }

        if (r.getReturnCode() != 0) {
            throwErrorCode(r.getReturnCode());
            return recreateKey;
        }

        try {
            restoreEntries(new String(r.getOutputData()));
        } catch (SecureStorageSDKException sde) {
            // A V3 file may have been written without the keystore HMAC step (see the fallback in
            // write). A parse failure is therefore retried once, with a key derived without that
            // step. Any other error code, or any other format, is rethrown.
            if (sde.getErrorCode() == -4305
                    && formatTag.equals(formatTagV3)) {
                byte[] wrapKey = decryptWithMasterKey(wrappingKey, StringPool.get(785));
                byte[] encryptKey = new byte[32];

                recreateKey = deriveKey(password, iterations, wrapKey, false,
                        encryptKey);

                UtilitiesSDK.resetBytesArray(wrapKey);

                r = decryptStore(contentFile, encryptKey);

                if (r.getReturnCode() != 0) {
                    throwErrorCode(r.getReturnCode());
                    return recreateKey;
                }

                restoreEntries(new String(r.getOutputData()));
            } else {
                throw sde;
            }
        }

        return recreateKey;
    }

    /**
     * After the 4-character tag come 32 hex characters of IV, then the hex ciphertext, then 64 hex
     * characters of HMAC. For 48 bytes of ciphertext the file is 4 + 32 + 96 + 64 = 196
     * characters. A file shorter than 100 characters makes the substrings throw. The key array
     * passed in is wiped here, so callers cannot reuse it afterwards.
     */
    private static UtilitiesSDKCryptoResponse decryptStore(String contentFile, byte[] encryptKey) {
        String iv = contentFile.substring(4, 4 + 16 * 2);
        String ciphertext = contentFile.substring(36,
                contentFile.length() - 64);

        UtilitiesSDKCryptoResponse r = UtilitiesSDK.decrypt(
                (byte) 3,
                (byte) 3,
                encryptKey, UtilitiesSDK.hexaToBytes(iv),
                UtilitiesSDK.hexaToBytes(ciphertext));

        UtilitiesSDK.resetBytesArray(encryptKey);

        return r;
    }

    /**
     * Rebuilds both maps from the decrypted text; an empty text yields an empty store. Each entry
     * is key, value and type tag. A missing field or an unparsable tag ends as -4305 through the
     * catch below. Tag 0 holds a raw string and any other tag holds hex bytes. split treats the
     * separators as regular expressions.
     */
    private void restoreEntries(String entries) throws SecureStorageSDKException {
        try {
            stringValues = new HashMap<String, byte[]>();
            bytesValues = new HashMap<String, byte[]>();

            String[] tokens = entries.split(entrySeparator);

            if (tokens.length == 1 && tokens[0].length() == 0) {
                return;
            }

            for (String token : tokens) {
                String[] entry = token.split(fieldSeparator);
                if (entry.length < 2) {
                    throw new SecureStorageSDKException(-4305);
                }

                String key = entry[0];
                String value = entry[1];
                byte typeTag = Byte.parseByte(entry[2]);

                if (typeTag == 0) {
                    stringValues.put(key, encryptValue(value.getBytes()));
                } else {
                    bytesValues.put(key, encryptValue(UtilitiesSDK.hexaToBytes(value)));
                }
            }
        } catch (Exception e) {
            throw new SecureStorageSDKException(-4305);
        }
    }

    /**
     * Decrypts each value and writes key, value and type tag joined by fieldSeparator, with
     * entries joined by entrySeparator. Strings go in raw with tag 0, which is why validateValue
     * rejects the separators. Byte arrays go in as hex with tag 1.
     */
    private String serializeEntries() throws SecureStorageSDKException {
        StringBuilder sb = new StringBuilder();

        boolean isFirst = true;

        for (Map.Entry<String, byte[]> entry : stringValues.entrySet()) {
            String key = entry.getKey();
            byte[] value = decryptValue(entry.getValue());

            if (!isFirst) {
                sb.append(entrySeparator);
            } else {
                isFirst = false;
            }
            sb.append(key).append(fieldSeparator).append(new String(value))
                    .append(fieldSeparator).append(0);
        }

        for (Map.Entry<String, byte[]> entry : bytesValues.entrySet()) {
            String key = entry.getKey();
            byte[] value = decryptValue(entry.getValue());

            if (!isFirst) {
                sb.append(entrySeparator);
            } else {
                isFirst = false;
            }
            sb.append(key).append(fieldSeparator)
                    .append(UtilitiesSDK.bytesToHexa(value))
                    .append(fieldSeparator).append(1);
        }

        return sb.toString();
    }

    /*
     * Utilities to read and write files.
     */
    private void writeFile(Context context, String data)
            throws Exception {
        // MODE_PRIVATE replaces the whole file. Flushing and syncing the descriptor before close
        // pushes the data to storage before the method returns.
        FileOutputStream outputStream = null;

        String filename = toFileName(storeName);

        try {
            outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
            outputStream.write(data.getBytes());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.getFD().sync();
                } catch (IOException e) {
                    throw e;
                } finally {
                    outputStream.close();
                }
            }
        }
    }

    /**
     * Any open or read error maps to -4305. The bytes are decoded with the platform default
     * charset, as getBytes in writeFile uses.
     */
    private String readFile(String storeName, Context context)
            throws SecureStorageSDKException, Exception {
        String result = null;

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        FileInputStream inputStream = null;
        byte[] buffer = new byte[1024];
        int bytesRead;

        try {
            inputStream = context.openFileInput(toFileName(storeName));

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            result = new String(outputStream.toByteArray());
        } catch (Exception e) {
            throw new SecureStorageSDKException(-4305, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    throw e;
                }
            }
        }
        return result;
    }

    /**
     * Always throws, so the return statements that follow calls to it are never reached.
     */
    private static void throwErrorCode(int errorCode)
            throws SecureStorageSDKException {
        throw new SecureStorageSDKException(
                -4300, new Throwable(
                UtilitiesSDK.xsVUhL4q6C(StringPool.get(788)) + errorCode));
    }

    private static String toFileName(String storeName) {
        return filePrefix + storeName;
    }

    /**
     * Informs whether the device supports secure hardware protection (via a TEE for example).
     *
     * @return {@code true} if the internal storage is protected by secure hardware.
     */
    @Deprecated
    public static boolean isProtectedBySecureHardware() {
        // Probes with a throwaway key under a random alias and deletes it once its KeyInfo is
        // read, or fails to be. Any failure reports false.
        if (!secureHardwareEnabled) {
            return false;
        }

        try {
            String alias = UtilitiesSDK.bytesToHexa(randomBytes(32));

            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                    alias, KeyProperties.PURPOSE_SIGN);

            builder.setKeySize(512);
            builder.setUserAuthenticationRequired(false);

            KeyGenParameterSpec spec = builder.build();

            KeyGenerator keyGenerator = KeyGenerator.getInstance(StringPool.get(790),
                    keyStoreProvider);
            keyGenerator.init(spec);

            SecretKey key = keyGenerator.generateKey();

            boolean result;
            try {
                SecretKeyFactory factory = SecretKeyFactory.getInstance(
                        key.getAlgorithm(), keyStoreProvider);
                KeyInfo keyInfo = (KeyInfo) factory.getKeySpec(key, KeyInfo.class);

                result = keyInfo.isInsideSecureHardware();
            } finally {
                KeyStore ks = KeyStore.getInstance(keyStoreProvider);
                ks.load(null);
                ks.deleteEntry(alias);
            }

            return result;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Informs whether the store is protected by secure hardware or not.
     *
     * @return {@code true} if the internal MAC key is protected by secure hardware.
     */
    public boolean isSecureHardwareProtected() {
        // Checks the key under this store's alias. If it is absent, getKey returns null and the
        // resulting exception reports false.
        if (!secureHardwareEnabled) {
            return false;
        }

        try {
            KeyStore keyStore = KeyStore.getInstance(keyStoreProvider);
            keyStore.load(null);

            SecretKey key = (SecretKey) keyStore.getKey(keyAlias(), null);

            SecretKeyFactory factory = SecretKeyFactory.getInstance(
                    key.getAlgorithm(), keyStoreProvider);
            KeyInfo keyInfo = (KeyInfo) factory.getKeySpec(key, KeyInfo.class);

            return keyInfo.isInsideSecureHardware();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A 512-bit key without user authentication, so it can be used with no user prompt. Any
     * failure maps to -4300, without the cause.
     */
    private void createHardwareKey() throws SecureStorageSDKException {
        try {
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                    keyAlias(), KeyProperties.PURPOSE_SIGN);

            builder.setKeySize(512);
            builder.setUserAuthenticationRequired(false);

            KeyGenParameterSpec spec = builder.build();

            KeyGenerator keyGenerator = KeyGenerator.getInstance(StringPool.get(787),
                    keyStoreProvider);
            keyGenerator.init(spec);
            keyGenerator.generateKey();
        } catch (Exception e) {
            throw new SecureStorageSDKException(
                    -4300);
        }
    }

    /**
     * Deletes only when the alias is present, so calling this without a key does nothing.
     */
    private void deleteKey() throws SecureStorageSDKException {
        try {
            KeyStore ks = KeyStore.getInstance(keyStoreProvider);
            ks.load(null);

            if (ks.containsAlias(keyAlias())) {
                ks.deleteEntry(keyAlias());
            }
        } catch (Exception e) {
            throw new SecureStorageSDKException(
                    -4300, e);
        }
    }

    /**
     * true selects the package-name alias and false the per-store alias. Keystore errors report
     * false.
     */
    private boolean keyStoreContains(boolean usePackageAlias)
            throws SecureStorageSDKException {
        String alias = usePackageAlias ? packageName : keyAlias();

        try {
            KeyStore keyStore = KeyStore.getInstance(keyStoreProvider);
            keyStore.load(null);

            return keyStore.containsAlias(alias);
        } catch (Exception e) {
            return false;
        }
    }

    private boolean hasKeyAlias() throws SecureStorageSDKException {
        return keyStoreContains(false);
    }

    /**
     * HMACs the data with the keystore key under either the package-name alias or the per-store
     * alias, and copies the first 32 bytes of output into hmacKey. Returns false when the alias is
     * absent, leaving hmacKey untouched. Returns true only when the key produced the MAC but its
     * KeyInfo could not be read; callers then recreate the key. An unrecoverable key maps to
     * -4317.
     */
    private boolean computeMacWithKey(byte[] data, boolean usePackageAlias,
                                      byte[] hmacKey) throws SecureStorageSDKException {
        try {
            KeyStore keyStore = KeyStore.getInstance(keyStoreProvider);
            keyStore.load(null);

            String alias = usePackageAlias ? packageName : keyAlias();

            if (!keyStore.containsAlias(alias)) {
                return false;
            }

            SecretKey key = (SecretKey) keyStore.getKey(alias, null);
            Mac mac = Mac.getInstance(macAlgorithm);
            mac.init(key);

            byte[] output = mac.doFinal(data);
            System.arraycopy(output, 0, hmacKey, 0, 32);

            try {
                SecretKeyFactory factory = SecretKeyFactory.getInstance(
                        key.getAlgorithm(), keyStoreProvider);
                KeyInfo keyInfo = (KeyInfo) factory.getKeySpec(key,
                        KeyInfo.class);

                // The result is ignored; only whether KeyInfo can be read matters here.
                keyInfo.isInsideSecureHardware();
            } catch (Exception e) {
                return true;
            }

            return false;
        } catch (UnrecoverableKeyException urke) {
            throw new SecureStorageSDKException(-4317);
        } catch (Exception e) {
            throw new SecureStorageSDKException(-4300, e);
        }
    }

    private boolean isKeyUsable() throws SecureStorageSDKException {
        return isKeyAvailable(false);
    }

    /**
     * Both checks require secureHardwareEnabled; when it is false, no keystore MAC step runs on
     * load or write.
     */
    private boolean isKeyAvailable(boolean usePackageAlias)
            throws SecureStorageSDKException {
        return secureHardwareEnabled && keyStoreContains(usePackageAlias);
    }
}
