package com.cyvevex.digipass.sdk.utils.utilities.srp;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.agreement.srp.SRP6Util;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKCryptoResponse;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Client side of SRP-6a (RFC 5054) over a group (N, g); the hash is chosen by the selector byte
 * of SRP6VascoUtils.
 */
public class SRP6VascoClient {

    private BigInteger n;
    private BigInteger g;
    private byte hashAlgorithm;
    private SecureRandom random;

    private BigInteger privA;

    public void init(BigInteger aN, BigInteger aG, byte aHashAlgorithm, SecureRandom aRandom) {
        this.n = aN;
        this.g = aG;
        this.hashAlgorithm = aHashAlgorithm;
        this.random = aRandom;
    }

    /**
     * Draws the private value a and returns the public value A = g^a mod N.
     */
    public BigInteger generateClientCredentials() {
        privA = SRP6Util.generatePrivateValue(SRP6VascoUtils.newDigest(hashAlgorithm), n, g, random);
        return g.modPow(privA, n);
    }

    public BigInteger getPrivA() {
        return privA;
    }

    /**
     * The session key K = H(S), S = (B - k * g^x)^(a + u * x) mod N, x = H(s | H(I | ":" | P)).
     * A server value B that is 0 mod N gives -4299.
     */
    public UtilitiesSDKCryptoResponse calculateHashedSecret(BigInteger aB, BigInteger aA, BigInteger aPrivA, byte[] aSalt, byte[] aUserName, byte[] aPassword) {
        try {
            Digest digest = SRP6VascoUtils.newDigest(hashAlgorithm);
            BigInteger b = SRP6Util.validatePublicValue(n, aB);
            BigInteger x = SRP6Util.calculateX(digest, n, aSalt, aUserName, aPassword);
            BigInteger u = SRP6Util.calculateU(digest, n, aA, b);
            BigInteger k = SRP6Util.calculateK(digest, n, g);
            BigInteger base = b.subtract(g.modPow(x, n).multiply(k)).mod(n);
            BigInteger s = base.modPow(u.multiply(x).add(aPrivA), n);
            return new UtilitiesSDKCryptoResponse(0, SRP6VascoUtils.hash(digest, SRP6VascoUtils.pad(n, s)));
        } catch (Exception e) {
            return new UtilitiesSDKCryptoResponse(-4299);
        }
    }

    /**
     * The server proves it holds K with M2 = H(A | M1 | K).
     */
    public boolean verifyServerEvidenceMessage(byte[] aServerEvidenceMessage, byte[] aClientEvidenceMessage, BigInteger aA, byte[] aSessionKey) {
        byte[] expected = SRP6VascoUtils.hash(SRP6VascoUtils.newDigest(hashAlgorithm), SRP6VascoUtils.pad(n, aA), aClientEvidenceMessage, aSessionKey);
        return MessageDigest.isEqual(expected, aServerEvidenceMessage);
    }
}
