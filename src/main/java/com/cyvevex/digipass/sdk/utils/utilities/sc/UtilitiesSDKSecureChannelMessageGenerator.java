package com.cyvevex.digipass.sdk.utils.utilities.sc;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;
import com.cyvevex.digipass.sdk.utils.utilities.responses.UtilitiesSDKSecureChannelGenerateResponse;

import java.io.ByteArrayOutputStream;

/**
 * Serialises a secure channel message to hex. Layout: protocol version, message type, the 2-byte
 * big-endian count of the bytes after these four, protection type, encrypted flag (1 or 0), then
 * serial number (1 length byte and its ASCII bytes), nonce (1 length byte and its bytes), body
 * (2 length bytes and its bytes), and last the 8-byte authentication tag (zeros when there is
 * none). rawData is not read. A null message gives -4205, any field that does not fit -4299.
 */
public final class UtilitiesSDKSecureChannelMessageGenerator {

    private UtilitiesSDKSecureChannelMessageGenerator() {
    }

    public static UtilitiesSDKSecureChannelGenerateResponse generateSecureChannelMessage(
            UtilitiesSDKSecureChannelMessage message) {
        if (message == null) {
            return new UtilitiesSDKSecureChannelGenerateResponse(-4205, null);
        }
        try {
            byte[] serial = message.serialNumber == null ? new byte[0] : message.serialNumber.getBytes("US-ASCII");
            byte[] nonce = UtilitiesSDK.hexaToBytes(message.nonce);
            byte[] body = UtilitiesSDK.hexaToBytes(message.body);
            byte[] tag = message.authenticationTag == null ? new byte[8] : UtilitiesSDK.hexaToBytes(message.authenticationTag);
            if (serial.length > 255 || nonce.length > 255 || body.length > 65535 || tag.length != 8) {
                throw new IllegalArgumentException();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(message.protectionType);
            out.write(message.encrypted ? 1 : 0);
            out.write(serial.length);
            out.write(serial);
            out.write(nonce.length);
            out.write(nonce);
            out.write(body.length >> 8);
            out.write(body.length);
            out.write(body);
            out.write(tag);
            byte[] content = out.toByteArray();
            byte[] header = {(byte) message.protocolVersion, (byte) message.messageType,
                    (byte) (content.length >> 8), (byte) content.length};
            if (content.length > 65535) {
                throw new IllegalArgumentException();
            }
            return new UtilitiesSDKSecureChannelGenerateResponse(0,
                    UtilitiesSDK.bytesToHexa(header) + UtilitiesSDK.bytesToHexa(content));
        } catch (Exception e) {
            return new UtilitiesSDKSecureChannelGenerateResponse(-4299, null);
        }
    }
}
