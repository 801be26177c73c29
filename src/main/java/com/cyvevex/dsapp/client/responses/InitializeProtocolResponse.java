package com.cyvevex.dsapp.client.responses;

/**
 * The registration data that DSAPPClient.initializeProtocol hands back, in the same order as
 * InitializeRegistrationDataResponse.
 */
public class InitializeProtocolResponse {

    private final String chsKey;
    private final String encryptedClientPublicKeyAndNonce;
    private final String clientPrivateKey;
    private final String clientInitialVector;
    private final String clientNonce;

    public InitializeProtocolResponse(String chsKey, String encryptedClientPublicKeyAndNonce, String clientPrivateKey, String clientInitialVector, String clientNonce) {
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
