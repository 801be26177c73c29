package com.cyvevex.digipass.managers;

import com.cyvevex.digipass.api.DigipassOutput;

/**
 * Result of a VDS_ApplicationManager or VDS_PINManager call: an error code (0 on success), the
 * attempts left after a wrong PIN (-1 when there is no counter) and, on success of a generation
 * or information call, the DigipassOutput.
 */
public class VDS_ApplicationError {

    private final int errorCode;

    private final int attemptsLeft;

    private DigipassOutput output;

    public VDS_ApplicationError(int errorCode) {
        this(errorCode, -1);
    }

    public VDS_ApplicationError(int errorCode, int attemptsLeft) {
        this.errorCode = errorCode;
        this.attemptsLeft = attemptsLeft;
    }

    public VDS_ApplicationError(DigipassOutput output) {
        this(output.getErrorCode());
        this.output = output;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getAttemptsLeft() {
        return attemptsLeft;
    }

    public DigipassOutput getDigipassOutput() {
        return output;
    }
}
