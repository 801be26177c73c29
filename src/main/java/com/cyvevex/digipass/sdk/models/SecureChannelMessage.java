package com.cyvevex.digipass.sdk.models;

/**
 * A secure channel message: byte fields as hex strings, rawData the whole message as received
 * (its last 8 bytes the authentication tag).
 */
public class SecureChannelMessage {
    public int protocolVersion;
    public int messageType;
    public int protectionType;
    public boolean encrypted;
    public String serialNumber;
    public String nonce;
    public String body;
    public String authenticationTag;
    public String rawData;
}
