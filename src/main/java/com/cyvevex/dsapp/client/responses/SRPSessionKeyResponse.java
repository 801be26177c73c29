package com.cyvevex.dsapp.client.responses;

/**
 * The SRP session key (K) and the client evidence message (M1) as hexadecimal strings.
 */
public class SRPSessionKeyResponse {

    private final String sessionKey;
    private final String clientEvidenceMessage;

    public SRPSessionKeyResponse(String sessionKey, String clientEvidenceMessage) {
        this.sessionKey = sessionKey;
        this.clientEvidenceMessage = clientEvidenceMessage;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getClientEvidenceMessage() {
        return clientEvidenceMessage;
    }
}
