/*
 * Its value is the third of four hex chunks in WhiteBoxTables.getTypeIs.
 */
package com.cyvevex.digipass.sdk.obfuscated;

public final class StringTableZ {
	// Populated by StaticFieldLoader.
	public static String value;

	static {
		ofv.StaticFieldLoader.load(StringTableZ.class, 164);
	}
}
