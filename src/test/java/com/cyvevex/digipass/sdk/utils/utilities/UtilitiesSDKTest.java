/*
 * Checks the static helpers of UtilitiesSDK against the JDK. Hex conversion and the character
 * checks are tested first. Then AES encrypt and decrypt in four modes, SHA-256 hash, HMAC and
 * PBKDF2 key derivation are each compared byte for byte with javax.crypto or MessageDigest output.
 * Crypto helpers report failures through the return code of a UtilitiesSDKCryptoResponse rather
 * than by throwing, so each error case reads that code; only hexaToBytes throws.
 */
package com.cyvevex.digipass.sdk.utils.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class UtilitiesSDKTest {
    /**
     * A fixed 16-byte key and IV make the SDK and JDK outputs comparable byte for byte.
     */
    private static final byte[] KEY = UtilitiesSDK.hexaToBytes("000102030405060708090A0B0C0D0E0F");
    private static final byte[] IV = UtilitiesSDK.hexaToBytes("F0F1F2F3F4F5F6F7F8F9FAFBFCFDFEFF");

    @Test
    public void hexConversionAndRejects() {
        assertArrayEquals(new byte[]{0, 10, (byte) 0xFF}, UtilitiesSDK.hexaToBytes("000aFf"));
        // Output is upper case whatever the case of the input.
        assertEquals("000AFF", UtilitiesSDK.bytesToHexa(new byte[]{0, 10, (byte) 0xFF}));
        // A null string gives an empty array rather than an exception.
        assertEquals(0, UtilitiesSDK.hexaToBytes((String) null).length);

        byte[] out = new byte[4];
        // The three-argument form writes from index 1 of out and returns the byte count, 2 for
        // "ABCD"; slots 0 and 3 keep their zeros.
        assertEquals(2, UtilitiesSDK.hexaToBytes("ABCD", out, 1));
        assertArrayEquals(new byte[]{0, (byte) 0xAB, (byte) 0xCD, 0}, out);
        // Null and empty input both return 0 bytes written.
        assertEquals(0, UtilitiesSDK.hexaToBytes(null, out, 0));
        assertEquals(0, UtilitiesSDK.hexaToBytes("", out, 0));

        assertTrue(UtilitiesSDK.isHexaDecimal("09afAF"));
        // An odd number of digits, as in "ABC", is not hexadecimal even though every character is
        // a hex digit.
        assertFalse(UtilitiesSDK.isHexaDecimal("ABC"));
        assertFalse(UtilitiesSDK.isHexaDecimal("{791}"));
        assertFalse(UtilitiesSDK.isHexaDecimal(null));
        // "ABC" is refused for its odd length and "{1685}" for its characters although its length
        // is even, so hexaToBytes throws IllegalArgumentException on either check.
        for (String bad : new String[]{"ABC", "{1685}"}) {
            try {
                UtilitiesSDK.hexaToBytes(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
        assertTrue(UtilitiesSDK.isAlphanumeric("aZ09"));
        // '-' is not alphanumeric, and null gives false rather than an exception.
        assertFalse(UtilitiesSDK.isAlphanumeric("a-b"));
        assertFalse(UtilitiesSDK.isAlphanumeric(null));
    }

    @Test
    public void encryptAndDecryptMatchTheJdkForEachMode() throws Exception {
        byte[] twoBlocks = new byte[32];
        byte[] anyLength = "twenty-three bytes long".getBytes();
        // Mode bytes 1 to 4 match ECB, CBC without padding, CBC with PKCS5 padding and CTR. The
        // unpadded block modes get 32 bytes, two whole blocks; the padded and counter modes get 23
        // bytes, which is not a multiple of 16.
        Object[][] cases = {
                {(byte) 1, "AES/ECB/NoPadding", twoBlocks},
                {(byte) 2, "AES/CBC/NoPadding", twoBlocks},
                {(byte) 3, "AES/CBC/PKCS5Padding", anyLength},
                {(byte) 4, "AES/CTR/NoPadding", anyLength},
        };
        for (Object[] c : cases) {
            byte mode = (Byte) c[0];
            byte[] data = (byte[]) c[2];
            Cipher jdk = Cipher.getInstance((String) c[1]);
            // ECB takes no IV, so the JDK cipher is set up without one for mode 1.
            if (mode == 1) {
                jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            } else {
                jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            }
            // The first argument 3 is the algorithm byte under which the SDK output matches the
            // JDK's AES with this 16-byte key.
            UtilitiesSDKCryptoResponse encrypted = UtilitiesSDK.encrypt((byte) 3, mode, KEY, IV, data);
            assertEquals(0, encrypted.getReturnCode());
            assertArrayEquals(jdk.doFinal(data), encrypted.getOutputData());
            // Decrypting the SDK ciphertext must give the input back, so each mode round-trips as
            // well as matching the JDK.
            assertArrayEquals(data, UtilitiesSDK.decrypt((byte) 3, mode, KEY, IV, encrypted.getOutputData()).getOutputData());
        }
        // A null IV is all zeros.
        assertArrayEquals(UtilitiesSDK.encrypt((byte) 3, (byte) 3, KEY, new byte[16], anyLength).getOutputData(),
                UtilitiesSDK.encrypt((byte) 3, (byte) 3, KEY, null, anyLength).getOutputData());
    }

    @Test
    public void cryptErrorCodes() {
        byte[] block = new byte[16];
        // Each call breaks one input: algorithm 2 gives -4201, mode 5 -4202, a null key -4203, a
        // 15-byte key -4204, null data -4205, empty data -4206 and an 8-byte IV -4207.
        assertEquals(-4201, UtilitiesSDK.encrypt((byte) 2, (byte) 4, KEY, IV, block).getReturnCode());
        assertEquals(-4202, UtilitiesSDK.encrypt((byte) 3, (byte) 5, KEY, IV, block).getReturnCode());
        assertEquals(-4203, UtilitiesSDK.encrypt((byte) 3, (byte) 4, null, IV, block).getReturnCode());
        assertEquals(-4204, UtilitiesSDK.encrypt((byte) 3, (byte) 4, new byte[15], IV, block).getReturnCode());
        assertEquals(-4205, UtilitiesSDK.decrypt((byte) 3, (byte) 4, KEY, IV, null).getReturnCode());
        assertEquals(-4206, UtilitiesSDK.decrypt((byte) 3, (byte) 4, KEY, IV, new byte[0]).getReturnCode());
        assertEquals(-4207, UtilitiesSDK.encrypt((byte) 3, (byte) 4, KEY, new byte[8], block).getReturnCode());
        // -4206 also covers data that does not fit the mode: 11 bytes is not a whole block for ECB
        // without padding.
        assertEquals(-4206, UtilitiesSDK.encrypt((byte) 3, (byte) 1, KEY, null, new byte[11]).getReturnCode());
        // A wrong key fails the padding check.
        byte[] ciphertext = UtilitiesSDK.encrypt((byte) 3, (byte) 3, KEY, IV, block).getOutputData();
        // Passing IV as the key decrypts under a different 16-byte key, and the failure comes back
        // as the generic -4299 code rather than a thrown exception.
        assertEquals(-4299, UtilitiesSDK.decrypt((byte) 3, (byte) 3, IV, IV, ciphertext).getReturnCode());
    }

    @Test
    public void hashHmacAndDeriveKeyMatchTheJdk() throws Exception {
        byte[] data = "data".getBytes();
        // Algorithm byte 3 matches SHA-256 here and in the HMAC and PBKDF2 checks below.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), UtilitiesSDK.hash((byte) 3, data).getOutputData());

        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
        assertArrayEquals(mac.doFinal(data), UtilitiesSDK.hmac((byte) 3, data, KEY).getOutputData());

        byte[] pbkdf2 = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec("password".toCharArray(), IV, 1000, 256)).getEncoded();
        // The last argument is the output length in bytes: 32 bytes matches the JDK's 256-bit key
        // length with the same salt and 1000 iterations.
        assertArrayEquals(pbkdf2, UtilitiesSDK.deriveKey((byte) 3, "password".getBytes(), IV, 1000, 32).getOutputData());
        // An empty password is accepted.
        assertEquals(0, UtilitiesSDK.deriveKey((byte) 3, new byte[0], IV, 1, 32).getReturnCode());

        // hash refuses algorithm 1 with -4208.
        assertEquals(-4208, UtilitiesSDK.hash((byte) 1, data).getReturnCode());
        assertEquals(-4205, UtilitiesSDK.hash((byte) 3, null).getReturnCode());
        // An empty HMAC key gives the same -4203 as a null cipher key.
        assertEquals(-4203, UtilitiesSDK.hmac((byte) 3, data, new byte[0]).getReturnCode());
        // A null salt gives -4209, 0 iterations -4210 and a 0-byte output length -4211.
        assertEquals(-4209, UtilitiesSDK.deriveKey((byte) 3, data, null, 1, 32).getReturnCode());
        assertEquals(-4210, UtilitiesSDK.deriveKey((byte) 3, data, IV, 0, 32).getReturnCode());
        assertEquals(-4211, UtilitiesSDK.deriveKey((byte) 3, data, IV, 1, 0).getReturnCode());
        assertEquals(16, UtilitiesSDK.generateRandomByteArray(16).getOutputData().length);
        // A request for 0 random bytes is refused with -4212.
        assertEquals(-4212, UtilitiesSDK.generateRandomByteArray(0).getReturnCode());
    }
}
