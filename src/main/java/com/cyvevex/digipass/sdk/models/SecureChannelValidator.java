package com.cyvevex.digipass.sdk.models;

/**
 * Checks of the byte structures the secure channel parses.
 */
public final class SecureChannelValidator {

    private SecureChannelValidator() {
    }

    /**
     * The 4-byte header (version, type, 2-byte length) must be there: null or shorter gives -4001.
     */
    public static void validateHeader(byte[] program) throws SecureChannelException {
        if (program == null || program.length < 4) {
            throw new SecureChannelException(-4001);
        }
    }
}
