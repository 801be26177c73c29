package com.cyvevex.dsapp.client.responses;

/**
 * The session key (the ECDH secret), the server nonce encrypted under it, and the client nonce
 * that served as the IV of that encryption, all as hexadecimal strings.
 */
public class GenerateSessionKeyResponse {

    private final String sessionKey;
    private final String encryptedServerNonce;
    private final String clientInitialVector;

    public GenerateSessionKeyResponse(String sessionKey, String encryptedServerNonce, String clientInitialVector) {
        this.sessionKey = sessionKey;
        this.encryptedServerNonce = encryptedServerNonce;
        this.clientInitialVector = clientInitialVector;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getEncryptedServerNonce() {
        return encryptedServerNonce;
    }

    public String getClientInitialVector() {
        return clientInitialVector;
    }
}
