package com.cyvevex.dsapp.client.obfuscated;

import org.bouncycastle.asn1.sec.SECObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.modes.SICBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

import com.cyvevex.dsapp.client.exceptions.DSAPPException;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Primitives of the DSAPP key exchange: ECDH over the 256-bit prime curve P-256 (private keys of
 * 32 bytes), AES-128 keys of 16 bytes (CHS key and session key), 16-byte IVs.
 */
public final class DSAPPCrypto {

    static final X9ECParameters CURVE = CustomNamedCurves.getByOID(SECObjectIdentifiers.secp256r1);
    static final ECDomainParameters DOMAIN = new ECDomainParameters(CURVE);

    private static final SecureRandom RANDOM = new SecureRandom();

    private DSAPPCrypto() {
    }

    public static AsymmetricCipherKeyPair generateKeyPair() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(DOMAIN, RANDOM));
        return generator.generateKeyPair();
    }

    /**
     * The ECDH secret is the first 16 bytes of SHA-256 over the shared point's x coordinate, so it
     * serves as the AES-128 session key (32 hex characters).
     */
    public static byte[] computeSharedSecret(ECPrivateKeyParameters aPrivateKey, ECPublicKeyParameters aPublicKey) {
        ECDHBasicAgreement agreement = new ECDHBasicAgreement();
        agreement.init(aPrivateKey);
        byte[] x = BigIntegers.asUnsignedByteArray(agreement.getFieldSize(), agreement.calculateAgreement(aPublicKey));
        return sha256Truncated(x);
    }

    /**
     * The 16-byte CHS key from the shared data: AES-CMAC under an all-zero key (V2), or the first
     * 16 bytes of its SHA-256 (V1).
     */
    public static byte[] deriveChsKey(String aSharedData, boolean aUseAesCmac) {
        byte[] data = aSharedData.getBytes(StandardCharsets.UTF_8);
        if (!aUseAesCmac) {
            return sha256Truncated(data);
        }
        CMac cmac = new CMac(AESEngine.newInstance());
        cmac.init(new KeyParameter(new byte[16]));
        cmac.update(data, 0, data.length);
        byte[] key = new byte[cmac.getMacSize()];
        cmac.doFinal(key, 0);
        return key;
    }

    public static byte[] generateRandomBytes(int aLength) {
        byte[] bytes = new byte[aLength];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /**
     * AES in counter mode under the CHS key: the output has the input's length.
     */
    public static byte[] cipherKeyExchangeData(boolean aEncrypt, byte[] aKey, byte[] aData, byte[] aIV) throws DSAPPException {
        return cipher(new BufferedBlockCipher(SICBlockCipher.newInstance(AESEngine.newInstance())), aEncrypt, aKey, aData, aIV);
    }

    /**
     * AES in CBC mode with PKCS#7 padding; a wrong key or IV usually shows as a padding error.
     */
    public static byte[] cipherSessionData(boolean aEncrypt, byte[] aKey, byte[] aData, byte[] aIV) throws DSAPPException {
        return cipher(new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(AESEngine.newInstance()), new PKCS7Padding()), aEncrypt, aKey, aData, aIV);
    }

    private static byte[] cipher(BufferedBlockCipher aCipher, boolean aEncrypt, byte[] aKey, byte[] aData, byte[] aIV) throws DSAPPException {
        try {
            aCipher.init(aEncrypt, new ParametersWithIV(new KeyParameter(aKey), aIV));
            byte[] out = new byte[aCipher.getOutputSize(aData.length)];
            int length = aCipher.processBytes(aData, 0, aData.length, out, 0);
            length += aCipher.doFinal(out, length);
            return Arrays.copyOf(out, length);
        } catch (Exception e) {
            throw new DSAPPException(-4501, e);
        }
    }

    private static byte[] sha256Truncated(byte[] aData) {
        SHA256Digest digest = new SHA256Digest();
        digest.update(aData, 0, aData.length);
        byte[] hash = new byte[digest.getDigestSize()];
        digest.doFinal(hash, 0);
        return Arrays.copyOf(hash, 16);
    }
}
