/*
 * Its value is the second of four hex chunks in WhiteBoxTables.getTypeIs.
 */
package com.cyvevex.digipass.sdk.obfuscated;

public final class StringTableY {
	// Populated by StaticFieldLoader.
	public static String value;

	static {
		ofv.StaticFieldLoader.load(StringTableY.class, 119);
	}
}
