/*
 * Carries the result of an activation: the return code, status, dynamic vector and attempt count
 * from GenericResponse, plus a static vector that goes through VectorUtils.VectorCopier.copy on
 * both set and get.
 */
package com.cyvevex.digipass.sdk.responses;

import com.cyvevex.digipass.sdk.obfuscated.VectorUtils;

public class ActivationResponse extends GenericResponse {

    /**
     * Stays unset until setStaticVector is called, because no constructor fills it.
     */
    private byte[] staticVector;

    public ActivationResponse(int returnCode) {
        super(returnCode);
    }

    public ActivationResponse(int returnCode, Throwable cause) {
        super(returnCode, cause);
    }

    public ActivationResponse(int returnCode, int status, byte[] dynamicVector,
                              int attemptLeft) {
        super(returnCode, status, dynamicVector, attemptLeft);
    }

    public byte[] getStaticVector() {
        return VectorUtils.VectorCopier.copy(staticVector);
    }

    public void setStaticVector(byte[] staticVector) {
        this.staticVector = VectorUtils.VectorCopier.copy(staticVector);
    }
}
