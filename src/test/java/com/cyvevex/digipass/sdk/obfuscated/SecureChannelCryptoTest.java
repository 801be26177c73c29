/*
 * Tests SecureChannelCrypto against the JDK's own Cipher and Mac. It covers the hex serialisation
 * of a SecureChannelMessage and the 8-byte HMAC-SHA256 tag over the serialised bytes without the
 * tag. It also covers AES counter-mode encryption of the body with an IV made from the nonce, and
 * AES-CBC decryption of the stored session keys under HMAC-derived material. The last test runs a
 * small instruction program and checks its header. message() gives the same fixed message to every
 * test, and jdk() computes the reference result each output is compared with.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cyvevex.digipass.sdk.models.KeySet;
import com.cyvevex.digipass.sdk.models.SecureChannelException;
import com.cyvevex.digipass.sdk.models.SecureChannelMessage;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class SecureChannelCryptoTest {
    /**
     * 16 bytes 00 to 0F, used both as an AES-128 key and as an HMAC key.
     */
    private static final byte[] KEY = UtilitiesSDK.hexaToBytes("000102030405060708090A0B0C0D0E0F");

    private static SecureChannelMessage message() {
        SecureChannelMessage message = new SecureChannelMessage();
        message.protocolVersion = 1;
        message.messageType = 8;
        message.protectionType = 1;
        message.serialNumber = "AB";
        message.nonce = "0102";
        message.body = "AABBCC";
        message.authenticationTag = "0001020304050607";
        return message;
    }

    /**
     * Runs one JCE transformation with an AES key and an explicit IV; each test uses this as the
     * reference for the class's output.
     */
    private static byte[] jdk(String transformation, int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    @Test
    public void serialisesTheMessageFields() throws Exception {
        // After version 01 and type 08, 0015 is the length of the rest: 2 bytes for 0100, which
        // starts with the protection type, plus 3 for the serial (length 02, ASCII "AB"), 3 for
        // the nonce, 5 for the body with its 2-byte length and 8 for the tag, making 21 = 0x15.
        assertEquals("01080015" + "0100" + "024142" + "020102" + "0003AABBCC" + "0001020304050607",
                SecureChannelCrypto.serializeSecureChannelMessage(message()));

        SecureChannelMessage badTag = message();
        // A 2-byte tag where 8 are needed makes serialisation throw with the message "-4299".
        badTag.authenticationTag = "0001";
        try {
            SecureChannelCrypto.serializeSecureChannelMessage(badTag);
            fail();
        } catch (Exception e) {
            assertEquals("-4299", e.getMessage());
        }
    }

    @Test
    public void authenticationTagIsTheHmacOverAllButTheLastEightBytes() throws Exception {
        SecureChannelMessage message = message();
        // The tag is computed over rawData, so the message is serialised first, placeholder tag
        // included.
        message.rawData = SecureChannelCrypto.serializeSecureChannelMessage(message);
        byte[] raw = UtilitiesSDK.hexaToBytes(message.rawData);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
        // Reference: HMAC-SHA256 of every byte except the last eight, which are the tag slot, cut
        // to its first 8 bytes.
        byte[] tag = Arrays.copyOf(mac.doFinal(Arrays.copyOf(raw, raw.length - 8)), 8);

        message.authenticationTag = SecureChannelCrypto.computeAuthenticationTag(message, KEY);
        assertEquals(UtilitiesSDK.bytesToHexa(tag), message.authenticationTag);
        SecureChannelCrypto.verifyAuthenticationTag(message, KEY);

        // Upper-case hex from bytesToHexa is expected; the same tag in lower case fails with
        // -4071, so the tag text is compared exactly.
        message.authenticationTag = message.authenticationTag.toLowerCase();
        try {
            SecureChannelCrypto.verifyAuthenticationTag(message, KEY);
            fail();
        } catch (SecureChannelException e) {
            assertEquals("-4071", e.getMessage());
        }
        // With protection type 0 the same lower-case tag passes, so no tag is checked.
        message.protectionType = 0;
        SecureChannelCrypto.verifyAuthenticationTag(message, KEY);
    }

    @Test
    public void bodyEncryptionIsCounterModeFromTheNonceAndRoundTrips() throws Exception {
        SecureChannelMessage message = message();
        // The IV is the nonce bytes 01 02 followed by 14 zero bytes.
        byte[] iv = new byte[16];
        iv[0] = 1;
        iv[1] = 2;

        String encrypted = SecureChannelCrypto.cryptMessageBody(true, message, KEY);

        // Counter mode needs no padding, so the 3-byte body encrypts to 3 bytes that match the
        // JDK's AES/CTR output.
        assertArrayEquals(jdk("AES/CTR/NoPadding", Cipher.ENCRYPT_MODE, KEY, iv, UtilitiesSDK.hexaToBytes("AABBCC")),
                UtilitiesSDK.hexaToBytes(encrypted));
        // Once encrypted is set, asking to encrypt again returns the body unchanged, and
        // decrypting restores AABBCC.
        message.encrypted = true;
        message.body = encrypted;
        assertEquals(encrypted, SecureChannelCrypto.cryptMessageBody(true, message, KEY));
        assertEquals("AABBCC", SecureChannelCrypto.cryptMessageBody(false, message, KEY));
    }

    /**
     * The key chunks are the code's own placeholders (zeros), so the key material is the HMAC under
     * 64 zero bytes of the session hex and the body; each direction decrypts its own stored key.
     */
    @Test
    public void channelDataDecryptsTheStoredKeyOfItsDirection() throws Exception {
        // The decryption key is 32 zero bytes and the encryption key is 16 bytes, so they decrypt
        // to two blocks and one block.
        SessionContext context = new SessionContext();
        context.sessionId = new byte[]{1, 2, 3};
        context.keySet = new KeySet();
        context.keySet.decryptionKey = new byte[32];
        context.keySet.encryptionKey = KEY;
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(new byte[64], "HmacSHA256"));
        // The HMAC input is the session id as hex, 010203, followed by the text passed in.
        byte[] material = mac.doFinal("010203body".getBytes());

        // The 32-byte HMAC output is an AES-256 key, used with a zero IV and no padding.
        assertArrayEquals(jdk("AES/CBC/NoPadding", Cipher.DECRYPT_MODE, material, new byte[16], new byte[32]),
                SecureChannelCrypto.decryptChannelData(context, "body"));
        // encryptChannelData also decrypts its stored key, here the encryption key.
        assertArrayEquals(jdk("AES/CBC/NoPadding", Cipher.DECRYPT_MODE, material, new byte[16], KEY),
                SecureChannelCrypto.encryptChannelData(context, "body"));
    }

    @Test
    public void runInstructionsPatchesTheSelectedOperandAndChecksTheHeader() throws Exception {
        // Only the last byte, 0x31, is used by the program below.
        byte[] instructions = {0, 0, 0, 0x31};
        // Tag 20 selects operand 2; tag 41 then writes its value (0x31: high nibble 3, plus 1).
        byte[] program = {0, 8, 0, 6, 20, 1, 2, 41, 1, 0};
        SecureChannelCrypto.runInstructions(program, instructions);
        // program[9] is the value byte of tag 41 and becomes 3 + 1 = 4.
        assertEquals(4, program[9]);

        // A null program gives -4001, a first field of 7 gives -4003, and a length of 1 with no
        // bytes after the header gives -4002.
        Object[][] bad = {{null, "-4001"}, {new byte[]{0, 7, 0, 0}, "-4003"}, {new byte[]{0, 8, 0, 1}, "-4002"}};
        for (Object[] c : bad) {
            try {
                SecureChannelCrypto.runInstructions((byte[]) c[0], instructions);
                fail();
            } catch (SecureChannelException e) {
                assertEquals(c[1], e.getMessage());
            }
        }
    }
}
