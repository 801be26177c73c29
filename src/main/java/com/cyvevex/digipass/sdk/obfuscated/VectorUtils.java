package com.cyvevex.digipass.sdk.obfuscated;

/**
 * Vector helpers of the SDK's responses.
 */
public final class VectorUtils {

    /**
     * Copies a vector, so a response never shares its arrays with the caller; null stays null.
     */
    public static final class VectorCopier {

        public static byte[] copy(byte[] vector) {
            return vector == null ? null : vector.clone();
        }
    }
}
