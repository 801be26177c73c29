package com.cyvevex.digipass.managers.constants;

import tables.ValueTable;

/**
 * Error codes of the VDS managers.
 */

public class VDS_ErrorConstants {

    /** SUCCESS. */
    public static final int SUCCESS = 0;

    /** PIN_LOCK. */
    public static final int PIN_LOCK = 0;

    /** REACTIVATION_LOCK. */
    public static final int REACTIVATION_LOCK = 0;

    /** WRONG_ERC_IN_SV. */
    public static final int WRONG_ERC_IN_SV = 0;

    /** WRONG_PIN. */
    public static final int WRONG_PIN = 0;

    /** WEAK_PIN. */
    public static final int WEAK_PIN = 0;

    /** CRYPTO_ERROR. */
    public static final int CRYPTO_ERROR = 0;

    /** ERROR_INVALID_CHANGE_PIN. */
    public static final int ERROR_INVALID_CHANGE_PIN = 0;

    /** ERROR_INVALID_CHANGE_DV_KEY. */
    public static final int ERROR_INVALID_CHANGE_DV_KEY = 0;

    /** SV_NULL. */
    public static final int SV_NULL = 0;

    /** ERROR_INVALID_REACTIVATION_CODE_PART1. */
    public static final int ERROR_INVALID_REACTIVATION_CODE_PART1 = 0;

    /** ERROR_INVALID_REACTIVATION_CODE_PART2. */
    public static final int ERROR_INVALID_REACTIVATION_CODE_PART2 = 0;

    /** ERROR_INVALID_ACTIVATION_CODE_PART1. */
    public static final int ERROR_INVALID_ACTIVATION_CODE_PART1 = 0;

    /** ERROR_INVALID_ACTIVATION_CODE_PART2. */
    public static final int ERROR_INVALID_ACTIVATION_CODE_PART2 = 0;

    /** ERROR_INCORRECT_PIN_DATA. */
    public static final int ERROR_INCORRECT_PIN_DATA = 0;

    /** ERROR_SERIAL_NUMBER. */
    public static final int ERROR_SERIAL_NUMBER = 0;

    /** ERROR_INVALID_ERC. */
    public static final int ERROR_INVALID_ERC = 0;

    /** WRONG_SV_LENGTH_IN_SV. */
    public static final int WRONG_SV_LENGTH_IN_SV = 0;

    /** WRONG_DTF_NUMBER_IN_SV. */
    public static final int WRONG_DTF_NUMBER_IN_SV = 0;

    /** WRONG_APP2_TYPE_IN_SV. */
    public static final int WRONG_APP2_TYPE_IN_SV = 0;

    /** WRONG_ONLINE_SERVER_ACTIVATION_IN_SV. */
    public static final int WRONG_ONLINE_SERVER_ACTIVATION_IN_SV = 0;

    /** WRONG_REACTIVATION_FATAL_IN_SV. */
    public static final int WRONG_REACTIVATION_FATAL_IN_SV = 0;

    /** INCORRECT_PIN_LENGTH. */
    public static final int INCORRECT_PIN_LENGTH = 0;

    /** WRONG_PIN_CHANGE_ALLOWED_IN_SV. */
    public static final int WRONG_PIN_CHANGE_ALLOWED_IN_SV = 0;

    /** CHALLENGE_MANDATORY. */
    public static final int CHALLENGE_MANDATORY = 0;

    /** CHALLENGE_TOO_LONG. */
    public static final int CHALLENGE_TOO_LONG = 0;

    /** SHORT_PIN. */
    public static final int SHORT_PIN = 0;

    /** CHALLENGE_CHARACTER_INVALID. */
    public static final int CHALLENGE_CHARACTER_INVALID = 0;

    /** WRONG_PIN_FATAL_VALUE_IN_SV. */
    public static final int WRONG_PIN_FATAL_VALUE_IN_SV = 0;

    /** WRONG_PIN_TIMEOUT_VALUE_IN_SV. */
    public static final int WRONG_PIN_TIMEOUT_VALUE_IN_SV = 0;

    /** WRONG_APP2_TDS_FLAG_IN_SV. */
    public static final int WRONG_APP2_TDS_FLAG_IN_SV = 0;

    /** WRONG_WAIT_TIME_IN_SV. */
    public static final int WRONG_WAIT_TIME_IN_SV = 0;

    /** WRONG_PIN_WAIT_VALUE_IN_SV. */
    public static final int WRONG_PIN_WAIT_VALUE_IN_SV = 0;

    /** WRONG_PIN_CHECK_IN_SV. */
    public static final int WRONG_PIN_CHECK_IN_SV = 0;

    /** PIN_MIN_LENGTH_OUT_OF_BOUNDS_IN_SV. */
    public static final int PIN_MIN_LENGTH_OUT_OF_BOUNDS_IN_SV = 0;

    /** WRONG_APPLICATION_PENALTY_IN_SV. */
    public static final int WRONG_APPLICATION_PENALTY_IN_SV = 0;

    /** WRONG_APP1_CHECK_DIGIT_IN_SV. */
    public static final int WRONG_APP1_CHECK_DIGIT_IN_SV = 0;

    /** WRONG_APP1_RHC_LNG_IN_SV. */
    public static final int WRONG_APP1_RHC_LNG_IN_SV = 0;

    /** WRONG_APP1_RSP_LNG_IN_SV. */
    public static final int WRONG_APP1_RSP_LNG_IN_SV = 0;

    /** WRONG_FAD_LENGTH_IN_SV. */
    public static final int WRONG_FAD_LENGTH_IN_SV = 0;

    /** APP1_RSP_RHC_TOO_LONG_IN_SV. */
    public static final int APP1_RSP_RHC_TOO_LONG_IN_SV = 0;

    /** WRONG_APP2_CHECK_DIGIT_IN_SV. */
    public static final int WRONG_APP2_CHECK_DIGIT_IN_SV = 0;

    /** WRONG_APP2_RHC_LNG_IN_SV. */
    public static final int WRONG_APP2_RHC_LNG_IN_SV = 0;

    /** WRONG_APP2_RSP_LNG_IN_SV. */
    public static final int WRONG_APP2_RSP_LNG_IN_SV = 0;

    /** WRONG_APP2_RSP_RHC_LENGTH_IN_SV. */
    public static final int WRONG_APP2_RSP_RHC_LENGTH_IN_SV = 0;

    /** UNKOWN_FAD_LENGTH_FROM_SV. */
    public static final int UNKOWN_FAD_LENGTH_FROM_SV = 0;

    /** FAD_MGR_BASIC_ACTIVATION_INTEGRITY. */
    public static final int FAD_MGR_BASIC_ACTIVATION_INTEGRITY = 0;

    /** FAD_MGR_ERROR_WRONG_FAD_FORMAT. */
    public static final int FAD_MGR_ERROR_WRONG_FAD_FORMAT = 0;

    /** FAD_MGR_ERROR_XFAD_ALEA_HEXA_FORMAT. */
    public static final int FAD_MGR_ERROR_XFAD_ALEA_HEXA_FORMAT = 0;
    /** FAD_MGR_ERROR_HIGH_ACTIVATION_INTEGRITY. */
    public static final int FAD_MGR_ERROR_HIGH_ACTIVATION_INTEGRITY = 0;
    /** FAD_MGR_ERROR_FAD_SERIAL_NUMBER_INTEGRITY. */
    public static final int FAD_MGR_ERROR_FAD_SERIAL_NUMBER_INTEGRITY = 0;
    /** FAD_MGR_ERROR_SV_IN_FAD_INTEGRITY. */
    public static final int FAD_MGR_ERROR_SV_IN_FAD_INTEGRITY = 0;
    /** FAD_MGR_ERROR_ALEA_LENGTH. */
    public static final int FAD_MGR_ERROR_ALEA_LENGTH = 0;
    /** FAD_MGR_ERROR_ALEA_CHS_TOO_LONG. */
    public static final int FAD_MGR_ERROR_ALEA_CHS_TOO_LONG = 0;
    /** FAD_MGR_ERROR_WRONG_FAD_LENGTH. */
    public static final int FAD_MGR_ERROR_WRONG_FAD_LENGTH = 0;

    /** WRONG_ITERATION_NUMBER_IN_SV. */
    public static final int WRONG_ITERATION_NUMBER_IN_SV = 0;
    /** WRONG_ONLINE_SIGNATURE_ACCESS_IN_SV. */
    public static final int WRONG_ONLINE_SIGNATURE_ACCESS_IN_SV = 0;

    /** WRONG_ONLINE_SIGNATURE_PROFILE_IN_SV. */
    public static final int WRONG_ONLINE_SIGNATURE_PROFILE_IN_SV = 0;

    /** WRONG_ONLINE_BANKING_ACCESS_IN_SV. */
    public static final int WRONG_ONLINE_BANKING_ACCESS_IN_SV = 0;
    /** WRONG_ONLINE_BANKING_PROFILE_IN_SV. */
    public static final int WRONG_ONLINE_BANKING_PROFILE_IN_SV = 0;

    static {
        // The field values are assigned at class initialization
        ValueTable.fill(VDS_ErrorConstants.class, 57);
    }
}
