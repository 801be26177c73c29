/*
 * Builds pass-through white-box AES tables and runs WbAesCipher.encryptStream over them, so the
 * expected keystream can be computed by hand with shiftRowsTenTimes. The constructor fills the
 * empty arrays from WbAesUtils with identity matrices, identity nibble tables, byte-routing strip
 * tables and XOR fold tables, and run passes them to the cipher in every table position. Tests
 * check the counter-mode keystream, the order of input checks, and the -4299 result when the app's
 * own tables are all zeros.
 */
package com.cyvevex.digipass.sdk.utils.utilities.wbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cyvevex.digipass.sdk.obfuscated.WhiteBoxTables;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKCryptoResponse;
import com.cyvevex.digipass.sdk.utils.utilities.wbc.matrix.MzdMatrix;

import org.junit.Test;

/**
 * Tables built here pass each byte through unchanged: identity matrices and nibble tables, strip
 * tables that route a byte to its own strip slot, and XOR fold tables. The keystream block is
 * then the counter with ShiftRows applied ten times.
 */
public class WbAesCipherTest {
    /**
     * Filled in the constructor with ones on the diagonal, so the 128-bit matrix product leaves a
     * block unchanged.
     */
    private final MzdMatrix identity = new MzdMatrix(128, 128);
    /**
     * WbAesUtils returns empty arrays of the shapes the cipher expects; the constructor writes the
     * pass-through values into them.
     */
    private final byte[][][][] nibbles = WbAesUtils.init_typeIA_input_sbox();
    private final byte[][][][] wide = WbAesUtils.init_typeIAs();
    private final byte[][][][][] wideFold = WbAesUtils.init_typeIV_IAs();
    private final byte[][][][][] narrow = WbAesUtils.init_typeIIs();
    private final byte[][][][][][] narrowFold = WbAesUtils.init_typeIV_IIs();

    public WbAesCipherTest() {
        byte[] xor = new byte[128];
        for (int k = 0; k < 128; k++) {
            int h = k + 128;
            // Each of the 128 entries packs two results: the low nibble is the XOR of k's two
            // nibbles and the high nibble the XOR of (k + 128)'s. For k = 0x12 the low nibble is 1
            // ^ 2 = 3 and, for 0x92, the high nibble is 9 ^ 2 = 0xB, so the entry is 0xB3.
            xor[k] = (byte) ((((h >> 4) ^ h) & 15) << 4 | (((k >> 4) ^ k) & 15));
        }
        for (int k = 0; k < 128; k++) {
            identity.mzd_write_bit(k, k, 1);
        }
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                for (int n = 0; n < 16; n++) {
                    // Both nibble tables at each state position map n to n.
                    nibbles[i][j][0][n] = nibbles[i][j][1][n] = (byte) n;
                }
                for (int t = 0; t < 15; t++) {
                    // Every XOR fold table at each position shares the same xor array.
                    wideFold[i][j][t][0] = wideFold[i][j][t][1] = xor;
                }
                for (int v = 0; v < 256; v++) {
                    // The wide table at position (i, j) sends byte v to slot i * 4 + j of its
                    // strip.
                    wide[i][j][v][i * 4 + j] = (byte) v;
                    for (int r = 0; r < 9; r++) {
                        // Each of the 9 narrow table rounds sends byte v to slot i.
                        narrow[r][i][j][v][i] = (byte) v;
                    }
                }
                for (int r = 0; r < 9; r++) {
                    for (int t = 0; t < 3; t++) {
                        narrowFold[r][i][j][t][0] = narrowFold[r][i][j][t][1] = xor;
                    }
                }
            }
        }
    }

    private UtilitiesSDKCryptoResponse run(byte mechanism, byte mode, byte[][][][] outputTables, byte[] iv, byte[] message) {
        // identity serves as both matrices, and the narrow and wide sets with their fold tables
        // appear in two argument positions each, so every stage passes bytes through; only the
        // output tables, mechanism, mode, IV and message vary between tests.
        return WbAesCipher.encryptStream(mechanism, mode, identity, nibbles, wide, wideFold, narrow, narrowFold, narrow,
                narrowFold, wide, wideFold, identity, outputTables, iv, message);
    }

    private static byte[] shiftRowsTenTimes(byte[] counter) {
        byte[] block = new byte[16];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                // Bytes are in column-major order, index j * 4 + i for row i and column j. Ten
                // shifts move row i left by 10 * i mod 4 places: row 1 by 2, so block[1] =
                // counter[9]; row 2 by 0; row 3 by 2.
                block[j * 4 + i] = counter[((j + 10 * i) % 4) * 4 + i];
            }
        }
        return block;
    }

    @Test
    public void counterModeRunsOneKeystreamBlockPerCounter() {
        // The counter's increment must carry from byte 15 into byte 14: 0x01FF becomes 0x0200.
        byte[] iv = UtilitiesSDK.hexaToBytes("000102030405060708090A0B0C0D01FF");
        byte[] next = UtilitiesSDK.hexaToBytes("000102030405060708090A0B0C0D0200");
        // An all-zero message makes the output equal to the keystream: one full block, then the
        // first 4 bytes of the next counter's block.
        byte[] message = new byte[20];

        // The identity nibble tables also serve as the output tables, so the final byte mapping
        // adds nothing.
        UtilitiesSDKCryptoResponse response = run((byte) 3, (byte) 4, nibbles, iv, message);

        assertEquals(0, response.getReturnCode());
        byte[] expected = new byte[20];
        System.arraycopy(shiftRowsTenTimes(iv), 0, expected, 0, 16);
        System.arraycopy(shiftRowsTenTimes(next), 0, expected, 16, 4);
        assertArrayEquals(expected, response.getOutputData());
        // The caller's counter is not advanced, and a second pass gives the message back.
        assertEquals((byte) 0xFF, iv[15]);
        assertArrayEquals(message, run((byte) 3, (byte) 4, nibbles, iv, response.getOutputData()).getOutputData());
    }

    @Test
    public void checksRejectInOrder() {
        byte[] iv = new byte[16];
        byte[] message = new byte[16];
        // Each call breaks one input: mechanism 4 gives -4201, mode 3 -4202, a null message -4205,
        // an empty one -4206, a null IV -4232, an 8-byte IV -4207, and output tables with 8
        // entries in the last dimension, or null, -4231.
        assertEquals(-4201, run((byte) 4, (byte) 4, nibbles, iv, message).getReturnCode());
        assertEquals(-4202, run((byte) 3, (byte) 3, nibbles, iv, message).getReturnCode());
        assertEquals(-4205, run((byte) 3, (byte) 4, nibbles, iv, null).getReturnCode());
        assertEquals(-4206, run((byte) 3, (byte) 4, nibbles, iv, new byte[0]).getReturnCode());
        assertEquals(-4232, run((byte) 3, (byte) 4, nibbles, null, message).getReturnCode());
        assertEquals(-4207, run((byte) 3, (byte) 4, nibbles, new byte[8], message).getReturnCode());
        assertEquals(-4231, run((byte) 3, (byte) 4, new byte[4][4][2][8], iv, message).getReturnCode());
        assertEquals(-4231, run((byte) 3, (byte) 4, null, iv, message).getReturnCode());
    }

    /**
     * The app's tables are a hidden resource: the holders stay empty, so every table is zeros and
     * both matrices parse from an all-zero header as 0 x 0. The first matrix product then has no
     * bytes to give, and the cipher ends in its own -4299 branch.
     */
    @Test
    public void overTheAppsEmptyTablesTheCipherEndsInMinus4299() {
        assertEquals(0, WhiteBoxTables.getMatrixPrimary().nrows);
        assertEquals(0, WhiteBoxTables.getTypeIIs()[8][3][3][255][3]);
        assertEquals(-4299, WbAesCipher.encrypt(new byte[16], new byte[16]).getReturnCode());
        // decryptAESCTRWithMasterKey gives the same -4299.
        assertEquals(-4299, UtilitiesSDK.decryptAESCTRWithMasterKey(new byte[16], new byte[16]).getReturnCode());
    }
}
