package com.cyvevex.digipass.sdk.obfuscated;

public final class StringTableP {
	// Populated by StaticFieldLoader.
	public static String value;

	static {
		// The class initializer runs on the first read of value, so getters see it set.
		ofv.StaticFieldLoader.load(StringTableP.class, 130);
	}
}
