/*
 * Decodes a hex activation string held in a Hashtable into its parts, writing each result back
 * into the same table for the caller to read. getActivationData picks a layout from the string
 * length and derives flag bits from it. It then splits out a 56-byte sv and one or two numeric
 * fields, and, when a non-default hash prefix or suffix is given, transforms them with a key
 * hashed from those strings. The flag byte found inside the sv must match the derived flags before
 * the sv is checked and stored as bytes. The other methods convert between decimal and hex strings
 * for these fields and for an ERC.
 */
package com.cyvevex.digipass.managers;

import com.cyvevex.digipass.managers.excxeption.VDS_FADException;
import com.cyvevex.digipass.util.VDS_Crypto;
import com.cyvevex.digipass.util.VDS_Utils;

import java.util.Hashtable;

import ofv.r;

public class VDS_FADManager
{
	public void getActivationData(Hashtable fadData)
		throws VDS_FADException
	{
		String fadDataHex = (String)fadData.get(r.a(3231));
		int fadDataLength = fadDataHex.length();
		// Lengths map as follows: 146 to 146, 166 to 162, 142 to 144 and 158 to 160; any other
		// length fails with -20.
		int svLength = 146;
		String label = "";
		switch (fadDataLength)
		{
		case 146:
			svLength = 146;
			label = r.a(3232);
			break;
		case 166:
			svLength = 162;
			label = r.a(3233);
			break;
		case 142:
			svLength = 144;
			label = r.a(3234);
			break;
		case 158:
			svLength = 160;
			label = r.a(3235);
			break;
		default:
			throw new VDS_FADException(
				-20
			);
		}
		fadData.put(r.a(3236), label);
		// Evaluates as (svLength + 64) & 0xFF: 146 gives 0xD2, 162 gives 0xE2, 144 gives 0xD0 and
		// 160 gives 0xE0, so bit 0x40 is set for every accepted length, 0x2 only for the first
		// two, and 0x20 only for 162 and 160.
		int activationFlags = svLength + 64 & 0xFF;

		fadData.put(
			r.a(3237),
			new Integer(activationFlags)
		);

		// Prefix and suffix fall back to the same default value when absent, and together may hold
		// at most 512 characters, else -17.
		if (!fadData.containsKey(r.a(3238))) {
			fadData.put(
				r.a(3238),
				r.a(3239)
			);
		}
		String hashPrefix = (String)fadData.get(r.a(3238));

		if (!VDS_Utils.isHexa(fadDataHex)) {
			throw new VDS_FADException(
				-19
			);
		}

		if (!fadData.containsKey(r.a(3240))) {
			fadData.put(
				r.a(3240),
				r.a(3239)
			);
		}

		String hashSuffix = (String)fadData
			.get(r.a(3240));

		if (hashPrefix.length() + hashSuffix.length() > 512)
		{
			throw new VDS_FADException(
				-17
			);
		}

		String tmpHashPrefix = (String)fadData.get(r.a(3238));
		String tmpHashSuffix = (String)fadData
			.get(r.a(3240));

		// The key is derived from the concatenated prefix and suffix.
		byte[] rndKey = VDS_Crypto.VDS_bHash(
			tmpHashPrefix + tmpHashSuffix,
			4,
			16
		);

		String newFadData = (String)fadData.get(r.a(3231));
		activationFlags = ((Integer)fadData.get(r.a(3237))).intValue();

		// The first 112 hex characters form the 56-byte sv; characters 112 to 126 form the
		// seven-pair field.
		String fadSvHex = newFadData.substring(0, 112);
		fadData.put(r.a(3241), fadSvHex);
		String pairsDec;
		if ((activationFlags & 0x40) == 64) {
			pairsDec = newFadData.substring(112, 126);
			pairsDec = hexPairsToDecimal(pairsDec);
			fadData.put(r.a(3242), pairsDec);
		}
		int secretLength;
		// Flag 0x2 selects 20-character fields instead of 16, and the layouts add up exactly, e.g.
		// length 166 is 112 + 14 + 20 + 20 and length 142 is 112 + 14 + 16.
		if ((activationFlags & 0x2) == 2) {
			secretLength = 20;
		} else {
			secretLength = 16;
		}
		int index = 126 + secretLength;
		String field = newFadData.substring(126, index);
		field = hexHalvesToDecimal(field);
		fadData.put(r.a(3243), field);

		if ((activationFlags & 0x20) == 32) {
			field = newFadData.substring(index, index + secretLength);
			field = hexHalvesToDecimal(field);
			fadData.put(r.a(3244), field);
		}

		String emptyValue = r.a(3239);
		// The transform runs only when the suffix or prefix differs from the default, so with both
		// at their defaults the fields stay as decoded.
		if ((tmpHashSuffix != null && emptyValue.compareTo(tmpHashSuffix) != 0) || (tmpHashPrefix != null && emptyValue.compareTo(tmpHashPrefix) != 0))
		{
			String newSVHex = (String)fadData.get(r.a(3241));

			byte[] SVBytes = VDS_Utils.HexStringToBytes(newSVHex);

			byte[] buffer1 = new byte[16];
			byte[] buffer2 = new byte[16];

			System.arraycopy(SVBytes, 5, buffer1, 0, 16);

			// Transform the 16 bytes at offset 5 in two 8-byte DES blocks with the derived key
			byte[] tabSRC = new byte[8];
			System.arraycopy(SVBytes, 5, tabSRC, 0, 8);

			byte[] tmpKS = VDS_Crypto.vdsDESCipher(
				(byte)9,
				rndKey,
				tabSRC,
				null
			);
			System.arraycopy(tmpKS, 0, buffer2, 0, 8);
			System.arraycopy(SVBytes, 13, tmpKS, 0, 8);

			tmpKS = VDS_Crypto.vdsDESCipher(
				(byte)9,
				rndKey,
				tmpKS,
				null
			);

			System.arraycopy(tmpKS, 0, buffer2, 8, 8);

			// Only sv bytes 5 to 20 are replaced; byte 22, read below as the flag byte, lies
			// outside this range.
			System.arraycopy(buffer2, 0, SVBytes, 5, 16);

			fadData.put(r.a(3241), VDS_Utils.BytesToHexString(SVBytes));

			field = (String)fadData.get(r.a(3243));
			field = encryptField(rndKey, field);

			fadData.put(r.a(3243), field);

			if (fadData.containsKey(r.a(3244))) {
				field = (String)fadData.get(r.a(3244));
				field = encryptField(rndKey, field);
				fadData.put(r.a(3244), field);
			}

			// Runs only when this further entry is present; the stored flags then decide whether
			// the value is first converted from decimal.
			if (fadData.containsKey(r.a(3245))) {
				field = (String)fadData.get(r.a(3246));
				Integer flag = (Integer)fadData.get(r.a(3237));
				field = encryptFieldWithFlags(
					rndKey,
					field,
					flag
				);
				fadData.put(r.a(3247), field);
			}
		}

		String SVHex = (String)fadData.get(r.a(3241));
		activationFlags = ((Integer)fadData.get(r.a(3237))).intValue();

		// Hex characters 44 to 46 are sv byte 22; flag bits are compared one at a time to give a
		// specific code (-91 to -94), and any other difference yields -90.
		int ACF1 = VDS_Utils.HexFF_2_Int(
			SVHex.substring(44, 46)
		) & 0xFF;

		if ((ACF1 & 0x40) != (activationFlags & 0x40))
			throw new VDS_FADException(
				-91
			);

		// Since both values are limited to 0xFF, this mask compares only bit 0x80.
		if ((ACF1 & 0xFFFFFF80) != (activationFlags & 0xFFFFFF80))
			throw new VDS_FADException(
				-92
			);

		if ((ACF1 & 0x10) != (activationFlags & 0x10)) {
			throw new VDS_FADException(
				-93
			);
		}

		if ((ACF1 & 0x20) != (activationFlags & 0x20)) {
			throw new VDS_FADException(
				-94
			);
		}

		if (ACF1 != activationFlags) {
			throw new VDS_FADException(
				-90
			);
		}

		int error = VDS_Utils.isSVCorrect(SVHex);
		if (error < 0) {
			throw new VDS_FADException(
				error
			);
		}

		// Reached only when the flags match and isSVCorrect is not negative.
		fadData.put(
			r.a(3248),
			VDS_Utils.HexStringToBytes(SVHex)
		);
	}

	private static String encryptField(byte[] rndKey, String valueHex)
	{
		byte[] srcBytes;
		// A 20-character value goes through from_20DEC_2_To_8Bytes and anything else is parsed as
		// hex; the cipher result is then rewritten by hexHalvesToDecimal.
		if ((valueHex != null) && (valueHex.length() == 20))
			srcBytes = VDS_Utils.from_20DEC_2_To_8Bytes(valueHex);
		else {
			srcBytes = VDS_Utils.HexStringToBytes(valueHex);
		}
		byte[] resultBytes = VDS_Crypto.vdsDESCipher(
			(byte)9,
			rndKey,
			srcBytes,
			null
		);
		return hexHalvesToDecimal(
			VDS_Utils.BytesToHexString(resultBytes)
		);
	}

	private static String encryptFieldWithFlags(byte[] rndKey, String fieldValue, Integer activationFlags)
		throws VDS_FADException
	{
		String result = fieldValue;
		// Flag 0x2 means the value arrives in decimal and is converted to hex first; an empty or
		// non-hex result fails with -9.
		if ((activationFlags.intValue() & 0x2) == 2) {
			result = decimalToHex(
				fieldValue
			);
		}
		if ((result.length() == 0) || (!VDS_Utils.isHexa(result))) {
			throw new VDS_FADException(
				-9
			);
		}

		// The last character is kept aside, the 64 hex characters before it are ciphered, and
		// everything ahead of them serves as length digits.
		byte[] codeword = VDS_Utils.HexStringToBytes(
			result.substring(result.length() - 65, result.length() - 1)
		);

		byte[] tmpKey = VDS_Crypto.vdsDESCipher(
			(byte)9,
			rndKey,
			codeword,
			null
		);

		String secretKey = VDS_Utils.BytesToHexString(tmpKey);

		String lengthDigits = result.substring(0, result.length() - 65);

		String output = r.a(3227) + lengthDigits;

		// Each hex digit of lengthDigits gives the length of the next slice taken from secretKey
		int jDecalage = 0; int iDecalage = 0;
		// For example, length digits "84" append secretKey characters 0 to 8 and then 8 to 12.
		for (int j = 0; j < lengthDigits.length(); jDecalage = jDecalage + iDecalage) {
			iDecalage = Integer.parseInt("" + lengthDigits.charAt(j), 16);
			output = output + secretKey.substring(jDecalage, jDecalage + iDecalage);

			j++;
		}

		// The output ends with the character kept aside.
		return output + result.charAt(result.length() - 1);
	}

	private static String hexPairsToDecimal(String hexValue)
	{
		// Takes seven two-character slices, converts each with HexFF_2_Int and appends it as a
		// decimal string without padding, so "0A0B" adds "10" then "11".
		String decValue = r.a(3226);
		for (int i = 0; i < 7; i++) {
			int value = VDS_Utils.HexFF_2_Int(
				hexValue.substring(i * 2, i * 2 + 2)
			);

			decValue = decValue + Integer.toString(value);
		}
		return decValue;
	}

	private static String hexHalvesToDecimal(String hexValue)
	{
		// A null value or one of exactly 20 characters is returned unchanged; otherwise the first
		// 16 hex characters are split into two 8-digit halves, each printed in decimal and
		// left-padded to 10 characters, giving 20 in all. FFFFFFFF is 4294967295, exactly 10
		// digits, so the padding loop never has to shorten a value.
		if ((hexValue != null) && (hexValue.length() != 20)) {
			String msByte = Long.toString(
				Long.parseLong(
					hexValue.substring(0, 8),
					16
				)
			);

			String lsByte;
			while (msByte.length() < 10) {
				msByte = r.a(3228) + msByte;
			}
			lsByte = Long.toString(
				Long.parseLong(
					hexValue.substring(8, 16),
					16
				)
			);

			while (lsByte.length() < 10) {
				lsByte = r.a(3228) + lsByte;
			}
			hexValue = msByte + lsByte;
		}
		return hexValue;
	}

	public void getERCHexFromERCDec2(Hashtable fadData)
		throws VDS_FADException
	{
		String ercDec = (String)fadData.get(r.a(3249));
		// Null or empty input leaves fadData untouched; input that is not decimal fails with -9.
		if ((ercDec == null) || (ercDec.length() == 0)) {
			return;
		}
		if (!VDS_Utils.isDec(ercDec))
			throw new VDS_FADException(
				-9
			);
		String ercHex = decimalToHex(
			ercDec
		);

		fadData.put(r.a(3250), ercHex);
	}

	private static String decimalToHex(String decValue)
	{
		String hexValue = r.a(3229);

		// Groups of 10 digits are taken from the right, each converted to hex and left-padded to
		// at least 8 characters, then any leading remainder is added unpadded; e.g. "10000000001"
		// gives "00000001" for the low group and "1" in front.
		int nb8bytes = decValue.length() / 10;

		int deb = 0;
		for (int i = 0; i < nb8bytes; i++)
		{
			deb = decValue.length() - 10 * (i + 1);

			String partVal = longToHex(
				Long.parseLong(decValue.substring(deb, deb + 10))
			);

			while (partVal.length() < 8)
				partVal = r.a(3230) + partVal;
			hexValue = partVal + hexValue;
		}
		int lasNb = decValue.length() % 10;

		if (lasNb != 0) {
			deb = 0;
			String partVal = longToHex(
				Long.parseLong(decValue.substring(deb, deb + lasNb))
			);

			hexValue = partVal + hexValue;
		}

		return hexValue;
	}

	private static String longToHex(long value)
	{
		char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
		char[] buffer = new char[64];

		int charPos = 64;

		// Only the low four bits are used per step, so just the first 16 entries of digits are
		// reached, giving uppercase hex such as "FF" for 255. The unsigned shift ends the loop
		// even for negative input, and the do-while makes 0 give "0".
		byte radix = 16;

		// Unsigned hex digits, filled from the end of the buffer
		do {
			buffer[(--charPos)] = digits[(int)(value & (radix - 1))];
			value >>>= 4;
		}
		while (value != 0L);

		return new String(buffer, charPos, 64 - charPos);
	}
}
