/*
 * Manages a key pair in a key store, encrypting a built-in constant with the public key and
 * decrypting bytes with the private key. generateKeyPair must run before the other methods so that
 * the alias exists. Each getter loads the store again and looks up the key by alias.
 * encryptData/decryptData and encryptProfileData/decryptProfileData form two such pairs that
 * differ only in their constant and cipher transformation names. Each decrypt returns the text its
 * partner encrypted, provided the two transformations are compatible.
 */
package com.db.pbc.mybank.platform.plugin.manageprofile;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

import ofv.r;

public class SecureDataManager
{
  private static final String ANDROID_KEY_STORE = null;
  private static final String KEY_ALIAS = null;

  static {
    r.a(SecureDataManager.class, 102);
  }

  public static KeyPair generateKeyPair(Context context) throws Exception
  {
    KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(r.a(4362), r.a(4363));

    // Purpose 3 combines the encrypt (1) and decrypt (2) purposes. The key can then be used only
    // with the digest and padding listed here, so the ciphers below must request a matching
    // padding.
    keyPairGenerator.initialize(new KeyGenParameterSpec.Builder(r.a(4364), 3).setDigests(new String[] { r.a(4365) }).setEncryptionPaddings(new String[] { r.a(4366) }).build());

    return keyPairGenerator.generateKeyPair();
  }

  public static byte[] encryptData(Context context) throws Exception {
    PublicKey publicKey = getPublicKey(context);
    Cipher cipher = Cipher.getInstance(r.a(4358));
    cipher.init(Cipher.ENCRYPT_MODE, publicKey);

    // Encrypts the bytes of a built-in constant; nothing from the caller is encrypted.
    return cipher.doFinal(r.a(4359).getBytes());
  }

  public static String decryptData(Context context, byte[] encryptedData) throws Exception {
    PrivateKey privateKey = getPrivateKey(context);
    Cipher cipher = Cipher.getInstance(r.a(4356));
    cipher.init(Cipher.DECRYPT_MODE, privateKey);

    byte[] decryptedBytes = cipher.doFinal(encryptedData);
    // Turns the bytes back into text with the platform default charset, the same charset getBytes
    // used when encrypting.
    return new String(decryptedBytes);
  }

  private static PublicKey getPublicKey(Context context) throws Exception {
    KeyStore keyStore = KeyStore.getInstance(r.a(4369));
    // A key store must be loaded before use, and null here supplies no input stream or password.
    keyStore.load(null);

    // getCertificate returns null for an unknown alias, so calling this before generateKeyPair
    // fails with a NullPointerException.
    return keyStore.getCertificate(r.a(4370)).getPublicKey();
  }

  private static PrivateKey getPrivateKey(Context context) throws Exception {
    KeyStore keyStore = KeyStore.getInstance(r.a(4367));
    keyStore.load(null);
    // No password is passed, and the cast assumes that the alias holds a private key.
    return (PrivateKey)keyStore.getKey(r.a(4368), null);
  }

  public static byte[] encryptProfileData(Context context) throws Exception {
    PublicKey publicKey = getPublicKey(context);
    Cipher cipher = Cipher.getInstance(r.a(4360));
    cipher.init(Cipher.ENCRYPT_MODE, publicKey);

    return cipher.doFinal(r.a(4361).getBytes());
  }

  public static String decryptProfileData(Context context, byte[] encryptedData) throws Exception {
    PrivateKey privateKey = getPrivateKey(context);
    Cipher cipher = Cipher.getInstance(r.a(4357));
    cipher.init(Cipher.DECRYPT_MODE, privateKey);

    byte[] decryptedBytes = cipher.doFinal(encryptedData);
    return new String(decryptedBytes);
  }
}
