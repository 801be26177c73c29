/*
 * Builds two matrices and nine byte tables on first request from hex text held in the StringTable
 * and StringHolder classes, and keeps each in a static field so later calls return the same
 * object. Most getters decode their chunks one after another into a fixed-size buffer, adding each
 * hexaToBytes return value to index, the offset for the next chunk, so the order of the calls sets
 * the byte layout. Matrices come from SerializationR.message_to_gf2matrix, while each table shape
 * is first allocated by a WbAesUtils init method and then filled by the matching SerializationR
 * method. The getters share no state and can be called in any order.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;
import com.cyvevex.digipass.sdk.utils.utilities.wbc.SerializationR;
import com.cyvevex.digipass.sdk.utils.utilities.wbc.WbAesUtils;
import com.cyvevex.digipass.sdk.utils.utilities.wbc.matrix.MzdMatrix;

public final class WhiteBoxTables {

	/**
	 * Null until getMatrixPrimary first runs; it is assigned only after deserialization returns,
	 * so a build that throws is tried again on the next call.
	 */
	private static MzdMatrix matrixPrimary = null;
	private static MzdMatrix matrixSecondary = null;

	/**
	 * Null until getTypeIInputSbox first runs. This field and the table fields below are assigned
	 * right after their init call and before they are filled, so if a fill throws, later calls
	 * return the partly filled table without rebuilding it.
	 */
	private static byte[][][][] typeIInputSbox = null;

	private static byte[][][][] typeIs = null;
	private static byte[][][][][] typeIVIAs = null;
	private static byte[][][][][] typeIIs = null;
	private static byte[][][][][][] typeIVIIs = null;
	private static byte[][][][][] typeIIIs = null;
	private static byte[][][][][][] typeIVIIIs = null;
	private static byte[][][][] typeIBs = null;
	private static byte[][][][][] typeIVIBs = null;

	private static byte[][][][] typeIBOutputSboxInv = null;

	/**
	 * The 131120-byte buffer takes 262240 hex characters across the seven chunks, read in the
	 * order P to V.
	 */
	public static MzdMatrix getMatrixPrimary() {
		if (matrixPrimary == null) {
			byte[] data = new byte[131120];
			int index = 0;
			index += UtilitiesSDK.hexaToBytes(StringTableP.value, data, index);
			index += UtilitiesSDK.hexaToBytes(StringTableQ.value, data, index);
			index += UtilitiesSDK.hexaToBytes(StringTableR.value, data, index);
			index += UtilitiesSDK.hexaToBytes(StringTableS.value, data, index);
			index += UtilitiesSDK.hexaToBytes(StringTableT.value, data, index);
			index += UtilitiesSDK.hexaToBytes(StringTableU.value, data, index);
			index += UtilitiesSDK.hexaToBytes(StringTableV.value, data, index);

			matrixPrimary = SerializationR.message_to_gf2matrix(data);
		}

		return matrixPrimary;
	}

	public static MzdMatrix getMatrixSecondary() {
		if (matrixSecondary == null) {
			byte[] data = new byte[131120];
			int index = 0;
			index += UtilitiesSDK.hexaToBytes(StringTableI.value, data, index);
			index += UtilitiesSDK.hexaToBytes(StringTableJ.value, data, index);
			index += UtilitiesSDK.hexaToBytes(StringTableK.value, data, index);
			index += UtilitiesSDK.hexaToBytes(StringTableL.value, data, index);
			index += UtilitiesSDK.hexaToBytes(StringTableM.value, data, index);
			index += UtilitiesSDK.hexaToBytes(StringTableN.value, data, index);
			index += UtilitiesSDK.hexaToBytes(StringTableO.value, data, index);

			matrixSecondary = SerializationR.message_to_gf2matrix(data);
		}

		return matrixSecondary;
	}

	/**
	 * Decodes a single chunk into an array sized by the hex text itself rather than a preset
	 * buffer.
	 */
	public static byte[][][][] getTypeIInputSbox() {
		if (typeIInputSbox == null) {
			byte[] data = UtilitiesSDK.hexaToBytes(StringTableW.value);

			// The shape is allocated first because the SerializationR call is given this array to
			// fill, and its return value is not used.
			typeIInputSbox = WbAesUtils.init_typeIA_input_sbox();

			SerializationR.message_to_typeIA_input_sbox(data, typeIInputSbox);
		}

		return typeIInputSbox;
	}

	/**
	 * A 65536-byte buffer from four chunks: three StringTable ones, then StringHolder210 last.
	 */
	public static byte[][][][] getTypeIs() {
		if (typeIs == null) {
			byte[] data = new byte[65536];
			int index = 0;
			index += UtilitiesSDK.hexaToBytes(StringTableX.value, data, index);
			index += UtilitiesSDK.hexaToBytes(StringTableY.value, data, index);
			index += UtilitiesSDK.hexaToBytes(StringTableZ.value, data, index);
			index += UtilitiesSDK.hexaToBytes(StringHolder210.value, data, index);

			typeIs = WbAesUtils.init_typeIAs();

			SerializationR.message_to_typeIAs(data, typeIs);
		}

		return typeIs;
	}

	/**
	 * 61440 bytes from StringHolder188 to 191 in order; getTypeIVIBs uses the same size with its
	 * own chunks.
	 */
	public static byte[][][][][] getTypeIVIAs() {
		if (typeIVIAs == null) {
			byte[] data = new byte[61440];
			int index = 0;
			index += UtilitiesSDK.hexaToBytes(StringHolder188.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder189.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder190.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder191.value, data,
					index);

			typeIVIAs = WbAesUtils.init_typeIV_IAs();

			SerializationR.message_to_typeIV_IAs(data, typeIVIAs);
		}

		return typeIVIAs;
	}

	/**
	 * 147456 bytes from eight chunks read in the listed order, 195 to 199 and then 184, 185 and
	 * 187; reordering these calls moves data within the buffer that message_to_typeIIs reads.
	 */
	public static byte[][][][][] getTypeIIs() {
		if (typeIIs == null) {
			byte[] data = new byte[147456];
			int index = 0;
			index += UtilitiesSDK.hexaToBytes(StringHolder195.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder196.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder197.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder198.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder199.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder184.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder185.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder187.value, data,
					index);

			typeIIs = WbAesUtils.init_typeIIs();

			SerializationR.message_to_typeIIs(data, typeIIs);
		}

		return typeIIs;
	}

	/**
	 * 110592 bytes from six chunks, the same size as getTypeIVIIIs.
	 */
	public static byte[][][][][][] getTypeIVIIs() {
		if (typeIVIIs == null) {
			byte[] data = new byte[110592];
			int index = 0;
			index += UtilitiesSDK.hexaToBytes(StringHolder176.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder177.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder179.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder167.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder168.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder169.value, data,
					index);

			typeIVIIs = WbAesUtils.init_typeIV_IIs();

			SerializationR.message_to_typeIV_IIs(data, typeIVIIs);
		}

		return typeIVIIs;
	}

	/**
	 * Chunk 207 is read before 206 here; the listed order, not the numbering, decides where each
	 * chunk lands in the buffer.
	 */
	public static byte[][][][][] getTypeIIIs() {
		if (typeIIIs == null) {
			byte[] data = new byte[147456];
			int index = 0;
			index += UtilitiesSDK.hexaToBytes(StringHolder205.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder207.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder206.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder208.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder209.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder192.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder193.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder194.value, data,
					index);

			typeIIIs = WbAesUtils.init_typeIIIs();

			SerializationR.message_to_typeIIIs(data, typeIIIs);
		}

		return typeIIIs;
	}

	/**
	 * 110592 bytes from six chunks, with 175 read before 174.
	 */
	public static byte[][][][][][] getTypeIVIIIs() {
		if (typeIVIIIs == null) {
			byte[] data = new byte[110592];
			int index = 0;
			index += UtilitiesSDK.hexaToBytes(StringHolder170.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder171.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder172.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder173.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder175.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder174.value, data,
					index);

			typeIVIIIs = WbAesUtils.init_typeIV_IIIs();

			SerializationR.message_to_typeIV_IIIs(data, typeIVIIIs);
		}

		return typeIVIIIs;
	}

	/**
	 * 65536 bytes from StringHolder200 to 203, the same size as getTypeIs.
	 */
	public static byte[][][][] getTypeIBs() {
		if (typeIBs == null) {
			byte[] data = new byte[65536];
			int index = 0;
			index += UtilitiesSDK.hexaToBytes(StringHolder200.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder201.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder202.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder203.value, data,
					index);

			typeIBs = WbAesUtils.init_typeIBs();

			SerializationR.message_to_typeIBs(data, typeIBs);
		}

		return typeIBs;
	}

	/**
	 * 61440 bytes from StringHolder180 to 183 in order.
	 */
	public static byte[][][][][] getTypeIVIBs() {
		if (typeIVIBs == null) {
			byte[] data = new byte[61440];
			int index = 0;
			index += UtilitiesSDK.hexaToBytes(StringHolder180.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder181.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder182.value, data,
					index);
			index += UtilitiesSDK.hexaToBytes(StringHolder183.value, data,
					index);

			typeIVIBs = WbAesUtils.init_typeIV_IBs();

			SerializationR.message_to_typeIV_IBs(data, typeIVIBs);
		}

		return typeIVIBs;
	}

	/**
	 * Like getTypeIInputSbox, decodes one whole chunk with no preset buffer before filling the
	 * allocated shape.
	 */
	public static byte[][][][] getTypeIBOutputSboxInv() {
		if (typeIBOutputSboxInv == null) {
			byte[] data = UtilitiesSDK.hexaToBytes(StringHolder211.value);

			typeIBOutputSboxInv = WbAesUtils.init_typeIB_output_sbox_inv();

			SerializationR.message_to_typeIB_output_sbox_inv(data,
					typeIBOutputSboxInv);
		}

		return typeIBOutputSboxInv;
	}
}
