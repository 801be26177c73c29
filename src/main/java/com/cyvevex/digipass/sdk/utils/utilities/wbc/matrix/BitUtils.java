package com.cyvevex.digipass.sdk.utils.utilities.wbc.matrix;

/**
 * Word and bit helpers of MzdMatrix; bit 0 is the lowest bit of a 64-bit word.
 */
public final class BitUtils {

	private BitUtils() {
	}

	public static long one() {
		return 1L;
	}

	public static long allOnes() {
		return -1L;
	}

	/**
	 * The n lowest bits set; 0 (a whole word) sets all 64.
	 */
	public static long leftBitmask(int n) {
		return allOnes() >>> ((64 - n) % 64);
	}

	/**
	 * The n highest bits set, for n from 1 to 64.
	 */
	public static long rightBitmask(int n) {
		return allOnes() << (64 - n);
	}

	/**
	 * n bits set from bit offset upwards.
	 */
	public static long rangeBitmask(int n, int offset) {
		return leftBitmask(n) << offset;
	}

	public static int getBit(long word, int spot) {
		return (int) ((word >>> spot) & 1);
	}

	public static long toWord(int value) {
		return value;
	}
}
