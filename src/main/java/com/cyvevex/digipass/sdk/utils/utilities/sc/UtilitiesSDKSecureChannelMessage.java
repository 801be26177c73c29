package com.cyvevex.digipass.sdk.utils.utilities.sc;

/**
 * The utilities' copy of a secure channel message, the generator's input; byte fields as hex.
 */
public class UtilitiesSDKSecureChannelMessage {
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
