package com.cyvevex.dsapp.client.responses;

/**
 * The decrypted activation data (FAD), the decrypted secret (null when none was sent), and the
 * encrypted server nonce and client IV of the session key step.
 */
public class DecryptActivationDataResponse {

    private final String fad;
    private final String secretKey;
    private final String encryptedServerNonce;
    private final String clientInitialVector;

    public DecryptActivationDataResponse(String fad, String secretKey, String encryptedServerNonce, String clientInitialVector) {
        this.fad = fad;
        this.secretKey = secretKey;
        this.encryptedServerNonce = encryptedServerNonce;
        this.clientInitialVector = clientInitialVector;
    }

    public String getFad() {
        return fad;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getEncryptedServerNonce() {
        return encryptedServerNonce;
    }

    public String getClientInitialVector() {
        return clientInitialVector;
    }
}
