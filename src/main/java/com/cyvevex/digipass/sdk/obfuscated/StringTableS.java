/*
 * Its value is the fourth of seven hex chunks in WhiteBoxTables.getMatrixPrimary.
 */
package com.cyvevex.digipass.sdk.obfuscated;

public final class StringTableS {
	// Populated by StaticFieldLoader.
	public static String value;

	static {
		ofv.StaticFieldLoader.load(StringTableS.class, 112);
	}
}
