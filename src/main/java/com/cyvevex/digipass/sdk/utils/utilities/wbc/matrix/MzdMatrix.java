package com.cyvevex.digipass.sdk.utils.utilities.wbc.matrix;

import protection.StringTable;

/**
 * Bit matrix over GF(2) whose rows are stored as 64-bit words.
 */
public class MzdMatrix {

	public static final byte  mzd_flag_windowed_zeroexcess = 0;
	public static final byte mzd_flag_windowed_zerooffset = 0;
	public static final byte  mzd_flag_nonzero_excess = 0;
	public static final byte	mzd_flag_nonzero_offset = 0;
	public static final byte mzd_flag_windowed_ownsblocks = 0;
	public static final byte mzd_flag_multiple_blocks = 0;
	public static final int mzd_paddingwidth = 0;

	/**
	 * Number of rows of the instantiated matrix.
	 */
	public int nrows;
	/**
	 * Number of columns of the instantiated matrix.
	 */
	public int ncols;

	/**
	 * (ncols + 63) / 64, the number of 64-bit words per row without padding.
	 */
	public int width;

	/**
	 * width, plus one word of padding when width is odd and at least 3
	 */
	public int rowstride;
	public byte blockrows_log;

	/**
	 * bitmask to clear out-of-range values on the left side of the matrix
	 */
	public long high_bitmask;
	/**
	 * bitmask to clear out-of-range values on the right side of the matrix
	 */
	public long low_bitmask;

	/**
	 * holding information about the data fields
	 */
	public byte flags;
	/**
	 * windowed offset for row addresses
	 */
	public short offset;
	public int offset_vector;
	public int row_offset;

	public long rows[][];

	static {
		StringTable.init(MzdMatrix.class, 64);
	}

	public MzdMatrix(int nrows, int ncols) {
		this.nrows = nrows;
		this.ncols = ncols;
		width = (ncols + 64 - 1) / 64;
		
		if (width >= 3 && (width & 1) != 0)
			rowstride = width + 1;
		else
			rowstride = width;

		if (width == 1) {
			high_bitmask = BitUtils.rangeBitmask(ncols, 0);
			low_bitmask = BitUtils.rangeBitmask(ncols, 0);
		} else {
			high_bitmask = BitUtils.leftBitmask(ncols % 64);
			low_bitmask = BitUtils.allOnes();
		}

		if (high_bitmask != BitUtils.allOnes())
			flags = 2;
		else
			flags = 0;
		
		this.offset = 0;
		this.offset_vector = 0;
		this.row_offset = 0;

		rows = new long[nrows][ncols];
	}

	public int mzd_is_windowed() {
		return this.flags & 5;
	}

	/**
	 * * Read a single bit from a matrix.
	 * @param row row index
	 * @param col column index
	 * @return Bit value
	 */
	public int mzd_read_bit(int row, int col) {
		return BitUtils.getBit(this.rows[row][(col + offset) / 64], (col + offset) % 64);
	}

	/**
	 * Write a single bit to a matrix
	 *
	 * @param row row index
	 * @param col column index
	 * @param data Bit value to write
	 */
	public void mzd_write_bit(int row, int col, int data) {
		this.rows[row][(col + offset) / 64] = (this.rows[row][(col + offset) / 64] & ~(BitUtils.one() << ((col + offset) % 64)))
				| ((BitUtils.one() << ((col + offset) % 64)) & -BitUtils.toWord(data));
	}

	/**
	 * * XOR values to bit windows.
	 *
	 * This method does not perform many sanity checks and thus
	 * can be a bit dangerous.
	 *
	 * @param row row index
	 * @param col column index
	 * @param laenge height of window.
	 * @param values the bits to XOR into the window
	 */
	public void mzd_xor_bits(int row, int col, int laenge, long values) {
		final int len0 = 64 - (col + offset) % 64;
		rows[row][(col + offset) / 64] ^= values << ((col + offset) % 64);
		if (laenge > len0)
			rows[row][(col + offset) / 64 + 1] ^= (values >>> len0);
	}

	/**
	 * Clear values from bit windows.
	 *
	 * This method does not perform many sanity checks and thus
	 * can be a bit dangerous.
	 *
	 * @param row row index
	 * @param col column index
	 * @param length height of window.
	 */
	public void mzd_clear_bits(int row, int col, int length) {
		final long mask = BitUtils.allOnes() >>> (64 - length);
		final int len0 = 64 - (col + offset) % 64;
		rows[row][(col + offset) / 64] &= ~(mask << ((col + offset) % 64));
		if (length > len0)
			rows[row][(col + offset) / 64 + 1] &= ~(mask >>> len0);
	}

	/**
	 * Read a window of bits from a matrix.
	 *
	 * This method does not perform many sanity checks and thus can be a bit dangerous.
	 *
	 * @param row row index
	 * @param col column index
	 * @param length height of window.
	 * @return window
	 */
	public long mzd_read_bits(int row, int col, int length) {
		final int spot = (col + offset) % 64;
		final int word = (col + offset) / 64;
		final int HEIGHT_DIFF = spot + length - 64;
		long erg;

		if (HEIGHT_DIFF <= 0)
			erg = rows[row][word] << (-HEIGHT_DIFF);
		else
			erg =  (rows[row][word + 1] << (64 - HEIGHT_DIFF)) | (rows[row][word] >>> (HEIGHT_DIFF));

		return erg >>> (64 - length);
	}

	/**
	 * Set Block Matrix to Zero.
	 *
	 * @param value ignored; the matrix is always cleared
	 */
	public void mzd_set_ui(int value) {
		final long mask_start = (BitUtils.rightBitmask(64 - offset));
		final long mask_end = (BitUtils.leftBitmask((ncols + offset) % 64));

		if (this.width == 1) {
			for (int i = 0; i < nrows; i++) {
				for (int j = 0; j < ncols; j++) {
					mzd_write_bit(i, j, 0);
				}
			}
		} else {
			for (int i = 0; i < nrows; ++i) {
				rows[i][0] &= ~mask_start;
				for (int wcnt = 1; wcnt < width - 1; ++wcnt)
					rows[i][wcnt] = 0;
				rows[i][width - 1] &= ~mask_end;
			}
		}
	}

	/**
	 * Only working for a matrix of one block
	 *
	 * @param a left operand
	 * @param b right operand
	 * @param clear clear this matrix first when greater than 0
	 */
	public void _mzd_mul_va(MzdMatrix a, MzdMatrix b, int clear) {
		if (clear > 0)
			this.mzd_set_ui(0);
		for (int rowCount = a.nrows, row = 0; row < rowCount; row++) {
			for (int colCount = a.ncols, col = 0; col < colCount; col++) {
				if (a.mzd_read_bit(row, col) > 0)
					this.rows[row][0] ^= b.rows[col][0] & BitUtils.leftBitmask(this.ncols % 64);
			}
		}
	}

	/**
	 * Compute the matrix product AB into this matrix.
	 *
	 * Matrix multiplication naive version.
	 *
	 * @param A (K x N)
	 * @param B (N x M)
	 */
	public void mzd_mul_naive(MzdMatrix A, MzdMatrix B) {
		_mzd_mul_va(A, B, 1);
	}

	/**
	 * Spread the low bits of a value over the matrix, starting at (row, col).
	 * @param rem the value to be spread in the matrix.
	 * @param bitCount number of bits to write.
	 * @param row row index.
	 * @param col column index.
	 */
	public void scalar2matrix_offset(final int rem, int bitCount, int row, int col) {
		for (int row_offset = row, row_end = nrows, bits = bitCount; row_offset < row_end && bits > 0; ++row_offset) {
			for (int col_offset = col, col_end = ncols; col_offset < col_end && bits > 0; --bits, ++col_offset) {
				this.mzd_write_bit(row_offset, col_offset, (rem >>> (bits - 1)) & 0x01);
			}
		}
	}

	/**
	 * Collect a bit pattern from the matrix, starting at (row, col).
	 */
	public int matrix2scalar_offset(int bitCount, int row, int col) {

		int rem = 0;
		int row_offset = row;
		int row_end = nrows;
		int bits = bitCount;
		for (; row_offset < row_end && bits > 0; row_offset++) {
			for (int col_offset = col, col_end = ncols; col_offset < col_end && bits > 0; --bits, col_offset++) {
				rem |= (mzd_read_bit(row_offset, col_offset) & 0x01) << (bits - 1);
			}
		}
		return rem;
	}

	/**
	 * Insert the bits of a byte into the matrix.
	 *
	 * @param rem the byte to be spread in the matrix.
	 * @param block first row index.
	 */
	public void byte2vector_offset(final byte rem, int block) {
		scalar2matrix_offset(rem, 8, block, 0);
	}

	/**
	 * Extract a byte from the matrix.
	 *
	 * @param block first row index.
	 */
	public byte vector2byte_offset(int block) {
		return (byte) matrix2scalar_offset(8, block, 0);
	}

	public byte[] mul_array_by_matrix(byte[] array){
		int blocks = this.nrows / 8;
		MzdMatrix array_m = new MzdMatrix(this.nrows,1);
		for (int i = 0; i < blocks; i++) {
			array_m.byte2vector_offset(array[i], i * 8);
		}
		MzdMatrix product = new MzdMatrix(this.nrows,array_m.ncols);
		product.mzd_mul_naive(this, array_m);
		byte[] product_byte = new byte[blocks];
		for (int i = 0; i < blocks; i++) {
			product_byte[i] = product.vector2byte_offset(i * 8);
		}
		return product_byte;
	}
	
	public byte[] mul_array_by_matrix_128x128(byte[] vector) {
		return this.mul_array_by_matrix(vector);
	}

}
