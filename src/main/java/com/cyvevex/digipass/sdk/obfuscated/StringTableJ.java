/*
 * Its value is the second of seven hex chunks in WhiteBoxTables.getMatrixSecondary.
 */
package com.cyvevex.digipass.sdk.obfuscated;

public final class StringTableJ {
	// Populated by StaticFieldLoader.
	public static String value;

	static {
		ofv.StaticFieldLoader.load(StringTableJ.class, 123);
	}
}
