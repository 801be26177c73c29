package com.cyvevex.digipass.managers.constants;

import tables.ValueTable;

/**
 * Error codes of the DP4Java API.
 */

public class VDS_DP4JavaErrorConstants {

    /** API_ERROR. */
    public static final int API_ERROR = 0;
    /** CODEWORD_NOT_SUPPORTED. */
    public static final int CODEWORD_NOT_SUPPORTED = 0;
    /** WRONG_ACODE_LENGTH. */
    public static final int WRONG_ACODE_LENGTH = 0;
    /** DFIELDS_NUMBER_INCORRECT. */
    public static final int DFIELDS_NUMBER_INCORRECT = 0;
    /** ATTEMPT_REPLAY. */
    public static final int ATTEMPT_REPLAY = 0;
    /** RESPONSE_CHARACTER_SET_NOT_SPECIFIED. */
    public static final int RESPONSE_CHARACTER_SET_NOT_SPECIFIED = 0;
    /** RESPONSE_TOO_SMALL. */
    public static final int RESPONSE_TOO_SMALL = 0;
    /** RESPONSE_TOO_LONG. */
    public static final int RESPONSE_TOO_LONG = 0;
    /** INVALID_RESPONSE_LENGTH_WITH_DPALGO. */
    public static final int INVALID_RESPONSE_LENGTH_WITH_DPALGO = 0;
    /** INVALID_HOST_CODE_LENGTH_WITH_DPALGO. */
    public static final int INVALID_HOST_CODE_LENGTH_WITH_DPALGO = 0;
    /** RESPONSE_CHARACTER_NOT_DECIMAL. */
    public static final int RESPONSE_CHARACTER_NOT_DECIMAL = 0;
    /** RESPONSE_CHARACTER_NOT_HEXADECIMAL. */
    public static final int RESPONSE_CHARACTER_NOT_HEXADECIMAL = 0;
    /** NULL_RESPONSE. */
    public static final int NULL_RESPONSE = 0;
    /** DV_NULL. */
    public static final int DV_NULL = 0;
    /** DVKEY_NULL. */
    public static final int DVKEY_NULL = 0;
    /** PWD_NOT_FOUND_WITH_VERIFYPWD. */
    public static final int PWD_NOT_FOUND_WITH_VERIFYPWD = 0;
    /** OUT_OF_SEARCH_TIME_WINDOW. */
    public static final int OUT_OF_SEARCH_TIME_WINDOW = 0;

    static {
        // The field values are assigned at class initialization
        ValueTable.fill(VDS_DP4JavaErrorConstants.class, 76);
    }
}
