package com.cyvevex.digipass.sdk.models;

/**
 * The channel's two stored keys, each kept encrypted under the key material SecureChannelCrypto
 * builds.
 */
public class KeySet {
    public byte[] encryptionKey;
    public byte[] decryptionKey;
}
