/*
 * Its value is the third of seven hex chunks in WhiteBoxTables.getMatrixPrimary.
 */
package com.cyvevex.digipass.sdk.obfuscated;

public final class StringTableR {
	// Populated by StaticFieldLoader.
	public static String value;

	static {
		ofv.StaticFieldLoader.load(StringTableR.class, 113);
	}
}
