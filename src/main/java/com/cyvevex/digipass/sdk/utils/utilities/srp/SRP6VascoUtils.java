package com.cyvevex.digipass.sdk.utils.utilities.srp;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.util.BigIntegers;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKCryptoResponse;

import java.math.BigInteger;

/**
 * SRP-6a helpers (RFC 2945, RFC 5054). Hash selector 3 is SHA-256, as in UtilitiesSDK. Failures
 * come back as return code -4299.
 */
public final class SRP6VascoUtils {

    private SRP6VascoUtils() {
    }

    /**
     * M1 = H(H(N) xor H(g) | H(I) | s | A | B | K), with g, A and B padded to the length of N.
     */
    public static UtilitiesSDKCryptoResponse calculateClientEvidenceMessage(byte aHashAlgorithm, BigInteger aN, BigInteger aG, BigInteger aA, BigInteger aB, byte[] aSessionKey, byte[] aUserName, byte[] aSalt) {
        try {
            byte[] hashN = hash(newDigest(aHashAlgorithm), pad(aN, aN));
            byte[] hashG = hash(newDigest(aHashAlgorithm), pad(aN, aG));
            for (int i = 0; i < hashN.length; i++) {
                hashN[i] ^= hashG[i];
            }
            byte[] hashUserName = hash(newDigest(aHashAlgorithm), aUserName);
            return new UtilitiesSDKCryptoResponse(0, hash(newDigest(aHashAlgorithm), hashN, hashUserName, aSalt, pad(aN, aA), pad(aN, aB), aSessionKey));
        } catch (Exception e) {
            return new UtilitiesSDKCryptoResponse(-4299);
        }
    }

    /**
     * A key derived from the SRP session key for one use, named by the label byte:
     * SHA-256(K | label).
     */
    public static UtilitiesSDKCryptoResponse deriveKey(byte[] aSessionKey, byte aLabel) {
        try {
            return new UtilitiesSDKCryptoResponse(0, hash(new SHA256Digest(), aSessionKey, new byte[] { aLabel }));
        } catch (Exception e) {
            return new UtilitiesSDKCryptoResponse(-4299);
        }
    }

    static Digest newDigest(byte aHashAlgorithm) {
        if (aHashAlgorithm != 3) {
            throw new IllegalArgumentException();
        }
        return new SHA256Digest();
    }

    static byte[] pad(BigInteger aN, BigInteger aValue) {
        return BigIntegers.asUnsignedByteArray((aN.bitLength() + 7) / 8, aValue);
    }

    static byte[] hash(Digest aDigest, byte[]... aParts) {
        for (byte[] part : aParts) {
            aDigest.update(part, 0, part.length);
        }
        byte[] out = new byte[aDigest.getDigestSize()];
        aDigest.doFinal(out, 0);
        return out;
    }
}
