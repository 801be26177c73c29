/*
 * Encrypts and decrypts strings with a key that SecretKeyFactory derives from a password, using
 * 100 iterations, the salt from retrieveSalt and the IV from retrieveIv. Encryption runs the data
 * through encryptOrDecrypt, renders the bytes as hex and wraps that in Base64. Decryption unwraps
 * the Base64, parses the hex, derives the same 32-byte key and runs the cipher in the other mode.
 * Both directions build the same salt and IV, which the retrieve methods create fresh on each
 * call. Cipher failures reach callers as RuntimeException, not as checked exceptions.
 */
package com.db.pbc.mybank.platform.plugin.manageprofile;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import ofv.r;

public class EncodeDecodeAESCrypto
{
  private static final String HEX = null;
  private static final int KEY_SIZE = 0;

  static {
    r.a(EncodeDecodeAESCrypto.class, 155);
  }

  /**
   * One cipher path serves both directions and the flag picks the mode, so encryption and
   * decryption always share the transformation, key and IV handling.
   */
  private static byte[] encryptOrDecrypt(byte[] data, SecretKey securekey, byte[] iv, boolean encrypt)
  {
    try
    {
      Cipher c = Cipher.getInstance(r.a(1805));
      // The IV is the 16 bytes from retrieveIv. A cipher that expects a different IV size rejects
      // it here, and that exception is rewrapped below.
      c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, securekey, new IvParameterSpec(iv));
      return c.doFinal(data);
    }
    catch (GeneralSecurityException e) {
      // Wrapping the exception lets encrypt omit a throws clause, and callers still see any
      // failure as an unchecked exception.
      throw new RuntimeException(r.a(1806), e);
    }
  }

  private static byte[] encryptData(byte[] plainText, byte[] iv, SecretKey securekey) {
    return encryptOrDecrypt(plainText, securekey, iv, true);
  }

  private static byte[] decryptData(byte[] encryptedText, byte[] iv, SecretKey securekey) {
    return encryptOrDecrypt(encryptedText, securekey, iv, false);
  }

  private static byte[] retrieveIv() {
    return new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  }

  private static byte[] retrieveSalt() {
    return new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  }

  // Password-based key derivation; size is in bytes.
  private static SecretKey deriveKeySecurely(String password, int size) {
    // The size in bytes becomes the key length in bits, so 32 gives 256.
    PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), retrieveSalt(), 100, size * 8);
    try {
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(r.a(1802));
      return new SecretKeySpec(keyFactory.generateSecret(keySpec).getEncoded(), r.a(1803));
    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(r.a(1804), e);
    }
  }

  public static String encrypt(String Secstr, String cleartext)
  {
    // The key size 32 must match the one in decrypt, or the two derived keys differ.
    byte[] encrypted = encryptData(cleartext.getBytes(), retrieveIv(), deriveKeySecurely(Secstr, 32));
    String strHex = toHex(encrypted);
    return new String(Base64.encodeToString(strHex.getBytes(), Base64.DEFAULT));
  }

  public static String decrypt(String Secstr, String Encryptedstr) throws Exception
  {
    String encryptedHex = new String(Base64.decode(Encryptedstr, Base64.DEFAULT));

    byte[] encrypted = toByte(encryptedHex);
    byte[] decrypted = decryptData(encrypted, retrieveIv(), deriveKeySecurely(Secstr, 32));

    return new String(decrypted);
  }

  public static String fromHex(String hex)
  {
    return new String(toByte(hex));
  }

  public static byte[] toByte(String hexString) {
    int len = hexString.length() / 2;
    byte[] result = new byte[len];
    for (int i = 0; i < len; i++)
      result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
    return result;
  }

  public static String toHex(byte[] buf) {
    if (buf == null)
      return r.a(1807);
    StringBuffer result = new StringBuffer(2 * buf.length);
    for (int i = 0; i < buf.length; i++) {
      appendHex(result, buf[i]);
    }
    return result.toString();
  }

  private static void appendHex(StringBuffer sb, byte b) {
    String digits = r.a(1801);
    // The upper nibble is written before the lower one, so byte 0x3f appends the digits at indexes
    // 3 and 15.
    sb.append(digits.charAt(b >> 4 & 0xF)).append(digits.charAt(b & 0xF));
  }
}
