package com.cyvevex.digipass.sdk.obfuscated;

import com.cyvevex.digipass.sdk.models.KeySet;

/**
 * One secure channel session: its identifier and the keys SecureChannelCrypto unwraps.
 */
public final class SessionContext {
    public byte[] sessionId;
    public KeySet keySet;
}
