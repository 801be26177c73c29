/*
 * Base response holding a numeric return code and an optional cause, both fixed at construction
 * and exposed only through getters.
 */
package com.cyvevex.digipass.sdk.responses;

public class DigipassResponse {

    private int returnCode;

    /**
     * Null when the one-argument constructor is used.
     */
    private Throwable cause;

    public DigipassResponse(int returnCode) {
        this.returnCode = returnCode;
    }

    public DigipassResponse(int returnCode, Throwable cause) {
        this.returnCode = returnCode;
        this.cause = cause;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public Throwable getCause() {
        return cause;
    }
}
