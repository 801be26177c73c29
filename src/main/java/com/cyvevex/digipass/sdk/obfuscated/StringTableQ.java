/*
 * Its value is the second of seven hex chunks in WhiteBoxTables.getMatrixPrimary.
 */
package com.cyvevex.digipass.sdk.obfuscated;

public final class StringTableQ {
	// Populated by StaticFieldLoader.
	public static String value;

	static {
		ofv.StaticFieldLoader.load(StringTableQ.class, 129);
	}
}
