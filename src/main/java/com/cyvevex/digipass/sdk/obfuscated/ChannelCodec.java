package com.cyvevex.digipass.sdk.obfuscated;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKConstants;

/**
 * Session formatting and the key material SecureChannelCrypto.buildKeyMaterial asks for.
 */
final class ChannelCodec {

    private ChannelCodec() {
    }

    /**
     * The session identifier as uppercase hex.
     */
    static String formatSession(SessionContext context) {
        return UtilitiesSDK.bytesToHexa(context.sessionId);
    }

    /**
     * HMAC-SHA256 under the white-box key (hex) over the session bytes followed by the body in the
     * platform default charset (nothing for a null body): a 32-byte AES key. The decoded
     * white-box key is wiped. The context adds nothing beyond the session bytes.
     */
    static byte[] wrapPayload(byte[] sessionBytes, SessionContext context, String body, String whiteboxKeyHexa) {
        byte[] bodyBytes = body == null ? new byte[0] : body.getBytes();
        byte[] data = new byte[sessionBytes.length + bodyBytes.length];
        System.arraycopy(sessionBytes, 0, data, 0, sessionBytes.length);
        System.arraycopy(bodyBytes, 0, data, sessionBytes.length, bodyBytes.length);
        byte[] key = UtilitiesSDK.hexaToBytes(whiteboxKeyHexa);
        byte[] material = UtilitiesSDK.hmac(UtilitiesSDKConstants.HASH_SHA_256, data, key).getOutputData();
        UtilitiesSDK.resetBytesArray(key);
        return material;
    }
}
