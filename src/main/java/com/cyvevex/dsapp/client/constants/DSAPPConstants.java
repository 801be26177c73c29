/*
 * Declares the int lengths and length bounds for protocol values: nonces, keys, the initial
 * vector, encrypted data, shared data, and the SRP inputs and outputs.
 */
package com.cyvevex.dsapp.client.constants;

import protection.Storage;

public class DSAPPConstants {
    static {
        // Calls Storage.init with this class and 30 when the class is initialized; every field
        // below is a compile-time constant, so reading one from another class does not by itself
        // run this block.
        Storage.init(DSAPPConstants.class, 30);
    }

    public static final int NONCE_LENGTH = 0;
    public static final int SESSION_KEY_LENGTH = 0;
    public static final int INITIAL_VECTOR_LENGTH = 0;
    public static final int PUBLIC_KEY_LENGTH = 0;
    public static final int ENCRYPTED_NONCES_LENGTH = 0;
    public static final int ENCRYPTED_SERVER_NONCE_LENGTH = 0;

    /**
     * Shared data, the SRP user ID and the SRP password each have a min and max pair, while each
     * other value has a single length or a maximum length.
     */
    public static final int SHARED_DATA_MIN_LENGTH = 0;
    public static final int SHARED_DATA_MAX_LENGTH = 0;
    public static final int CHS_KEY_LENGTH = 0;

    public static final int PRIVATE_KEY_LENGTH = 0;

    public static final int SRP_USER_ID_MIN_LENGTH = 0;
    public static final int SRP_USER_ID_MAX_LENGTH = 0;
    public static final int SRP_PWD_MIN_LENGTH = 0;
    public static final int SRP_PWD_MAX_LENGTH = 0;
    public static final int SRP_SALT_LENGTH = 0;
    public static final int SRP_SESSION_KEY_LENGTH = 0;
    public static final int SRP_ENCRYPTION_COUNTER_LENGTH = 0;
    public static final int SRP_MAC_LENGTH = 0;
    public static final int SRP_EVIDENCE_MESSAGE_LENGTH = 0;
    public static final int SRP_EPHEMERAL_KEY_MAX_LENGTH = 0;

}
