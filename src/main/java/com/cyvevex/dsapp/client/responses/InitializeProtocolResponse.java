package com.cyvevex.dsapp.client.responses;

/**
 * The registration data that DSAPPClient.initializeProtocol hands back: the same fields as
 * InitializeRegistrationDataResponse.
 */
public class InitializeProtocolResponse extends InitializeRegistrationDataResponse {

    public InitializeProtocolResponse(String chsKey, String encryptedClientPublicKeyAndNonce, String clientPrivateKey, String clientInitialVector, String clientNonce) {
        super(chsKey, encryptedClientPublicKeyAndNonce, clientPrivateKey, clientInitialVector, clientNonce);
    }
}
