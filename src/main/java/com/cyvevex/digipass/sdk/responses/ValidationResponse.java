/*
 * Validation result that adds an encryption key to the generic response fields. The key is set
 * only by the five-argument constructor and goes through VectorUtils.VectorCopier.copy on the way
 * in and out.
 */
package com.cyvevex.digipass.sdk.responses;

import com.cyvevex.digipass.sdk.obfuscated.VectorUtils;

public class ValidationResponse extends GenericResponse {
    private byte[] encryptionKey;

    public ValidationResponse(int returnCode) {
        super(returnCode);
    }

    public ValidationResponse(int returnCode, Throwable cause) {
        super(returnCode, cause);
    }

    public ValidationResponse(int returnCode, int status, byte[] dynamicVector, int attemptLeft, byte[] encryptionKey) {
        super(returnCode, status, dynamicVector, attemptLeft);
        this.encryptionKey = VectorUtils.VectorCopier.copy(encryptionKey);
    }

    public byte[] getEncryptionKey() {
        return VectorUtils.VectorCopier.copy(encryptionKey);
    }
}
