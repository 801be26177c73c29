/*
 * Its value is the last of seven hex chunks in WhiteBoxTables.getMatrixSecondary.
 */
package com.cyvevex.digipass.sdk.obfuscated;

public final class StringTableO {
	// Populated by StaticFieldLoader.
	public static String value;

	static {
		ofv.StaticFieldLoader.load(StringTableO.class, 131);
	}
}
