/*
 * Its value is the first of four hex chunks in WhiteBoxTables.getTypeIs.
 */
package com.cyvevex.digipass.sdk.obfuscated;

public final class StringTableX {
	// Populated by StaticFieldLoader.
	public static String value;

	static {
		ofv.StaticFieldLoader.load(StringTableX.class, 121);
	}
}
