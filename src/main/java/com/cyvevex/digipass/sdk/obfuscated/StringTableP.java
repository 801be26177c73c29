/*
 * Its value is the first of seven hex chunks in WhiteBoxTables.getMatrixPrimary.
 */
package com.cyvevex.digipass.sdk.obfuscated;

public final class StringTableP {
	// Populated by StaticFieldLoader.
	public static String value;

	static {
		ofv.StaticFieldLoader.load(StringTableP.class, 130);
	}
}
