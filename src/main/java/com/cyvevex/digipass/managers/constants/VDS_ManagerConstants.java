package com.cyvevex.digipass.managers.constants;

import tables.ValueTable;

/**
 * Keys used by the VDS managers.
 */

public class VDS_ManagerConstants {

    /** SV_KEY_STRING. */
    public static final String SV_KEY_STRING = null;

    /** SV_KEY_BYTE. */
    public static final String SV_KEY_BYTE = null;

    /** DV_KEY_BYTE. */
    public static final String DV_KEY_BYTE = null;

    /** ALEA_KEY. */
    public static final String ALEA_KEY = null;

    /** ALEA_KEY_BYTE. */
    public static final String ALEA_KEY_BYTE = null;

    /** DEVICE_TIME_KEY. */
    public static final String DEVICE_TIME_KEY = null;

    /** SNS_KEY. */
    public static final String SNS_KEY = null;

    /** CHS_KEY. */
    public static final String CHS_KEY = null;

    /** PIN_KEY. */
    public static final String PIN_KEY = null;

    /** ERC_HEX_KEY. */
    public static final String ERC_HEX_KEY = null;

    /** ERC_DEC2_KEY. */
    public static final String ERC_DEC2_KEY = null;

    /** XERC_KEY. */
    public static final String XERC_KEY = null;

    /** AC1_DEC2_KEY. */
    public static final String AC1_DEC2_KEY = null;

    /** AC2_DEC2_KEY. */
    public static final String AC2_DEC2_KEY = null;

    /** XFAD_KEY. */
    public static final String XFAD_KEY = null;

    /** USERID_KEY. */
    public static final String USERID_KEY = null;

    /** VERSION_KEY. */
    public static final String VERSION_KEY = null;

    /** SERIAL_KEY. */
    public static final String SERIAL_KEY = null;

    /** ID_KEY. */
    public static final String ID_KEY = null;

    /** CS_SHIFT_KEY_STRING. */
    public static final String CS_SHIFT_KEY_STRING = null;

    /** OLD_PIN_KEY. */
    public static final String OLD_PIN_KEY = null;

    /** APP1_CODEWORD_KEY. */
    public static final String APP1_CODEWORD_KEY = null;

    /** APP1_COUNTER_KEY. */
    public static final String APP1_COUNTER_KEY = null;

    /** APP2_CODEWORD_KEY. */
    public static final String APP2_CODEWORD_KEY = null;

    /** APP2_COUNTER_KEY. */
    public static final String APP2_COUNTER_KEY = null;

    static {
        // The field values are assigned at class initialization
        ValueTable.fill(VDS_ManagerConstants.class, 47);
    }
}
