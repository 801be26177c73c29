package com.cyvevex.digipass.sdk.responses;

/**
 * Result of a password or signature generation: adds the generated code, which stays null unless
 * the generation succeeded, to the status, dynamic vector and attempt counter of GenericResponse.
 */
public class GenerationResponse extends GenericResponse {

    private String response;

    public GenerationResponse(int returnCode, int status, byte[] dynamicVector, int attemptLeft, String response) {
        super(returnCode, status, dynamicVector, attemptLeft);
        this.response = response;
    }

    public String getResponse() {
        return response;
    }
}
