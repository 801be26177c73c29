package com.cyvevex.digipass.sdk.responses;

/**
 * Result of a derivation-code generation: adds the derivation code, which stays null unless the
 * generation succeeded, to the status, dynamic vector and attempt counter of GenericResponse.
 */
public class GenerateDerivationCodeResponse extends GenericResponse {

    private String derivationCode;

    public GenerateDerivationCodeResponse(int returnCode, int status, byte[] dynamicVector, int attemptLeft,
                                          String derivationCode) {
        super(returnCode, status, dynamicVector, attemptLeft);
        this.derivationCode = derivationCode;
    }

    public String getDerivationCode() {
        return derivationCode;
    }
}
