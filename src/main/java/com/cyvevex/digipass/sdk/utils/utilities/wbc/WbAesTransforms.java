/*
 * Provides the steps of the table-based block function. They move 16 bytes into and out of a 4x4
 * state through a matrix and per-cell nibble tables, and rotate state rows. They also spread each
 * state byte into a strip array through byte-indexed tables, then fold the strips back to one byte
 * per cell through chains of 4-bit lookups. The strip array is the shared intermediate: a spread
 * pass fills it from the state and the matching fold reads it and overwrites the state, so each
 * spread must run before its fold. Several methods only forward to the two spread and two fold
 * routines.
 */
package com.cyvevex.digipass.sdk.utils.utilities.wbc;

import com.cyvevex.digipass.sdk.utils.utilities.wbc.matrix.MzdMatrix;

public class WbAesTransforms {

    /**
     * Rotates the four cells left by shift. Shift 1 turns [a,b,c,d] into [b,c,d,a], shift 3 gives
     * [d,a,b,c], and any other value leaves the row unchanged.
     */
    public static void rotateRow(final byte[] cells, final int shift) {
        if (shift == 1) {
            final byte first = cells[0];
            cells[0] = cells[1];
            cells[1] = cells[2];
            cells[2] = cells[3];
            cells[3] = first;
        } else if (shift == 2) {
            final byte first = cells[0];
            final byte second = cells[1];
            cells[0] = cells[2];
            cells[1] = cells[3];
            cells[2] = first;
            cells[3] = second;
        } else if (shift == 3) {
            final byte last = cells[3];
            cells[3] = cells[2];
            cells[2] = cells[1];
            cells[1] = cells[0];
            cells[0] = last;
        }
    }

    /**
     * Row r is rotated left by r places, and row 0 stays as it is.
     */
    public static void shiftRows(final byte[][] state) {
        rotateRow(state[1], 1);
        rotateRow(state[2], 2);
        rotateRow(state[3], 3);
    }

    /**
     * Maps the high nibble through tables[0] and the low nibble through tables[1]. For 0xA7 the
     * result is (tables[0][10] << 4) | tables[1][7].
     */
    public static byte applyTablePair(final byte value, final byte[][] tables) {
        final byte lowNibble = (byte) (value & 0x0F);
        final byte highNibble = (byte) ((value & 0xFF) >>> 4);
        final int lowIndex = toUnsigned(lowNibble);
        final int highIndex = toUnsigned(highNibble);
        return (byte) ((tables[0][highIndex] << 4) | tables[1][lowIndex]);
    }

    // Each table byte packs two 4-bit entries: indices below 128 use the low nibble, the rest the high nibble.
    public static byte lookupNibble(final byte highNibble, final byte lowNibble, final byte[] table) {
        // Both arguments must be 0..15, so the combined index is highNibble * 16 + lowNibble. For
        // example, 0x9 and 0x3 give 147, which reads the high half of table[19].
        final byte combined = (byte) ((highNibble << 4) | lowNibble);
        final int lookup = toUnsigned(combined);
        // Sign extension of the table byte has no effect because only bits 4 to 7 survive: 0xB5
        // widens to 0xFFFFFFB5, >>> 4 gives 0x0FFFFFFB, and & 0x0F gives 0xB.
        return (byte) ((lookup < 128 ? table[lookup] : (table[lookup - 128] >>> 4)) & 0x0F);
    }

    /**
     * Combines two bytes nibble by nibble: the high nibbles of hi and lo index tables[0], and the
     * low nibbles index tables[1]. For hi 0x3C and lo 0x5A, the high result comes from index 53,
     * the low half of tables[0][53]. The low result comes from index 202, the high half of
     * tables[1][74].
     */
    public static byte lookupPairedByte(final byte hi, final byte lo, final byte[][] tables) {
        final byte high = lookupNibble((byte) (toUnsigned(hi) >>> 4), (byte) (toUnsigned(lo) >>> 4), tables[0]);
        final byte low = lookupNibble((byte) (hi & 0x0F), (byte) (lo & 0x0F), tables[1]);
        return (byte) (low | (high << 4));
    }

    /**
     * State byte (i,j) selects a 4-byte row of tables[i][j], and byte t goes to strips[t][j][i].
     * Strip cell (t,j) therefore collects one contribution from each row of state column j for the
     * 4-slot fold.
     */
    public static void applyStripsForward(final byte[][][] strips, final byte[][] state, final byte[][][][] tables) {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                for (int t = 0; t < 4; t++) {
                    final int index = toUnsigned(state[i][j]);
                    strips[t][j][i] = tables[i][j][index][t];
                }
            }
        }
    }

    /**
     * Each state byte selects a 16-byte row, and byte t goes to cell (t/4, t%4) at slot i*4+j, so
     * every cell receives one contribution from all 16 state bytes. For example, state (1,2) with
     * t = 6 writes strips[1][2][6].
     */
    public static void applyStripsWide(final byte[][][] strips, final byte[][] state, final byte[][][][] tables) {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                final int position = i * 4 + j;
                for (int t = 0; t < 16; t++) {
                    final int index = toUnsigned(state[i][j]);
                    strips[t / 4][t % 4][position] = tables[i][j][index][t];
                }
            }
        }
    }

    /**
     * The running value starts at slot 3 and is combined with slots 2, 1 and 0 in turn, each
     * through its own table pair tables[i][j][t].
     */
    public static void applyRoundStrips(final byte[][] state, final byte[][][] strips, final byte[][][][][] tables) {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                state[i][j] = strips[i][j][3];
                for (int t = 2; t != -1; t--) {
                    state[i][j] = lookupPairedByte(strips[i][j][t], state[i][j], tables[i][j][t]);
                }
            }
        }
    }

    /**
     * Same fold over 16 slots: it starts from slot 15 and applies 15 paired lookups, for slots 14
     * down to 0.
     */
    public static void applyRoundStripsInverse(final byte[][] state, final byte[][][] strips, final byte[][][][][] tables) {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                state[i][j] = strips[i][j][15];
                for (int t = 14; t != -1; t--) {
                    state[i][j] = lookupPairedByte(strips[i][j][t], state[i][j], tables[i][j][t]);
                }
            }
        }
    }

    /**
     * Despite the names, roundStripsForward and roundStripsInverse both run the 4-slot fold, while
     * roundStripsAlt and roundStripsAlt2 run the 16-slot fold.
     */
    public static void roundStripsForward(final byte[][] state, final byte[][][] strips, final byte[][][][][] tables) {
        applyRoundStrips(state, strips, tables);
    }

    public static void roundStripsInverse(final byte[][] state, final byte[][][] strips, final byte[][][][][] tables) {
        applyRoundStrips(state, strips, tables);
    }

    public static void stripsForwardAlt(final byte[][][] strips, final byte[][] state, final byte[][][][] tables) {
        applyStripsForward(strips, state, tables);
    }

    public static void stripsWideAlt(final byte[][][] strips, final byte[][] state, final byte[][][][] tables) {
        applyStripsWide(strips, state, tables);
    }

    public static void stripsWideAlt2(final byte[][][] strips, final byte[][] state, final byte[][][][] tables) {
        applyStripsWide(strips, state, tables);
    }

    public static void roundStripsAlt(final byte[][] state, final byte[][][] strips, final byte[][][][][] tables) {
        applyRoundStripsInverse(state, strips, tables);
    }

    public static void roundStripsAlt2(final byte[][] state, final byte[][][] strips, final byte[][][][][] tables) {
        applyRoundStripsInverse(state, strips, tables);
    }

    /**
     * Decodes each cell through its table pair in row-major order, then passes the 16 bytes
     * through the matrix.
     */
    public static void applyMatrixFromState(final byte[] result, final byte[][] state, final MzdMatrix matrix, final byte[][][][] tables) {
        final byte[] decoded = new byte[16];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                decoded[i * 4 + j] = applyTablePair(state[i][j], tables[i][j]);
            }
        }

        final byte[] multiplied = matrix.mul_array_by_matrix_128x128(decoded);

        // Transpose back from row-major state order to column-major output order.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                result[j * 4 + i] = multiplied[i * 4 + j];
            }
        }
    }

    /**
     * Reads value column by column. For example, value[1] goes to position 4, the slot that
     * becomes state[1][0] after the matrix step. Each cell is then re-encoded through its own
     * table pair tables[i][j].
     */
    public static void applyMatrixToState(final byte[][] state, final byte[] value, final MzdMatrix matrix, final byte[][][][] tables) {
        final byte[] reordered = new byte[16];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                reordered[i * 4 + j] = value[j * 4 + i];
            }
        }
        final byte[] multiplied = matrix.mul_array_by_matrix_128x128(reordered);
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                state[i][j] = applyTablePair(multiplied[i * 4 + j], tables[i][j]);
            }
        }
    }

    /**
     * (byte) 0xF0, which is -16, becomes 240, so the result is always an array index in 0..255.
     */
    public static int toUnsigned(final byte value) {
        return value & 255;
    }
}
