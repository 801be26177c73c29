package com.cyvevex.digipass.sdk.utils.securestorage;

import ofv.r;

/**
 * Definitions of error codes which can be returned by the SecureStorageSDK.
 */
public class SecureStorageSDKErrorCodes {

    // Global

    /** Unable to read encrypted storage. */
    public static final int UNREADABLE_STORAGE = 0;

    /** Storage corrupted. */
    public static final int STORAGE_CORRUPTED = 0;

    /** Internal error. */
    public static final int INTERNAL_ERROR = 0;

    // Parameters

    /** Unknown storage. */
    public static final int UNKNOWN_STORAGE = 0;

    /** Unknown key. */
    public static final int UNKNOWN_KEY = 0;

    /** Unrecoverable key. */
    public static final int UNRECOVERABLE_KEY = 0;

    // Parameters : storage name

    /** Storage name is null. */
    public static final int STORAGE_NAME_NULL = 0;

    /** Storage name has incorrect length. */
    public static final int STORAGE_NAME_INCORRECT_LENGTH = 0;

    /** Storage name has incorrect format. */
    public static final int STORAGE_NAME_INCORRECT_FORMAT = 0;

    // Parameters : key

    /** Key is null. */
    public static final int KEY_NULL = 0;

    /** Key has incorrect length. */
    public static final int KEY_INCORRECT_LENGTH = 0;

    /** Key has incorrect format. */
    public static final int KEY_INCORRECT_FORMAT = 0;

    // Parameters : value

    /** Value is null. */
    public static final int VALUE_NULL = 0;

    /** Value has incorrect format. */
    public static final int VALUE_INCORRECT_FORMAT = 0;

    /** Context is null. */
    public static final int CONTEXT_NULL = 0;

    /** Iteration count is incorrect. */
    public static final int ITERATION_COUNT_INCORRECT = 0;

    /** Incorrect getter. */
    public static final int INCORRECT_GETTER = 0;

    // Fills in the error code values at load time.
    static {
        // All seventeen codes are declared 0 and get their values only from this call at class
        // load. Since they all start as the same constant 0, two of them cannot appear as separate
        // case labels in one switch.
        r.a(SecureStorageSDKErrorCodes.class, 65);
    }

}
