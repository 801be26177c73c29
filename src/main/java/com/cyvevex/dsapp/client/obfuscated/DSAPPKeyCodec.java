package com.cyvevex.dsapp.client.obfuscated;

import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;

import java.math.BigInteger;

/**
 * Hex forms of the DSAPP keys: a private key is its scalar as 32 bytes (64 hex characters); a
 * public key is its compressed point (33 bytes, 66 hex characters).
 */
public final class DSAPPKeyCodec {

    private static final int PRIVATE_KEY_BYTES = 32;

    private DSAPPKeyCodec() {
    }

    public static String encodePublicKey(ECPublicKeyParameters aPublicKey) {
        return UtilitiesSDK.bytesToHexa(aPublicKey.getQ().getEncoded(true));
    }

    public static String encodePrivateKey(ECPrivateKeyParameters aPrivateKey) {
        return UtilitiesSDK.bytesToHexa(BigIntegers.asUnsignedByteArray(PRIVATE_KEY_BYTES, aPrivateKey.getD()));
    }

    /**
     * Reads the compressed point at the start of the buffer; bytes after it (the nonce) are
     * ignored. An invalid point throws IllegalArgumentException.
     */
    public static ECPublicKeyParameters parsePublicKey(String aPublicKey) {
        byte[] encoded = UtilitiesSDK.hexaToBytes(aPublicKey);
        int pointLength = 1 + DSAPPCrypto.CURVE.getCurve().getFieldElementEncodingLength();
        return new ECPublicKeyParameters(DSAPPCrypto.CURVE.getCurve().decodePoint(Arrays.copyOf(encoded, pointLength)), DSAPPCrypto.DOMAIN);
    }

    public static ECPrivateKeyParameters parsePrivateKey(String aPrivateKey) {
        return new ECPrivateKeyParameters(new BigInteger(1, UtilitiesSDK.hexaToBytes(aPrivateKey)), DSAPPCrypto.DOMAIN);
    }
}
