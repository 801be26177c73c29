/*
 * Its value is the sixth of seven hex chunks in WhiteBoxTables.getMatrixSecondary.
 */
package com.cyvevex.digipass.sdk.obfuscated;

public final class StringTableN {
	// Populated by StaticFieldLoader.
	public static String value;

	static {
		ofv.StaticFieldLoader.load(StringTableN.class, 127);
	}
}
