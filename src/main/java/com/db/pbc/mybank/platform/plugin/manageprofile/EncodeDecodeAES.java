/*
 * Encrypts a string with a key generated from a seed, then stores the ciphertext as hex text
 * wrapped in Base64. decrypt undoes the wrapping in reverse order and generates the key again from
 * the same seed. No key is kept between calls, so decryption only recovers the text when getRawKey
 * returns the same key for the same seed bytes. The hex helpers are public and serve both
 * directions.
 */
package com.db.pbc.mybank.platform.plugin.manageprofile;

import android.util.Base64;
import android.util.Log;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import ofv.r;

public class EncodeDecodeAES
{
  private static final String HEX = null;
  private static final int JELLY_BEAN_4_2 = 0;
  private static final byte[] key = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

  static {
    r.a(EncodeDecodeAES.class, 157);
  }

  public static String encrypt(String seed, String cleartext)
    throws Exception
  {
    byte[] encrypted = encryptASE(getRawKey(seed.getBytes()), cleartext.getBytes());
    String strHex = toHex(encrypted);
    // Base64.DEFAULT breaks long output into lines, and decoding with DEFAULT in decrypt accepts
    // those line breaks.
    return new String(Base64.encodeToString(strHex.getBytes(), Base64.DEFAULT));
  }

  public static String decrypt(String Secstr, String Encryptedstr)
    throws Exception
  {
    byte[] Secstr_bytes = Secstr.getBytes();

    // Copies at most 16 bytes of the secret into the shared static array. A 20-byte secret copies
    // its first 16 bytes, while a 5-byte secret overwrites only the first 5 and leaves the rest as
    // earlier calls left them.
    System.arraycopy(Secstr_bytes, 0, key, 0, Secstr_bytes.length < 16 ? Secstr_bytes.length : 16);

    String encryptedHex = new String(Base64.decode(Encryptedstr, Base64.DEFAULT));

    byte[] raw = getRawKey(Secstr_bytes);
    byte[] encrypted = toByte(encryptedHex);
    byte[] decrypted = decryptASE(raw, encrypted);
    return new String(decrypted);
  }

  // Derives the key from a seeded random source, falling back to smaller key sizes when 256 bits is unsupported.
  private static byte[] getRawKey(byte[] seed) throws Exception {
    KeyGenerator kgen = KeyGenerator.getInstance(r.a(4399));
    SecureRandom sr = SecureRandom.getInstance(r.a(4400), r.a(4401));
    // The source is seeded before init, so kgen draws its key bytes from this seeded source.
    sr.setSeed(seed);
    try
    {
      kgen.init(256, sr);
    }
    catch (Exception e) {
      Log.i(r.a(4403), r.a(4402));
      try {
        kgen.init(192, sr);
      } catch (Exception e1) {
        Log.i(r.a(4403), r.a(4404));
        // If 128 bits also fails, that exception propagates out of getRawKey.
        kgen.init(128, sr);
      }
    }
    return kgen.generateKey().getEncoded();
  }

  private static byte[] encryptASE(byte[] raw, byte[] clear) throws Exception
  {
    SecretKeySpec skeySpec = new SecretKeySpec(raw, r.a(4398));
    Cipher cipher = Cipher.getInstance(r.a(4398));
    cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
    return cipher.doFinal(clear);
  }

  private static byte[] decryptASE(byte[] raw, byte[] encrypted) throws Exception
  {
    SecretKeySpec skeySpec = new SecretKeySpec(raw, r.a(4397));
    Cipher cipher = Cipher.getInstance(r.a(4397));
    cipher.init(Cipher.DECRYPT_MODE, skeySpec);
    return cipher.doFinal(encrypted);
  }

  public static String fromHex(String hex) {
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
      return r.a(4405);
    StringBuffer result = new StringBuffer(2 * buf.length);
    for (int i = 0; i < buf.length; i++) {
      appendHex(result, buf[i]);
    }
    return result.toString();
  }

  private static void appendHex(StringBuffer sb, byte b) {
    String digits = r.a(4396);
    // The mask keeps both indexes in 0..15 even for negative bytes. For -1, b >> 4 is -1, which
    // the mask turns into 15, so both characters come from index 15 of digits.
    sb.append(digits.charAt(b >> 4 & 0xF)).append(digits.charAt(b & 0xF));
  }
}
