/*
 * Its value is the fifth of seven hex chunks in WhiteBoxTables.getMatrixPrimary.
 */
package com.cyvevex.digipass.sdk.obfuscated;

public final class StringTableT {
	// Populated by StaticFieldLoader.
	public static String value;

	static {
		ofv.StaticFieldLoader.load(StringTableT.class, 116);
	}
}
