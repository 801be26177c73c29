/*
 * Declares the int error codes the client tells apart, grouped by the input or step they concern.
 * Most inputs get a set of three codes: value null or empty, value in the wrong format, and value
 * of the wrong length. A few add a too-long or too-short bound or a verification outcome instead.
 * The codes are plain ints of the kind DSAPPException stores and its getMessage switches on.
 */
package com.cyvevex.dsapp.client.constants;

import protection.Storage;

public class DSAPPErrorCodes {
    static {
        // Runs Storage.init with this class and 29 when the class is initialized; the fields are
        // compile-time constants, so another class reading one does not trigger this block.
        Storage.init(DSAPPErrorCodes.class, 29);
    }

    /**
     * The CHS key codes follow the three-way pattern, and DSAPPConstants declares a matching
     * CHS_KEY_LENGTH.
     */
    public static final int CHS_KEY_NULL_OR_EMPTY = 0;
    public static final int CHS_KEY_INCORRECT_FORMAT = 0;
    public static final int CHS_KEY_INCORRECT_LENGTH = 0;

    /**
     * XFAD has presence and format codes only, with no length code.
     */
    public static final int XFAD_NULL_OR_EMPTY = 0;
    public static final int XFAD_INCORRECT_FORMAT = 0;
    
    public static final int ENCRYPTED_DATA_NULL_OR_EMPTY = 0;
    public static final int ENCRYPTED_DATA_INCORRECT_FORMAT = 0;
    
    /**
     * Not tied to one input field, unlike the groups around it.
     */
    public static final int CHECKSUM_VALIDATION_FAILED = 0;
    
    /**
     * Only an upper bound is reported for the activation password; there is no too-short code.
     */
    public static final int ACTIVATION_PASSWORD_TOO_LONG = 0;

    /**
     * The client nonce, session key and server initial vector each get the full trio, alongside
     * NONCE_LENGTH, SESSION_KEY_LENGTH and INITIAL_VECTOR_LENGTH in DSAPPConstants.
     */
    public static final int CLIENT_NONCE_NULL_OR_EMPTY = 0;
    public static final int CLIENT_NONCE_INCORRECT_FORMAT = 0;
    public static final int CLIENT_NONCE_INCORRECT_LENGTH = 0;

    public static final int SESSION_KEY_NULL_OR_EMPTY = 0;
    public static final int SESSION_KEY_INCORRECT_FORMAT = 0;
    public static final int SESSION_KEY_INCORRECT_LENGTH = 0;

    public static final int SERVER_INITIAL_VECTOR_NULL_OR_EMPTY = 0;
    public static final int SERVER_INITIAL_VECTOR_INCORRECT_FORMAT = 0;
    public static final int SERVER_INITIAL_VECTOR_INCORRECT_LENGTH = 0;

    /**
     * Like the activation password, only an upper bound is reported here.
     */
    public static final int SHARED_SECRET_TOO_LONG = 0;

    public static final int ENCRYPTED_SERVER_PUBLIC_KEY_NULL_OR_EMPTY = 0;
    public static final int ENCRYPTED_SERVER_PUBLIC_KEY_INCORRECT_FORMAT = 0;
    public static final int ENCRYPTED_SERVER_PUBLIC_KEY_INCORRECT_LENGTH = 0;

    /**
     * ENCRYPTED_NONCES_NULL_OR_EMPTY, declared further down after the shared data codes, completes
     * this group.
     */
    public static final int ENCRYPTED_NONCES_INCORRECT_FORMAT = 0;
    public static final int ENCRYPTED_NONCES_INCORRECT_LENGTH = 0;

    /**
     * Pairs with PRIVATE_KEY_LENGTH in DSAPPConstants.
     */
    public static final int CLIENT_PRIVATE_KEY_NULL_OR_EMPTY = 0;
    public static final int CLIENT_PRIVATE_KEY_INCORRECT_FORMAT = 0;
    public static final int CLIENT_PRIVATE_KEY_INCORRECT_LENGTH = 0;

    public static final int CHECK_NONCE_ERROR = 0;
    
    /**
     * The two length codes are split by direction, to match SHARED_DATA_MIN_LENGTH and
     * SHARED_DATA_MAX_LENGTH.
     */
    public static final int SHARED_DATA_NULL_OR_EMPTY = 0;
    public static final int SHARED_DATA_LENGTH_TOO_LONG = 0;
    public static final int SHARED_DATA_LENGTH_TOO_SHORT = 0;
    public static final int ENCRYPTED_NONCES_NULL_OR_EMPTY = 0;

    public static final int XERC_INCORRECT_FORMAT = 0;

    /**
     * INTERNAL_ERROR is the general code. The SRP codes that follow start with the outcomes of the
     * message and MAC checks.
     */
    public static final int INTERNAL_ERROR = 0;
    public static final int SRP_MESSAGE_VERIFICATION_FAILED = 0;
    public static final int SRP_MAC_VERIFICATION_FAILED = 0;
    public static final int SRP_DATA_NULL_OR_EMPTY = 0;

    public static final int SRP_ENCRYPTED_DATA_NULL_OR_EMPTY = 0;
    public static final int SRP_ENCRYPTED_DATA_INCORRECT_FORMAT = 0;

    public static final int SRP_ENCRYPTION_COUNTER_NULL_OR_EMPTY = 0;
    public static final int SRP_ENCRYPTION_COUNTER_INCORRECT_FORMAT = 0;
    public static final int SRP_ENCRYPTION_COUNTER_INCORRECT_LENGTH = 0;

    public static final int SRP_MAC_NULL_OR_EMPTY = 0;
    public static final int SRP_MAC_INCORRECT_FORMAT = 0;
    public static final int SRP_MAC_INCORRECT_LENGTH = 0;

    public static final int SRP_SERVER_MESSAGE_NULL_OR_EMPTY = 0;
    public static final int SRP_SERVER_MESSAGE_INCORRECT_FORMAT = 0;
    public static final int SRP_SERVER_MESSAGE_INCORRECT_LENGTH = 0;
    public static final int SRP_SESSION_KEY_NULL_OR_EMPTY = 0;
    public static final int SRP_SESSION_KEY_INCORRECT_FORMAT = 0;
    public static final int SRP_SESSION_KEY_INCORRECT_LENGTH = 0;
    /**
     * The SRP key groups with four codes add an _INVALID code, a separate outcome from absence,
     * format and length.
     */
    public static final int SRP_CLIENT_PRIVATE_KEY_NULL_OR_EMPTY = 0;
    public static final int SRP_CLIENT_PRIVATE_KEY_INCORRECT_FORMAT = 0;
    public static final int SRP_CLIENT_PRIVATE_KEY_INCORRECT_LENGTH = 0;
    public static final int SRP_CLIENT_PRIVATE_KEY_INVALID = 0;
    public static final int SRP_CLIENT_EPHEMERAL_KEY_NULL_OR_EMPTY = 0;
    public static final int SRP_CLIENT_EPHEMERAL_KEY_INCORRECT_FORMAT = 0;
    public static final int SRP_CLIENT_EPHEMERAL_KEY_INCORRECT_LENGTH = 0;
    public static final int SRP_CLIENT_EPHEMERAL_KEY_INVALID = 0;

    /**
     * Presence of the SRP password is reported by SRP_PASSWORD_NULL_OR_EMPTY at the end of the
     * class. The user ID and the password each have one length code, though DSAPPConstants gives
     * each a min and a max.
     */
    public static final int SRP_PASSWORD_INCORRECT_LENGTH = 0;
    public static final int SRP_USER_ID_NULL_OR_EMPTY = 0;
    public static final int SRP_USER_ID_INCORRECT_LENGTH = 0;
    public static final int SRP_SALT_NULL_OR_EMPTY = 0;
    public static final int SRP_SALT_INCORRECT_FORMAT = 0;
    public static final int SRP_SALT_INCORRECT_LENGTH = 0;
    public static final int SRP_CLIENT_MESSAGE_NULL_OR_EMPTY = 0;
    public static final int SRP_CLIENT_MESSAGE_INCORRECT_FORMAT = 0;
    public static final int SRP_CLIENT_MESSAGE_INCORRECT_LENGTH = 0;
    public static final int SRP_SERVER_EPHEMERAL_KEY_NULL_OR_EMPTY = 0;
    public static final int SRP_SERVER_EPHEMERAL_KEY_INCORRECT_FORMAT = 0;
    public static final int SRP_SERVER_EPHEMERAL_KEY_INCORRECT_LENGTH = 0;
    public static final int SRP_SERVER_EPHEMERAL_KEY_INVALID = 0;
    public static final int SRP_PASSWORD_NULL_OR_EMPTY = 0;
}
