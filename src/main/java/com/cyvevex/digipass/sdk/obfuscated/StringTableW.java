/*
 * Its value is the whole hex input decoded by WhiteBoxTables.getTypeIInputSbox.
 */
package com.cyvevex.digipass.sdk.obfuscated;

public final class StringTableW {
	// Populated by StaticFieldLoader.
	public static String value;

	static {
		ofv.StaticFieldLoader.load(StringTableW.class, 117);
	}
}
