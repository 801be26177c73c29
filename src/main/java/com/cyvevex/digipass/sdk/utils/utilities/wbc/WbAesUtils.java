package com.cyvevex.digipass.sdk.utils.utilities.wbc;

/**
 * Allocates the cipher's state, strips and tables in the shapes WbAesCipher checks and
 * WbAesTransforms indexes.
 */
public class WbAesUtils {

    public static byte[][] init_state() {
        return new byte[4][4];
    }

    public static byte[][][] init_strips32() {
        return new byte[4][4][4];
    }

    public static byte[][][] init_strips128() {
        return new byte[4][4][16];
    }

    /** Two 16-entry nibble tables per state byte (applyTablePair), on the way in. */
    public static byte[][][][] init_typeIA_input_sbox() {
        return new byte[4][4][2][16];
    }

    /** 16 strip bytes for each value of each state byte (applyStripsWide), first round. */
    public static byte[][][][] init_typeIAs() {
        return new byte[4][4][256][16];
    }

    /** Fifteen paired-nibble steps of two 128-byte tables per byte (applyRoundStripsInverse). */
    public static byte[][][][][] init_typeIV_IAs() {
        return new byte[4][4][15][2][128];
    }

    /** Nine rounds of 4 strip bytes per value of each state byte (applyStripsForward). */
    public static byte[][][][][] init_typeIIs() {
        return new byte[9][4][4][256][4];
    }

    /** Nine rounds of three paired-nibble steps per byte (applyRoundStrips). */
    public static byte[][][][][][] init_typeIV_IIs() {
        return new byte[9][4][4][3][2][128];
    }

    public static byte[][][][][] init_typeIIIs() {
        return new byte[9][4][4][256][4];
    }

    public static byte[][][][][][] init_typeIV_IIIs() {
        return new byte[9][4][4][3][2][128];
    }

    /** The last round's wide strips. */
    public static byte[][][][] init_typeIBs() {
        return new byte[4][4][256][16];
    }

    public static byte[][][][][] init_typeIV_IBs() {
        return new byte[4][4][15][2][128];
    }

    /** Two 16-entry nibble tables per state byte, on the way out. */
    public static byte[][][][] init_typeIB_output_sbox_inv() {
        return new byte[4][4][2][16];
    }
}
