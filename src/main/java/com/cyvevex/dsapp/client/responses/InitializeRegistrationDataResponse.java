package com.cyvevex.dsapp.client.responses;

/**
 * Registration data, all as hexadecimal strings: the CHS key, the client public key and nonce
 * encrypted with it, the client private key, the client IV and the client nonce.
 */
public class InitializeRegistrationDataResponse {

    private final String chsKey;
    private final String encryptedClientPublicKeyAndNonce;
    private final String clientPrivateKey;
    private final String clientInitialVector;
    private final String clientNonce;

    public InitializeRegistrationDataResponse(String chsKey, String encryptedClientPublicKeyAndNonce, String clientPrivateKey, String clientInitialVector, String clientNonce) {
        this.chsKey = chsKey;
        this.encryptedClientPublicKeyAndNonce = encryptedClientPublicKeyAndNonce;
        this.clientPrivateKey = clientPrivateKey;
        this.clientInitialVector = clientInitialVector;
        this.clientNonce = clientNonce;
    }

    public String getChsKey() {
        return chsKey;
    }

    public String getEncryptedClientPublicKeyAndNonce() {
        return encryptedClientPublicKeyAndNonce;
    }

    public String getClientPrivateKey() {
        return clientPrivateKey;
    }

    public String getClientInitialVector() {
        return clientInitialVector;
    }

    public String getClientNonce() {
        return clientNonce;
    }
}
