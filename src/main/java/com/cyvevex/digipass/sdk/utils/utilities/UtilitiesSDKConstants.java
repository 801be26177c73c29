package com.cyvevex.digipass.sdk.utils.utilities;

/**
 * Selector bytes of UtilitiesSDK's crypto calls, as their callers pass them.
 */
public interface UtilitiesSDKConstants {
    /** The one mechanism: AES (the first id WbAesCipher accepts). */
    byte CRYPTO_MECHANISM_AES = 3;

    /** One 16-byte block at a time, no IV and no padding (SecureChannelCrypto pads itself). */
    byte CRYPTO_MODE_ECB = 1;
    /** Chained blocks without padding, for key blobs; a null IV is all zeros. */
    byte CRYPTO_MODE_CBC = 2;
    /** Chained blocks with PKCS#7 padding, for store files of any length; a null IV is all zeros. */
    byte CRYPTO_MODE_CBC_PADDING = 3;
    /** Counter mode (the second id WbAesCipher accepts): any length, 16-byte big-endian counter. */
    byte CRYPTO_MODE_CTR = 4;

    /** Hash selector of hash, hmac and deriveKey: SHA-256. */
    byte HASH_SHA_256 = 3;
}
