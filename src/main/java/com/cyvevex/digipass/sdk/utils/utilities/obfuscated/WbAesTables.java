/*
 * Holds no state: each getter forwards to one static WhiteBoxTables getter and returns its result
 * unchanged, so callers depend only on these method names while the tables stay behind
 * WhiteBoxTables.
 */
package com.cyvevex.digipass.sdk.utils.utilities.obfuscated;

import com.cyvevex.digipass.sdk.obfuscated.WhiteBoxTables;
import com.cyvevex.digipass.sdk.utils.utilities.wbc.matrix.MzdMatrix;

/**
 * The app's white-box tables under the names WbAesCipher.encryptWithTables uses, each answered by
 * the WhiteBoxTables getter of the same shape.
 */
public class WbAesTables {

    public MzdMatrix getInputMatrix() {
        return WhiteBoxTables.getMatrixPrimary();
    }

    public byte[][][][] getInputTables() {
        return WhiteBoxTables.getTypeIInputSbox();
    }

    public byte[][][][] getFirstStripTables() {
        return WhiteBoxTables.getTypeIs();
    }

    /**
     * Five array levels, the same rank as WbAesUtils.init_typeIV_IAs, [4][4][15][2][128].
     */
    public byte[][][][][] getFirstXorTables() {
        return WhiteBoxTables.getTypeIVIAs();
    }

    public byte[][][][][] getRoundStripTables() {
        return WhiteBoxTables.getTypeIIs();
    }

    /**
     * Six levels, led by a round index, the same rank as init_typeIV_IIs, [9][4][4][3][2][128].
     */
    public byte[][][][][][] getRoundXorTables() {
        return WhiteBoxTables.getTypeIVIIs();
    }

    public byte[][][][][] getRoundMixStripTables() {
        return WhiteBoxTables.getTypeIIIs();
    }

    public byte[][][][][][] getRoundMixXorTables() {
        return WhiteBoxTables.getTypeIVIIIs();
    }

    public byte[][][][] getLastStripTables() {
        return WhiteBoxTables.getTypeIBs();
    }

    public byte[][][][][] getLastXorTables() {
        return WhiteBoxTables.getTypeIVIBs();
    }

    /**
     * Pairs with getInputMatrix, which returns the primary matrix; this one returns the secondary
     * matrix.
     */
    public MzdMatrix getOutputMatrix() {
        return WhiteBoxTables.getMatrixSecondary();
    }

    public byte[][][][] getOutputTables() {
        return WhiteBoxTables.getTypeIBOutputSboxInv();
    }
}
