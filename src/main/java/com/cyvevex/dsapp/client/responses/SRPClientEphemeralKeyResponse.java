package com.cyvevex.dsapp.client.responses;

/**
 * The SRP client's public value (A) and private value (a) as uppercase hexadecimal strings.
 */
public class SRPClientEphemeralKeyResponse {

    private final String clientPublicKey;
    private final String clientPrivateKey;

    public SRPClientEphemeralKeyResponse(String clientPublicKey, String clientPrivateKey) {
        this.clientPublicKey = clientPublicKey;
        this.clientPrivateKey = clientPrivateKey;
    }

    public String getClientPublicKey() {
        return clientPublicKey;
    }

    public String getClientPrivateKey() {
        return clientPrivateKey;
    }
}
