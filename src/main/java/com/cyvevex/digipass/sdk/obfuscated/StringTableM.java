/*
 * Its value is the fifth of seven hex chunks in WhiteBoxTables.getMatrixSecondary.
 */
package com.cyvevex.digipass.sdk.obfuscated;

public final class StringTableM {
	// Populated by StaticFieldLoader.
	public static String value;

	static {
		ofv.StaticFieldLoader.load(StringTableM.class, 128);
	}
}
