/*
 * Plays both sides of registration. The nested Server decrypts what DSAPPClient sends with the key
 * derived from the shared password, makes its own secp256r1 ECDH key pair and answers. The tests
 * then check that the client recovers the same session key and the plaintexts the server
 * encrypted. Helpers aes, sha256 and hex wrap the JDK cipher, the Bouncy Castle digest and
 * upper-case hex, and assertCode compares the DSAPPException error code. Further tests walk the
 * input checks argument by argument, the shared-data checksums, and SRP data decryption under keys
 * derived from a session key.
 */
package com.cyvevex.dsapp.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.cyvevex.dsapp.client.exceptions.DSAPPException;
import com.cyvevex.dsapp.client.responses.DecryptActivationDataResponse;
import com.cyvevex.dsapp.client.responses.GenerateSessionKeyResponse;
import com.cyvevex.dsapp.client.responses.InitializeProtocolResponse;
import com.cyvevex.dsapp.client.responses.InitializeRegistrationDataResponse;

import org.bouncycastle.asn1.sec.SECObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DSAPPClientTest {

    /**
     * The client's compressed public key decodes on this curve, which fixes both sides to
     * secp256r1.
     */
    private static final X9ECParameters CURVE = CustomNamedCurves.getByOID(SECObjectIdentifiers.secp256r1);
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(CURVE);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String PASSWORD = "1234567";
    /**
     * 4 bytes, the same length as the client nonce the client sends.
     */
    private static final byte[] SERVER_NONCE = Hex.decode("0A0B0C0D");
    /**
     * 32 hex characters, 16 bytes: a valid key, IV or single-block value for the input checks.
     */
    private static final String HEX32 = "00112233445566778899AABBCCDDEEFF";

    /** What the server answers a registration with: its half of the exchange. */
    private static final class Server {
        String encryptedPublicKeyAndNonce;
        String encryptedNonces;
        byte[] sessionKey;
        byte[] iv;

        /**
         * v2 derives the 16-byte key for the first exchange as an AES-CMAC of the shared data
         * under an all-zero key; v1 takes the first 16 bytes of its SHA-256. The client's CTR
         * payload is decrypted under that key with the client's IV. Its first 33 bytes are the
         * compressed client point and the rest is the client nonce.
         */
        Server(String sharedData, boolean v2, String encryptedClientKeyAndNonce, String clientIv) throws Exception {
            byte[] data = sharedData.getBytes(StandardCharsets.UTF_8);
            byte[] chsKey;
            if (v2) {
                CMac cmac = new CMac(AESEngine.newInstance());
                cmac.init(new KeyParameter(new byte[16]));
                cmac.update(data, 0, data.length);
                chsKey = new byte[16];
                cmac.doFinal(chsKey, 0);
            } else {
                chsKey = Arrays.copyOf(sha256(data), 16);
            }
            iv = Hex.decode(clientIv);
            byte[] clientKeyAndNonce = aes("AES/CTR/NoPadding", Cipher.DECRYPT_MODE, chsKey, iv, Hex.decode(encryptedClientKeyAndNonce));
            ECPublicKeyParameters clientKey = new ECPublicKeyParameters(CURVE.getCurve().decodePoint(Arrays.copyOf(clientKeyAndNonce, 33)), DOMAIN);
            byte[] clientNonce = Arrays.copyOfRange(clientKeyAndNonce, 33, clientKeyAndNonce.length);

            ECKeyPairGenerator generator = new ECKeyPairGenerator();
            generator.init(new ECKeyGenerationParameters(DOMAIN, RANDOM));
            AsymmetricCipherKeyPair pair = generator.generateKeyPair();
            ECDHBasicAgreement agreement = new ECDHBasicAgreement();
            agreement.init(pair.getPrivate());
            // The session key is the first 16 bytes of SHA-256 over the ECDH shared value written
            // as 32 unsigned big-endian bytes.
            sessionKey = Arrays.copyOf(sha256(BigIntegers.asUnsignedByteArray(32, agreement.calculateAgreement(clientKey))), 16);

            // The 33-byte compressed server point plus 31 zero bytes makes 64 bytes, encrypted
            // under the first-exchange key with the client's IV.
            byte[] keyAndNonce = Arrays.concatenate(((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(true), new byte[31]);
            encryptedPublicKeyAndNonce = hex(aes("AES/CTR/NoPadding", Cipher.ENCRYPT_MODE, chsKey, iv, keyAndNonce));
            // The client nonce, the session key prefix, comes first, then the server nonce.
            encryptedNonces = hex(encrypt(Arrays.concatenate(clientNonce, SERVER_NONCE)));
        }

        /**
         * Everything after key agreement uses AES-CBC with PKCS5 padding under the session key and
         * the client's original IV.
         */
        byte[] encrypt(byte[] plain) throws Exception {
            return aes("AES/CBC/PKCS5Padding", Cipher.ENCRYPT_MODE, sessionKey, iv, plain);
        }
    }

    private static byte[] aes(String transformation, int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    private static byte[] sha256(byte[]... parts) {
        SHA256Digest digest = new SHA256Digest();
        for (byte[] part : parts) {
            digest.update(part, 0, part.length);
        }
        byte[] out = new byte[32];
        digest.doFinal(out, 0);
        return out;
    }

    private static String hex(byte[] bytes) {
        return Hex.toHexString(bytes).toUpperCase();
    }

    private static void assertCode(int code, ThrowingRunnable call) {
        // assertThrows fails the test when no DSAPPException is thrown, and returns it otherwise
        // so its code can be compared.
        assertEquals(code, assertThrows(DSAPPException.class, call).getErrorCode());
    }

    @Test
    public void registrationV1AndSessionKeyRecoverWhatTheServerEncrypted() throws Exception {
        InitializeRegistrationDataResponse reg = DSAPPClient.initializeRegistrationDataV1(PASSWORD);
        // 64 hex characters are the 32-byte private scalar.
        assertEquals(64, reg.getClientPrivateKey().length());
        Server server = new Server(PASSWORD, false, reg.getEncryptedClientPublicKeyAndNonce(), reg.getClientInitialVector());
        // CTR keeps the length, so the 64-byte point and padding become 128 hex characters.
        assertEquals(128, server.encryptedPublicKeyAndNonce.length());

        // The arguments are, in order, the first-exchange key, the client private key, the
        // server's encrypted point, the encrypted nonces, the client nonce and the client IV.
        GenerateSessionKeyResponse session = DSAPPClient.generateSessionKey(reg.getChsKey(), reg.getClientPrivateKey(),
                server.encryptedPublicKeyAndNonce, server.encryptedNonces, reg.getClientNonce(), reg.getClientInitialVector());
        // Equality shows the client derives the session key from its private key and the server's
        // point in the same way as the server.
        assertArrayEquals(server.sessionKey, Hex.decode(session.getSessionKey()));
        // The server nonce comes back under the session key, the fresh client nonce as IV.
        assertArrayEquals(SERVER_NONCE, aes("AES/CBC/PKCS5Padding", Cipher.DECRYPT_MODE, server.sessionKey,
                Hex.decode(session.getClientInitialVector()), Hex.decode(session.getEncryptedServerNonce())));
        String encrypted = hex(server.encrypt("data".getBytes(StandardCharsets.UTF_8)));
        // decryptData takes the client's original IV, the one Server.encrypt used.
        assertEquals("data", new String(DSAPPClient.decryptData(encrypted, session.getSessionKey(), reg.getClientInitialVector()), StandardCharsets.UTF_8));

        // A prefix other than the client nonce the server echoed.
        assertCode(-4524, () -> DSAPPClient.generateSessionKey(reg.getChsKey(), reg.getClientPrivateKey(),
                server.encryptedPublicKeyAndNonce, server.encryptedNonces, "FFFFFFFF", reg.getClientInitialVector()));
    }

    @Test
    public void registrationV2DecryptsActivationDataWithAndWithoutSecret() throws Exception {
        // initializeProtocol is the v2 registration, so the server is built with the CMAC-derived
        // key.
        InitializeProtocolResponse reg = DSAPPClient.initializeProtocol(PASSWORD);
        Server server = new Server(PASSWORD, true, reg.getEncryptedClientPublicKeyAndNonce(), reg.getClientInitialVector());
        String fad = hex(server.encrypt("FAD".getBytes(StandardCharsets.UTF_8)));
        String secret = hex(server.encrypt("secret".getBytes(StandardCharsets.UTF_8)));

        DecryptActivationDataResponse withSecret = DSAPPClient.decryptActivationData(reg.getChsKey(), reg.getClientPrivateKey(),
                server.encryptedPublicKeyAndNonce, server.encryptedNonces, fad, secret, reg.getClientNonce(), reg.getClientInitialVector());
        assertEquals("FAD", withSecret.getFad());
        assertEquals("secret", withSecret.getSecretKey());
        // A null secret is allowed and leaves the secret key null in the response.
        DecryptActivationDataResponse noSecret = DSAPPClient.decryptActivationData(reg.getChsKey(), reg.getClientPrivateKey(),
                server.encryptedPublicKeyAndNonce, server.encryptedNonces, fad, null, reg.getClientNonce(), reg.getClientInitialVector());
        assertEquals("FAD", noSecret.getFad());
        assertNull(noSecret.getSecretKey());

        // An empty activation payload gives -4518, a non-hex one -4519, and a non-hex secret
        // -4520.
        assertCode(-4518, () -> DSAPPClient.decryptActivationData(reg.getChsKey(), reg.getClientPrivateKey(),
                server.encryptedPublicKeyAndNonce, server.encryptedNonces, "", null, reg.getClientNonce(), reg.getClientInitialVector()));
        assertCode(-4519, () -> DSAPPClient.decryptActivationData(reg.getChsKey(), reg.getClientPrivateKey(),
                server.encryptedPublicKeyAndNonce, server.encryptedNonces, "XY", null, reg.getClientNonce(), reg.getClientInitialVector()));
        assertCode(-4520, () -> DSAPPClient.decryptActivationData(reg.getChsKey(), reg.getClientPrivateKey(),
                server.encryptedPublicKeyAndNonce, server.encryptedNonces, fad, "XY", reg.getClientNonce(), reg.getClientInitialVector()));
    }

    @Test
    public void eachInputCheckGivesItsCode() {
        // 513 characters is over the limit for the shared password in both registration versions.
        String tooLong = new String(new char[513]).replace('\0', '1');
        assertCode(-4502, () -> DSAPPClient.initializeRegistrationDataV1(tooLong));
        assertCode(-4534, () -> DSAPPClient.initializeProtocol(tooLong));

        // generateSessionKey: for each argument in turn, empty, wrong length, not hex.
        String[] valid = { HEX32, HEX32 + HEX32, HEX32 + HEX32 + HEX32 + HEX32, HEX32, "00112233", HEX32 };
        int code = -4503;
        for (int arg = 0; arg < valid.length; arg++) {
            // Codes fall by one per failure: arguments 0 to 4 take -4503 to -4517, three per
            // argument, and the IV jumps to -4521, -4522 and -4523, the same IV codes decryptData
            // gives.
            if (arg == 5) {
                code = -4521;
            }
            // Each argument is tried empty, two hex digits too long, and with its first character
            // replaced by the non-hex 'Z'.
            String wrongFormat = "Z" + valid[arg].substring(1);
            for (String bad : new String[] { "", valid[arg] + "00", wrongFormat }) {
                String[] args = valid.clone();
                args[arg] = bad;
                assertCode(code--, () -> DSAPPClient.generateSessionKey(args[0], args[1], args[2], args[3], args[4], args[5]));
            }
        }

        // decryptData checks the data, then the session key (empty, wrong length, not hex), then
        // the IV.
        assertCode(-4532, () -> DSAPPClient.decryptData(null, HEX32, HEX32));
        assertCode(-4533, () -> DSAPPClient.decryptData("XY", HEX32, HEX32));
        assertCode(-4529, () -> DSAPPClient.decryptData(HEX32, "", HEX32));
        assertCode(-4530, () -> DSAPPClient.decryptData(HEX32, "00", HEX32));
        assertCode(-4531, () -> DSAPPClient.decryptData(HEX32, "Z" + HEX32.substring(1), HEX32));
        assertCode(-4521, () -> DSAPPClient.decryptData(HEX32, HEX32, null));
        assertCode(-4522, () -> DSAPPClient.decryptData(HEX32, HEX32, "00"));
        assertCode(-4523, () -> DSAPPClient.decryptData(HEX32, HEX32, "Z" + HEX32.substring(1)));
        // Well-formed but not a CBC ciphertext under this key: the cipher's own failure.
        assertCode(-4501, () -> DSAPPClient.decryptData("00", HEX32, HEX32));
    }

    @Test
    public void sharedDataChecksumV1AndV2() throws Exception {
        // "123": V1 sums 2+2+6 and gives '0'; V2 expands to 4,9,5,0,5,1 and gives '5'.
        DSAPPClient.validateSharedDataChecksumV1("1230");
        DSAPPClient.validateSharedDataChecksumV2("1235");
        // The SRP user password checksum accepts the V2 check digit.
        DSAPPClient.validateSRPUserPasswordChecksum("1235");
        assertCode(-4528, () -> DSAPPClient.validateSharedDataChecksumV1("1235"));
        assertCode(-4528, () -> DSAPPClient.validateSharedDataChecksumV2("1230"));
        // An empty string gives -4525 from the version-independent check.
        assertCode(-4525, () -> DSAPPClient.validateSharedDataChecksum(""));
        // "123" under V2 gives -4526, not the mismatch code -4528.
        assertCode(-4526, () -> DSAPPClient.validateSharedDataChecksumV2("123"));
        assertCode(-4527, () -> DSAPPClient.validateSharedDataChecksum(new String(new char[513]).replace('\0', '1')));
        // The SRP password check refuses "123" with its own code, -5707.
        assertCode(-5707, () -> DSAPPClient.validateSRPUserPasswordChecksum("123"));
    }

    @Test
    public void srpDataIsMacCheckedAndDecryptedUnderKeysDerivedFromTheSessionKey() throws Exception {
        byte[] sessionKey = sha256("K".getBytes(StandardCharsets.UTF_8));
        byte[] iv = Hex.decode("0102030405060708");
        // The encryption key is SHA-256 of the session key followed by 0xB0, and the CTR counter
        // block is the 8-byte IV followed by 8 zero bytes.
        byte[] encrypted = aes("AES/CTR/NoPadding", Cipher.ENCRYPT_MODE, sha256(sessionKey, new byte[] { (byte) 0xB0 }),
                Arrays.copyOf(iv, 16), "SRP data".getBytes(StandardCharsets.UTF_8));
        HMac hmac = new HMac(new SHA256Digest());
        // The MAC key is SHA-256 of the session key followed by 0xB2, and HMAC-SHA256 covers the
        // ciphertext followed by the IV.
        hmac.init(new KeyParameter(sha256(sessionKey, new byte[] { (byte) 0xB2 })));
        byte[] macData = Arrays.concatenate(encrypted, iv);
        hmac.update(macData, 0, macData.length);
        byte[] mac = new byte[32];
        hmac.doFinal(mac, 0);

        byte[] plain = DSAPPClient.decryptSRPData(hex(sessionKey), hex(encrypted), hex(iv), hex(mac));
        assertEquals("SRP data", new String(plain, StandardCharsets.UTF_8));
        mac[0] ^= 1;
        // One flipped MAC bit is refused with -5737 instead of returning plaintext.
        assertCode(-5737, () -> DSAPPClient.decryptSRPData(hex(sessionKey), hex(encrypted), hex(iv), hex(mac)));
        // A one-byte IV gives -5732.
        assertCode(-5732, () -> DSAPPClient.decryptSRPData(hex(sessionKey), hex(encrypted), "00", hex(mac)));
        // Empty data gives -5738.
        assertCode(-5738, () -> DSAPPClient.verifySRPMAC(hex(sessionKey), new byte[0], hex(mac)));
    }

    @Test
    public void srpCallsNeedingTheGroupPrimeEndAtItsHiddenValue() throws Exception {
        // Inputs are checked before the group prime is read.
        assertCode(-5700, () -> DSAPPClient.generateSRPSessionKey("", "1", "1", "user", "pass", HEX32));
        assertCode(-5703, () -> DSAPPClient.verifySRPServerEvidenceMessage("XY", null, null, null));
        // The prime is Storage entry 55, "{55}" here, which is not hex: CryptoConstants fails
        // to initialise, and every call that reads the prime fails with it.
        assertThrows(LinkageError.class, DSAPPClient::generateSRPClientEphemeralKey);
        // Valid inputs get past the checks, reach the prime and fail the same way.
        assertThrows(LinkageError.class, () -> DSAPPClient.generateSRPSessionKey("0A", "1", "0B", "user", "pass", HEX32));
    }
}
