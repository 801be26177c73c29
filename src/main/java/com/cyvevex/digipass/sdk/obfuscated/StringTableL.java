/*
 * Its value is the fourth of seven hex chunks in WhiteBoxTables.getMatrixSecondary.
 */
package com.cyvevex.digipass.sdk.obfuscated;

public final class StringTableL {
	// Populated by StaticFieldLoader.
	public static String value;

	static {
		ofv.StaticFieldLoader.load(StringTableL.class, 125);
	}
}
