/*
 * Encrypts data in counter mode with a block function built only from lookup tables and two
 * MzdMatrix multiplications, so no raw key appears. encrypt and encryptWithTables load a table set
 * and hand it to encryptCounterMode, which encryptStream simply forwards to. encryptCounterMode
 * validates the ids, message, IV and table sizes, then turns each counter value into 16 keystream
 * bytes through encryptBlock. encryptBlock chains the WbAesTransforms steps over a 4x4 state.
 * encryptCheckedBlock exposes one validated block. Every public method except encryptBlock reports
 * failure as a negative code in UtilitiesSDKCryptoResponse instead of throwing, and uses 0 for
 * success.
 */
package com.cyvevex.digipass.sdk.utils.utilities.wbc;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKConstants;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKCryptoResponse;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKException;
import com.cyvevex.digipass.sdk.utils.utilities.obfuscated.WbAesTables;
import com.cyvevex.digipass.sdk.utils.utilities.wbc.matrix.MzdMatrix;

public class WbAesCipher {

    /**
     * A null array gives -4205 and a zero-length array gives -4206, so callers can tell the two
     * cases apart.
     */
    private static void checkNotEmpty(final byte[] value) throws UtilitiesSDKException {
        if (value == null) {
            throw new UtilitiesSDKException(-4205);
        }
        if (value.length == 0) {
            throw new UtilitiesSDKException(-4206);
        }
    }

    /**
     * Used for the IV: null gives -4232, and any length other than 16, including 0, gives -4207.
     */
    private static void checkSixteenBytes(final byte[] value) throws UtilitiesSDKException {
        if (value == null) {
            throw new UtilitiesSDKException(-4232);
        }
        if (value.length != 16) {
            throw new UtilitiesSDKException(-4207);
        }
    }

    /**
     * Only the AES mechanism id paired with the CTR mode id passes. The mechanism is checked
     * first, so a call that is wrong in both reports -4201.
     */
    private static void checkCipherIds(final byte mechanism, final byte mode) throws UtilitiesSDKException {
        if (mechanism != UtilitiesSDKConstants.CRYPTO_MECHANISM_AES) {
            throw new UtilitiesSDKException(-4201);
        }
        if (mode != UtilitiesSDKConstants.CRYPTO_MODE_CTR) {
            throw new UtilitiesSDKException(-4202);
        }
    }

    // Any malformed table (null, empty or wrong total size) is reported as -4231.
    private static void checkTableDimensions(
            byte[][][][] t1, byte[][][][] t2, byte[][][][][] t3, byte[][][][][] t4,
            byte[][][][][][] t5, byte[][][][][] t6, byte[][][][][][] t7,
            byte[][][][] t8, byte[][][][][] t9, byte[][][][] t10
    ) throws UtilitiesSDKException {
        try {
            // Each size is read from the first element at each level. A null or empty level throws
            // NullPointerException or ArrayIndexOutOfBoundsException, which the catch below maps
            // to -4231. The expected 512 matches how inputTables is read: 4x4 cells, each a pair
            // of 16-entry nibble tables, so 4*4*2*16 = 512.
            final int t1Dim0 = t1.length;
            final int t1Dim1 = t1[0].length;
            final int t1Dim2 = t1[0][0].length;
            final int t1Dim3 = t1[0][0][0].length;
            if (t1 == null || t1Dim0 * t1Dim1 * t1Dim2 * t1Dim3 != 512) {
                throw new UtilitiesSDKException(-4231);
            }

            final int t2Dim0 = t2.length;
            final int t2Dim1 = t2[0].length;
            final int t2Dim2 = t2[0][0].length;
            final int t2Dim3 = t2[0][0][0].length;
            // 65536 = 4*4*256*16, because applyStripsWide reads one 16-byte row per cell for each
            // possible state byte value.
            if (t2 == null || t2Dim0 * t2Dim1 * t2Dim2 * t2Dim3 != 65536) {
                throw new UtilitiesSDKException(-4231);
            }

            final int t3Dim0 = t3.length;
            final int t3Dim1 = t3[0].length;
            final int t3Dim2 = t3[0][0].length;
            final int t3Dim3 = t3[0][0][0].length;
            final int t3Dim4 = t3[0][0][0][0].length;
            // 61440 = 4*4*15*2*128, because the 16-slot fold does 15 paired lookups per cell, each
            // using two 128-byte nibble tables.
            if (t3 == null || t3Dim0 * t3Dim1 * t3Dim2 * t3Dim3 * t3Dim4 != 61440) {
                throw new UtilitiesSDKException(-4231);
            }

            final int t4Dim0 = t4.length;
            final int t4Dim1 = t4[0].length;
            final int t4Dim2 = t4[0][0].length;
            final int t4Dim3 = t4[0][0][0].length;
            final int t4Dim4 = t4[0][0][0][0].length;
            // 147456 = 9 rounds * 4*4*256*4, one 4-byte row per cell and byte value in each round.
            if (t4 == null || t4Dim0 * t4Dim1 * t4Dim2 * t4Dim3 * t4Dim4 != 147456) {
                throw new UtilitiesSDKException(-4231);
            }

            final int t5Dim0 = t5.length;
            final int t5Dim1 = t5[0].length;
            final int t5Dim2 = t5[0][0].length;
            final int t5Dim3 = t5[0][0][0].length;
            final int t5Dim4 = t5[0][0][0][0].length;
            final int t5Dim5 = t5[0][0][0][0][0].length;
            // 110592 = 9 rounds * 4*4*3*2*128, for the three paired lookups per cell in the 4-slot
            // fold.
            if (t5 == null || t5Dim0 * t5Dim1 * t5Dim2 * t5Dim3 * t5Dim4 * t5Dim5 != 110592) {
                throw new UtilitiesSDKException(-4231);
            }

            final int t6Dim0 = t6.length;
            final int t6Dim1 = t6[0].length;
            final int t6Dim2 = t6[0][0].length;
            final int t6Dim3 = t6[0][0][0].length;
            final int t6Dim4 = t6[0][0][0][0].length;
            // t6 to t10 repeat the sizes of t4, t5, t2, t3 and t1, because the same spread, fold
            // and table-pair routines read them.
            if (t6 == null || t6Dim0 * t6Dim1 * t6Dim2 * t6Dim3 * t6Dim4 != 147456) {
                throw new UtilitiesSDKException(-4231);
            }

            final int t7Dim0 = t7.length;
            final int t7Dim1 = t7[0].length;
            final int t7Dim2 = t7[0][0].length;
            final int t7Dim3 = t7[0][0][0].length;
            final int t7Dim4 = t7[0][0][0][0].length;
            final int t7Dim5 = t7[0][0][0][0][0].length;
            if (t7 == null || t7Dim0 * t7Dim1 * t7Dim2 * t7Dim3 * t7Dim4 * t7Dim5 != 110592) {
                throw new UtilitiesSDKException(-4231);
            }

            final int t8Dim0 = t8.length;
            final int t8Dim1 = t8[0].length;
            final int t8Dim2 = t8[0][0].length;
            final int t8Dim3 = t8[0][0][0].length;
            if (t8 == null || t8Dim0 * t8Dim1 * t8Dim2 * t8Dim3 != 65536) {
                throw new UtilitiesSDKException(-4231);
            }

            final int t9Dim0 = t9.length;
            final int t9Dim1 = t9[0].length;
            final int t9Dim2 = t9[0][0].length;
            final int t9Dim3 = t9[0][0][0].length;
            final int t9Dim4 = t9[0][0][0][0].length;
            if (t9 == null || t9Dim0 * t9Dim1 * t9Dim2 * t9Dim3 * t9Dim4 != 61440) {
                throw new UtilitiesSDKException(-4231);
            }

            final int t10Dim0 = t10.length;
            final int t10Dim1 = t10[0].length;
            final int t10Dim2 = t10[0][0].length;
            final int t10Dim3 = t10[0][0][0].length;
            if (t10 == null || t10Dim0 * t10Dim1 * t10Dim2 * t10Dim3 != 512) {
                throw new UtilitiesSDKException(-4231);
            }
        } catch (Exception e) {
            throw new UtilitiesSDKException(-4231);
        }
    }

    /**
     * Runs one block without any validation, so input must hold 16 bytes and every table must have
     * the checked sizes. A shorter input fails with an index exception. A longer input yields a
     * result whose bytes past index 15 stay zero.
     */
    public static byte[] encryptBlock(
            final MzdMatrix inputMatrix, final MzdMatrix outputMatrix,
            final byte[][][][] inputTables, final byte[][][][] firstStripTables, final byte[][][][][] firstXorTables,
            final byte[][][][][] roundStripTables, final byte[][][][][][] roundXorTables,
            final byte[][][][][] roundMixStripTables, final byte[][][][][][] roundMixXorTables,
            final byte[][][][] lastStripTables, final byte[][][][][] lastXorTables, final byte[][][][] outputTables,
            final byte[] input
    ) {
        final byte[] result = new byte[input.length];

        // The transforms index state as 4x4, strips32 up to 4x4x4 and strips128 up to 4x4x16, so
        // these shapes must be at least that large.
        final byte[][] state = WbAesUtils.init_state();
        final byte[][][] strips32 = WbAesUtils.init_strips32();
        final byte[][][] strips128 = WbAesUtils.init_strips128();

        // Input bytes enter the state column by column through the matrix and input tables. The
        // first wide pass then spreads every state byte over all 16 cells and folds 16
        // contributions back into each cell.
        WbAesTransforms.applyMatrixToState(state, input, inputMatrix, inputTables);
        WbAesTransforms.stripsWideAlt(strips128, state, firstStripTables);
        WbAesTransforms.roundStripsAlt(state, strips128, firstXorTables);
        // Each of the nine middle rounds uses slice i of the four round table arrays. Rows are
        // rotated, then two narrow passes each spread the bytes of a column and fold four
        // contributions per cell.
        for (int i = 0; i < 9; i++) {
            WbAesTransforms.shiftRows(state);
            WbAesTransforms.applyStripsForward(strips32, state, roundStripTables[i]);
            WbAesTransforms.roundStripsForward(state, strips32, roundXorTables[i]);
            WbAesTransforms.stripsForwardAlt(strips32, state, roundMixStripTables[i]);
            WbAesTransforms.roundStripsInverse(state, strips32, roundMixXorTables[i]);
        }
        // The last round rotates rows and uses only the wide 16-contribution pass before the state
        // is decoded through the output tables and matrix.
        WbAesTransforms.shiftRows(state);
        WbAesTransforms.stripsWideAlt2(strips128, state, lastStripTables);
        WbAesTransforms.roundStripsAlt2(state, strips128, lastXorTables);
        WbAesTransforms.applyMatrixFromState(result, state, outputMatrix, outputTables);

        return result;
    }

    /**
     * A null input gives -4205, an empty input or any length other than 16 gives -4206, bad table
     * sizes give -4231, and any other exception gives -4299. Matrices are not checked.
     * outputMatrix is passed second to encryptBlock, whose parameter order differs from this
     * method's.
     */
    public static UtilitiesSDKCryptoResponse encryptCheckedBlock(
            final MzdMatrix inputMatrix,
            final byte[][][][] inputTables, final byte[][][][] firstStripTables, final byte[][][][][] firstXorTables,
            final byte[][][][][] roundStripTables, final byte[][][][][][] roundXorTables,
            final byte[][][][][] roundMixStripTables, final byte[][][][][][] roundMixXorTables,
            final byte[][][][] lastStripTables, final byte[][][][][] lastXorTables, final MzdMatrix outputMatrix,
            final byte[][][][] outputTables, final byte[] input
    ) {
        try {

            checkNotEmpty(input);

            if (input.length != 16) {
                return new UtilitiesSDKCryptoResponse(-4206);
            }

            checkTableDimensions(inputTables, firstStripTables, firstXorTables, roundStripTables, roundXorTables,
                    roundMixStripTables, roundMixXorTables, lastStripTables, lastXorTables, outputTables);

            final byte[] result = encryptBlock(inputMatrix, outputMatrix, inputTables, firstStripTables, firstXorTables,
                    roundStripTables, roundXorTables, roundMixStripTables, roundMixXorTables, lastStripTables,
                    lastXorTables, outputTables, input);

            return new UtilitiesSDKCryptoResponse(0, result);
        } catch (final UtilitiesSDKException e) {
            return new UtilitiesSDKCryptoResponse(e.getReturnErrorCode());
        } catch (final Exception e) {
            return new UtilitiesSDKCryptoResponse(-4299);
        }

    }

    /**
     * Checks run in the order ids, message, IV, tables, so the first failing check decides the
     * code. The keystream is XORed into the message, so running this again on the output with the
     * same IV and tables returns the original bytes.
     */
    public static UtilitiesSDKCryptoResponse encryptCounterMode(
            final byte mechanism, final byte mode,
            final MzdMatrix inputMatrix,
            final byte[][][][] inputTables, final byte[][][][] firstStripTables, final byte[][][][][] firstXorTables,
            final byte[][][][][] roundStripTables, final byte[][][][][][] roundXorTables,
            final byte[][][][][] roundMixStripTables, final byte[][][][][][] roundMixXorTables,
            final byte[][][][] lastStripTables, final byte[][][][][] lastXorTables, final MzdMatrix outputMatrix, final byte[][][][] outputTables,
            final byte[] iv,
            final byte[] message
    ) {
        try {

            checkCipherIds(mechanism, mode);

            checkNotEmpty(message);

            checkSixteenBytes(iv);

            checkTableDimensions(inputTables, firstStripTables, firstXorTables, roundStripTables, roundXorTables,
                    roundMixStripTables, roundMixXorTables, lastStripTables, lastXorTables, outputTables);

            final int parallelBytes = 16;

            // The counter is a separate copy, so the caller's iv array is not changed as the
            // counter advances.
            final byte[] counter = new byte[iv.length];
            System.arraycopy(iv, 0, counter, 0, counter.length);

            final byte[] stream = new byte[parallelBytes];
            // Rounds the block count up. A 20-byte message needs 20/16 + 1 = 2 blocks, and only
            // the first 4 keystream bytes of the second block are used.
            final int blockCount = message.length / 16 + (message.length % 16 == 0 ? 0 : 1);
            final byte[] result = new byte[message.length];
            int index = 0;
            for (int j = 0; j < blockCount; j++) {
                final byte[] encryptedBlock = encryptBlock(inputMatrix, outputMatrix, inputTables, firstStripTables, firstXorTables,
                        roundStripTables, roundXorTables, roundMixStripTables, roundMixXorTables, lastStripTables,
                        lastXorTables, outputTables, counter);

                System.arraycopy(encryptedBlock, 0, stream, 0, encryptedBlock.length);
                int i = 0;
                // index runs across all blocks while i restarts at each block, so the loop stops
                // early at the end of the message on a partial last block.
                while ((i < parallelBytes) && (index < message.length)) {
                    result[index] = (byte) (stream[i] ^ message[index]);
                    i++;
                    index++;
                }

                // Increment the counter as a big-endian number.
                int carry = 1;
                for (int k = counter.length - 1; k >= 0; k--) {
                    final int counterByte = counter[k] & 255;
                    final int sum = counterByte + carry;
                    // sum is at most 256, so carry is 0 or 1, and the cast keeps the low 8 bits:
                    // 0xFF + 1 stores 0x00 and carries 1. Once carry is 0, the remaining bytes are
                    // unchanged. A carry out of byte 0 is dropped, so an all-0xFF counter wraps to
                    // all zeros.
                    carry = sum > 255 ? 1 : 0;
                    counter[k] = (byte) sum;
                }
            }


            return new UtilitiesSDKCryptoResponse(0, result);

        } catch (final UtilitiesSDKException e) {
            // Validation failures keep their own code; any other exception, such as one from a
            // null matrix, becomes -4299.
            return new UtilitiesSDKCryptoResponse(e.getReturnErrorCode());
        } catch (final Exception e) {
            return new UtilitiesSDKCryptoResponse(-4299);
        }

    }

    /**
     * Pass-through to encryptCounterMode.
     */
    public static UtilitiesSDKCryptoResponse encryptStream(
            final byte mechanism, final byte mode,
            final MzdMatrix inputMatrix,
            final byte[][][][] inputTables, final byte[][][][] firstStripTables, final byte[][][][][] firstXorTables,
            final byte[][][][][] roundStripTables, final byte[][][][][][] roundXorTables,
            final byte[][][][][] roundMixStripTables, final byte[][][][][][] roundMixXorTables,
            final byte[][][][] lastStripTables, final byte[][][][][] lastXorTables, final MzdMatrix outputMatrix, final byte[][][][] outputTables,
            final byte[] iv,
            final byte[] message
    ) {
        return encryptCounterMode(mechanism, mode, inputMatrix, inputTables, firstStripTables, firstXorTables,
                roundStripTables, roundXorTables, roundMixStripTables, roundMixXorTables, lastStripTables,
                lastXorTables, outputMatrix, outputTables, iv, message);
    }

    /**
     * Builds a new WbAesTables on every call and reads its twelve components while holding the
     * WbAesCipher class lock. The encryption itself runs outside the lock.
     */
    public static UtilitiesSDKCryptoResponse encryptWithTables(final byte[] iv, final byte[] message) {
        try {
            final WbAesTables tables = new WbAesTables();
            final MzdMatrix inputMatrix;
            final byte[][][][] inputTables;
            final byte[][][][] firstStripTables;
            final byte[][][][][] firstXorTables;
            final byte[][][][][] roundStripTables;
            final byte[][][][][][] roundXorTables;
            final byte[][][][][] roundMixStripTables;
            final byte[][][][][][] roundMixXorTables;
            final byte[][][][] lastStripTables;
            final byte[][][][][] lastXorTables;
            final MzdMatrix outputMatrix;
            final byte[][][][] outputTables;
            synchronized (WbAesCipher.class) {
                inputMatrix = tables.getInputMatrix();
                inputTables = tables.getInputTables();
                firstStripTables = tables.getFirstStripTables();
                firstXorTables = tables.getFirstXorTables();
                roundStripTables = tables.getRoundStripTables();
                roundXorTables = tables.getRoundXorTables();
                roundMixStripTables = tables.getRoundMixStripTables();
                roundMixXorTables = tables.getRoundMixXorTables();
                lastStripTables = tables.getLastStripTables();
                lastXorTables = tables.getLastXorTables();
                outputMatrix = tables.getOutputMatrix();
                outputTables = tables.getOutputTables();
            }

            // The fixed AES and CTR ids always satisfy checkCipherIds.
            return encryptCounterMode(UtilitiesSDKConstants.CRYPTO_MECHANISM_AES, UtilitiesSDKConstants.CRYPTO_MODE_CTR,
                    inputMatrix, inputTables, firstStripTables, firstXorTables,
                    roundStripTables, roundXorTables, roundMixStripTables, roundMixXorTables, lastStripTables,
                    lastXorTables, outputMatrix, outputTables, iv, message);

        } catch (final Exception e) {
            // encryptCounterMode catches its own exceptions, so this path handles failures while
            // constructing the tables or reading from them.
            return new UtilitiesSDKCryptoResponse(-4299);
        }
    }

    /**
     * Uses the built-in table set, and the iv and message rules of encryptCounterMode apply
     * unchanged.
     */
    public static UtilitiesSDKCryptoResponse encrypt(final byte[] iv, final byte[] message) {
        return encryptWithTables(iv, message);
    }
}
