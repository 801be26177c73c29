/*
 * Runs SRP6VascoClient against Bouncy Castle's SRP-6a server on one group and SHA-256 and checks
 * that both sides reach the same hashed session key. It then builds the client evidence M1 with
 * SRP6VascoUtils, computes the server evidence M2 as the hash of the padded A, M1 and the key, and
 * checks that the client accepts it. A one-bit change to M2 and a server value equal to N must
 * both be refused.
 */
package com.cyvevex.digipass.sdk.utils.utilities.srp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKCryptoResponse;

import org.bouncycastle.crypto.agreement.srp.SRP6Server;
import org.bouncycastle.crypto.agreement.srp.SRP6StandardGroups;
import org.bouncycastle.crypto.agreement.srp.SRP6Util;
import org.bouncycastle.crypto.agreement.srp.SRP6VerifierGenerator;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.params.SRP6GroupParameters;
import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class SRP6VascoClientTest {

    /** A published test group stands in for the app's group, whose prime is a hidden string. */
    @Test
    public void clientAgreesWithAnSrp6aServerAndChecksItsEvidence() throws Exception {
        SRP6GroupParameters group = SRP6StandardGroups.rfc5054_2048;
        SecureRandom random = new SecureRandom();
        // An all-zero salt is enough, since the server's verifier and the client use the same
        // salt.
        byte[] salt = new byte[16];
        byte[] user = "user".getBytes(StandardCharsets.UTF_8);
        byte[] password = "password".getBytes(StandardCharsets.UTF_8);
        SRP6VerifierGenerator verifier = new SRP6VerifierGenerator();
        verifier.init(group, new SHA256Digest());
        SRP6Server server = new SRP6Server();
        server.init(group, verifier.generateVerifier(salt, user, password), new SHA256Digest(), random);
        BigInteger b = server.generateServerCredentials();

        SRP6VascoClient client = new SRP6VascoClient();
        // Hash byte 3 must select SHA-256, the digest the server and verifier generator were built
        // with, or the keys below would differ.
        client.init(group.getN(), group.getG(), (byte) 3, random);
        BigInteger a = client.generateClientCredentials();
        // The client takes the server value B, its own public A and its private a, plus the same
        // salt, user and password the verifier came from.
        UtilitiesSDKCryptoResponse key = client.calculateHashedSecret(b, a, client.getPrivA(), salt, user, password);
        // Bouncy Castle's calculateKey hashes the premaster secret padded to N's length, so
        // equality shows the client returns that hash rather than the raw secret.
        BigInteger serverKey = SRP6Util.calculateKey(new SHA256Digest(), group.getN(), server.calculateSecret(a));
        assertEquals(serverKey, new BigInteger(1, key.getOutputData()));

        byte[] m1 = SRP6VascoUtils.calculateClientEvidenceMessage((byte) 3, group.getN(), group.getG(), a, b,
                key.getOutputData(), user, salt).getOutputData();
        // M2 is H(pad(A) || M1 || K), with A left-padded to N's byte length, which is what the
        // client recomputes to compare.
        byte[] m2 = SRP6VascoUtils.hash(new SHA256Digest(), SRP6VascoUtils.pad(group.getN(), a), m1, key.getOutputData());
        assertTrue(client.verifyServerEvidenceMessage(m2, m1, a, key.getOutputData()));
        // Flipping the lowest bit of M2's first byte must make the check fail.
        m2[0] ^= 1;
        assertFalse(client.verifyServerEvidenceMessage(m2, m1, a, key.getOutputData()));
        // A server value of 0 mod N is refused.
        assertEquals(-4299, client.calculateHashedSecret(group.getN(), a, client.getPrivA(), salt, user, password).getReturnCode());
    }
}
