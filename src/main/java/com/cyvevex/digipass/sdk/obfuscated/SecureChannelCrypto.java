/*
 * Supplies the cryptographic steps of a secure channel on top of UtilitiesSDK: AES in CBC, ECB or
 * CTR mode, a truncated HMAC-SHA-256 tag, and message serialization. encryptChannelData and
 * decryptChannelData both route through processChannelData, which derives key material with
 * buildKeyMaterial and feeds it to cryptBlock. cryptMessageBody, computeAuthenticationTag and
 * verifyAuthenticationTag work on the hex-string fields of a SecureChannelMessage. runInstructions
 * stands apart: it decodes an instruction array into operands and writes their values into a
 * tag-length-value byte program in place.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import org.bouncycastle.crypto.paddings.PKCS7Padding;

import com.cyvevex.digipass.sdk.models.KeySet;
import com.cyvevex.digipass.sdk.models.SecureChannelException;
import com.cyvevex.digipass.sdk.models.SecureChannelMessage;
import com.cyvevex.digipass.sdk.models.SecureChannelModel;
import com.cyvevex.digipass.sdk.models.SecureChannelValidator;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKConstants;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKCryptoResponse;
import com.cyvevex.digipass.sdk.utils.utilities.responses.UtilitiesSDKSecureChannelGenerateResponse;
import com.cyvevex.digipass.sdk.utils.utilities.sc.UtilitiesSDKSecureChannelMessage;
import com.cyvevex.digipass.sdk.utils.utilities.sc.UtilitiesSDKSecureChannelMessageGenerator;

public final class SecureChannelCrypto implements SecureChannelModel, UtilitiesSDKConstants {
    // Placeholder key material.
    private static final byte[] keyChunk1 = new byte[16];
    private static final byte[] keyChunk2 = new byte[16];
    private static final byte[] keyChunk3 = new byte[16];
    private static final byte[] keyChunk4 = new byte[16];

    /**
     * Joins the four 16-byte chunks in order into a 64-byte array, hex-encodes it and hands it to
     * ChannelCodec.wrapPayload with the session bytes, the context and the body;
     * processChannelData uses the returned array as an AES key. getBytes() with no charset uses
     * the platform default encoding.
     */
    public static byte[] buildKeyMaterial(SessionContext context, String body) {
        byte[] sessionBytes = ChannelCodec.formatSession(context).getBytes();
        byte[] whiteboxKey = new byte[64];
        System.arraycopy(SecureChannelCrypto.keyChunk1, 0, whiteboxKey, 0, 16);
        System.arraycopy(SecureChannelCrypto.keyChunk2, 0, whiteboxKey, 16, 16);
        System.arraycopy(SecureChannelCrypto.keyChunk3, 0, whiteboxKey, 32, 16);
        System.arraycopy(SecureChannelCrypto.keyChunk4, 0, whiteboxKey, 48, 16);
        return ChannelCodec.wrapPayload(
            sessionBytes,
            context,
            body,
            UtilitiesSDK.bytesToHexa(whiteboxKey)
        );
    }

    /**
     * Both directions run AES decryption in CBC mode with no IV, using the derived key material as
     * the AES key and the chosen KeySet key as the input; the decrypt flag only picks
     * decryptionKey or encryptionKey.
     */
    private static byte[] processChannelData(SessionContext context, String body, boolean decrypt) throws Exception {
        byte[] keyMaterial = buildKeyMaterial(context, body);
        KeySet keySet = context.keySet;
        byte[] key = decrypt ? keySet.decryptionKey : keySet.encryptionKey;
        byte[] result = cryptBlock(false, keyMaterial, key, CRYPTO_MODE_CBC);
        // Runs only when cryptBlock returns normally; an exception from the AES call skips this
        // reset.
        UtilitiesSDK.resetBytesArray(keyMaterial);
        return result;
    }

    public static byte[] decryptChannelData(SessionContext context, String body) throws Exception {
        return processChannelData(context, body, true);
    }

    public static byte[] encryptChannelData(SessionContext context, String body) throws Exception {
        return processChannelData(context, body, false);
    }

    /**
     * Copies the nine message fields into the library's message type and returns the generated
     * string; a non-zero return code is thrown as an Exception whose text is the code.
     */
    public static String serializeSecureChannelMessage(SecureChannelMessage message) throws Exception {
        UtilitiesSDKSecureChannelMessage sdkMessage = new UtilitiesSDKSecureChannelMessage();
        sdkMessage.authenticationTag = message.authenticationTag;
        sdkMessage.body = message.body;
        sdkMessage.encrypted = message.encrypted;
        sdkMessage.messageType = message.messageType;
        sdkMessage.nonce = message.nonce;
        sdkMessage.protectionType = message.protectionType;
        sdkMessage.protocolVersion = message.protocolVersion;
        sdkMessage.rawData = message.rawData;
        sdkMessage.serialNumber = message.serialNumber;
        UtilitiesSDKSecureChannelGenerateResponse response = UtilitiesSDKSecureChannelMessageGenerator.generateSecureChannelMessage(sdkMessage);
        int status = response.getReturnCode();
        if (status != 0) {
            throw new Exception("" + status);
        } else {
            return response.getMessage();
        }
    }

    /**
     * Builds one 16-byte block: data is copied to the front and PKCS7Padding fills the rest, so 5
     * bytes of data leave positions 5 to 15 set to 11, while 16 bytes get no padding. Data longer
     * than 16 bytes makes arraycopy throw. The block is then encrypted with AES in ECB mode and no
     * IV.
     */
    public static byte[] encryptBlock(byte[] key, byte[] data) throws Exception {
        byte[] padded = new byte[16];
        System.arraycopy(data, 0, padded, 0, data.length);
        new PKCS7Padding().addPadding(padded, data.length);
        UtilitiesSDKCryptoResponse response = UtilitiesSDK.encrypt(CRYPTO_MECHANISM_AES, CRYPTO_MODE_ECB, key, null, padded);
        int status = response.getReturnCode();
        if (status != 0) {
            throw new Exception("" + status);
        }
        return response.getOutputData();
    }

    /**
     * The mechanism passed to the library is always AES. Any non-zero return code is thrown with
     * the code as the exception text.
     */
    private static byte[] cryptWithIv(boolean encrypt, byte[] key, byte[] data, byte mode, byte[] iv) throws Exception {
        UtilitiesSDKCryptoResponse response;
        if (encrypt) {
            response = UtilitiesSDK.encrypt(CRYPTO_MECHANISM_AES, mode, key, iv, data);
        } else {
            response = UtilitiesSDK.decrypt(CRYPTO_MECHANISM_AES, mode, key, iv, data);
        }

        int status = response.getReturnCode();
        if (status != 0) {
            throw new Exception("" + status);
        } else {
            return response.getOutputData();
        }
    }

    /**
     * Same as cryptWithIv with a null IV; processChannelData calls it with CBC mode.
     */
    public static byte[] cryptBlock(boolean encrypt, byte[] key, byte[] data, byte mode) throws Exception {
        return cryptWithIv(encrypt, key, data, mode, null);
    }

    /**
     * Returns body unchanged when it is already in the requested state, that is, encrypting an
     * encrypted body or decrypting a plain one. Otherwise the hex nonce is copied to the front of
     * a zeroed 16-byte IV, so a 12-byte nonce leaves IV bytes 12 to 15 at zero, and a nonce over
     * 16 bytes makes arraycopy throw. The hex body runs through AES-CTR and comes back as hex;
     * message.encrypted is not updated here.
     */
    public static String cryptMessageBody(boolean encrypt, SecureChannelMessage message, byte[] key) throws Exception {
        if (message.encrypted && encrypt || !message.encrypted && !encrypt)
            return message.body;

        byte[] nonce = UtilitiesSDK.hexaToBytes(message.nonce);
        byte[] iv = new byte[16];
        System.arraycopy(nonce, 0, iv, 0, nonce.length);
        return UtilitiesSDK.bytesToHexa(cryptWithIv(encrypt, key, UtilitiesSDK.hexaToBytes(message.body), CRYPTO_MODE_CTR, iv));
    }

    /**
     * A protectionType of 0 skips the check. Otherwise the stored hex tag must equal the computed
     * one as text, letter case included, or SecureChannelException -4071 is thrown.
     */
    public static void verifyAuthenticationTag(SecureChannelMessage message, byte[] key) throws SecureChannelException {
        if (message.protectionType == 0)
            return;

        if (message.authenticationTag.compareTo(computeAuthenticationTag(message, key)) != 0)
            throw new SecureChannelException(-4071);
    }

    /**
     * Leaves out the last 8 bytes of the decoded raw data, computes HMAC-SHA-256 over the rest and
     * keeps the first 8 bytes of the digest as 16 hex characters; a 40-byte rawData signs 32
     * bytes. Raw data under 8 bytes gives a negative array size.
     */
    public static String computeAuthenticationTag(SecureChannelMessage message, byte[] key) {
        byte[] rawBytes = UtilitiesSDK.hexaToBytes(message.rawData);
        byte[] signedData = new byte[(rawBytes.length - 8)];
        System.arraycopy(rawBytes, 0, signedData, 0, signedData.length);
        byte[] outputData = UtilitiesSDK.hmac(HASH_SHA_256, signedData, key).getOutputData();
        byte[] tag = new byte[8];
        System.arraycopy(outputData, 0, tag, 0, tag.length);
        return UtilitiesSDK.bytesToHexa(tag);
    }

    /**
     * One decoded instruction byte: value lies in 1 to 16, and flag is what tag 43 writes as 1 or
     * 0.
     */
    static final class Operand {
        private byte value;
        private boolean flag;

    }

    /**
     * accumulator comes from instructions[1]; operands holds one entry per instruction byte from
     * index 2 on, addressed 1-based through tag 20.
     */
    static final class Program {
        private Operand accumulator;
        private Operand[] operands;

        private Program() {
            this.accumulator = new Operand();
        }

    }

    /**
     * Writes decoded operand data into program in place, so the caller's array is changed. A
     * non-empty instructions array needs at least two bytes, and its byte 0 is never read.
     */
    public static void runInstructions(byte[] program, byte[] instructions) throws SecureChannelException {
        int i;
        if (UtilitiesSDK.isNullOrEmpty(instructions)) {
            return;
        }
        Program parsed = new Program();
        SecureChannelCrypto.decodeOperand(parsed.accumulator, instructions[1]);
        Operand[] operands = new Operand[(instructions.length - 2)];
        parsed.operands = operands;
        for (i = 0; i < operands.length; i += 1) {
            Operand decoded = new Operand();
            SecureChannelCrypto.decodeOperand(decoded, instructions[i + 2]);
            parsed.operands[i] = decoded;
        }
        SecureChannelValidator.validateHeader(program);
        if (program[1] != 8) {
            throw new SecureChannelException(-4003);
        }
        // Bytes 2 and 3 are a big-endian count of the bytes after the first four; a 10-byte
        // program must carry 0x00 0x06 there, else -4002.
        if ((program[2] & 255) * 256 +
                (program[3] & 255) != program.length - 4) {
            throw new SecureChannelException(-4002);
        } else if (UtilitiesSDK.isNullOrEmpty(program)) {
            return;
        } else {
            boolean accumulate = false;
            int byteIndex = 4;
            // Operand positions are 1-based and default to 9. A position of zero or below (a byte
            // above 127) or above the operand count selects nothing.
            byte operandPos = 9;
            // Each element is a tag byte, a length byte and its value. A missing length byte, a
            // missing first value byte (even when the length is 0) or a value running past the end
            // throws -4003.
            while (byteIndex < program.length) {
                int lengthIndex = byteIndex + 1;
                byte op = program[byteIndex];
                if (lengthIndex >= program.length) {
                    throw new SecureChannelException(-4003);
                }
                int valueIndex = lengthIndex + 1;
                int size = program[lengthIndex] & 255;
                if (valueIndex >= program.length) {
                    throw new SecureChannelException(-4003);
                }
                // Skips the whole value by default; the branches below move byteIndex back into
                // the value when they read or step into it, and tags not listed are skipped whole.
                byteIndex = valueIndex + size;
                if (byteIndex <= program.length) {
                    // Tags 61 and 17 select the operand source and continue inside their value.
                    if (op == (byte) 61) {
                        // accumulate stays set for every following element until a tag 17 clears
                        // it.
                        accumulate = true;
                        byteIndex = valueIndex;
                    } else if (op == (byte) 17) {
                        accumulate = false;
                        byteIndex = valueIndex;
                    } else if (op == (byte) 20) {
                        // Reads only the first value byte and continues right after it whatever
                        // the declared length, so any further value bytes are parsed as elements.
                        operandPos = program[valueIndex];
                        byteIndex = valueIndex + 1;
                    } else if (op == (byte) 41 || op == (byte) 43) {
                        // With accumulate set the accumulator is used whatever operandPos holds.
                        Operand operand = accumulate ? parsed.accumulator : operandPos > 0 && operandPos <= parsed.operands.length ? parsed.operands[operandPos - 1] : null;
                        if (operand != null) {
                            if (op == (byte) 41) {
                                // Overwrites the first value byte; parsing resumes at the next
                                // byte, which is read as a tag even if the length was larger.
                                program[valueIndex] = operand.value;
                                byteIndex = valueIndex + 1;
                            } else {
                                program[valueIndex] = (byte) (operand.flag ? 1 : 0);
                                byteIndex = valueIndex + 1;
                            }
                        } else {
                            // With no operand selected, the value is parsed as nested elements
                            // instead of being written.
                            byteIndex = valueIndex;
                        }
                    }
                } else {
                    throw new SecureChannelException(-4003);
                }
            }
            return;
        }
    }

    /**
     * The high nibble plus one gives value, and flag is true only when the low nibble is 1: 0x31
     * gives 4 and true, 0x32 gives 4 and false, and 0xF1 gives 16 and true since the sign-extended
     * shift is masked to 15.
     */
    private static void decodeOperand(Operand operand, byte encoded) {
        operand.value = (byte) (((encoded >> 4) & 15) + 1);
        operand.flag = (encoded & 15) == 1;
    }
}
