/*
 * Extends the base response with a status, a dynamic vector and an attempt counter. The
 * constructors that take a cause or only a return code leave these at 0, null and 0, while the
 * value constructors fill them.
 */
package com.cyvevex.digipass.sdk.responses;

import com.cyvevex.digipass.sdk.obfuscated.VectorUtils;

public class GenericResponse extends DigipassResponse {

    private int status;

    private byte[] dynamicVector;

    private int attemptLeft;

    public GenericResponse(int returnCode) {
        super(returnCode);
    }

    public GenericResponse(int returnCode, Throwable cause) {
        super(returnCode, cause);
    }

    public GenericResponse(int returnCode, int status, byte[] dynamicVector) {
        // Delegates with attemptLeft fixed at 0, so callers that give no counter read 0 back.
        this(returnCode, status, dynamicVector, 0);
    }

    public GenericResponse(int returnCode, int status, byte[] dynamicVector,
                           int attemptLeft) {
        // Passes only the return code up, so the cause stays null on responses built with values.
        super(returnCode);
        this.status = status;
        this.dynamicVector = VectorUtils.VectorCopier.copy(dynamicVector);
        this.attemptLeft = attemptLeft;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getDynamicVector() {
        return VectorUtils.VectorCopier.copy(dynamicVector);
    }

    public int getAttemptLeft() {
        return attemptLeft;
    }

    public void setDynamicVector(byte[] dynamicVector) {
        this.dynamicVector = dynamicVector;
    }
}
