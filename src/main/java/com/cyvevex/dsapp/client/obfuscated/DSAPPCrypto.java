package com.cyvevex.dsapp.client.obfuscated;

import org.bouncycastle.asn1.sec.SECObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKConstants;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKCryptoResponse;
import com.cyvevex.dsapp.client.exceptions.DSAPPException;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Primitives of the DSAPP key exchange: ECDH over the 256-bit prime curve P-256 (private keys of
 * 32 bytes), AES-128 keys of 16 bytes (CHS key and session key), 16-byte IVs.
 */
public final class DSAPPCrypto implements UtilitiesSDKConstants {

    static final X9ECParameters CURVE = CustomNamedCurves.getByOID(SECObjectIdentifiers.secp256r1);
    static final ECDomainParameters DOMAIN = new ECDomainParameters(CURVE);

    private DSAPPCrypto() {
    }

    public static AsymmetricCipherKeyPair generateKeyPair() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(DOMAIN, new SecureRandom()));
        return generator.generateKeyPair();
    }

    /**
     * The ECDH secret is the first 16 bytes of SHA-256 over the shared point's x coordinate, so it
     * serves as the AES-128 session key (32 hex characters).
     */
    public static byte[] computeSharedSecret(ECPrivateKeyParameters aPrivateKey, ECPublicKeyParameters aPublicKey) {
        ECDHBasicAgreement agreement = new ECDHBasicAgreement();
        agreement.init(aPrivateKey);
        return sha256Truncated(BigIntegers.asUnsignedByteArray(agreement.getFieldSize(), agreement.calculateAgreement(aPublicKey)));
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
        return UtilitiesSDK.generateRandomByteArray(aLength).getOutputData();
    }

    /**
     * AES in counter mode under the CHS key: the output has the input's length.
     */
    public static byte[] cipherKeyExchangeData(boolean aEncrypt, byte[] aKey, byte[] aData, byte[] aIV) throws DSAPPException {
        return cipher(aEncrypt, CRYPTO_MODE_CTR, aKey, aData, aIV);
    }

    /**
     * AES in CBC mode with PKCS#7 padding; a wrong key or IV usually shows as a padding error.
     */
    public static byte[] cipherSessionData(boolean aEncrypt, byte[] aKey, byte[] aData, byte[] aIV) throws DSAPPException {
        return cipher(aEncrypt, CRYPTO_MODE_CBC_PADDING, aKey, aData, aIV);
    }

    /**
     * A nonzero return code of UtilitiesSDK becomes -4501, the generic DSAPP failure.
     */
    private static byte[] cipher(boolean aEncrypt, byte aMode, byte[] aKey, byte[] aData, byte[] aIV) throws DSAPPException {
        UtilitiesSDKCryptoResponse response = aEncrypt
                ? UtilitiesSDK.encrypt(CRYPTO_MECHANISM_AES, aMode, aKey, aIV, aData)
                : UtilitiesSDK.decrypt(CRYPTO_MECHANISM_AES, aMode, aKey, aIV, aData);
        if (response.getReturnCode() != 0) {
            throw new DSAPPException(-4501);
        }
        return response.getOutputData();
    }

    private static byte[] sha256Truncated(byte[] aData) {
        return Arrays.copyOf(UtilitiesSDK.hash(HASH_SHA_256, aData).getOutputData(), 16);
    }
}
