package com.cyvevex.digipass.managers.excxeption;

/**
 * Thrown by VDS_PINManager and VDS_ApplicationManager when a PIN is rejected; carries the error
 * code and, for a wrong PIN, the attempts left (-1 when there is no counter).
 */
public class VDS_PINException extends Exception {

    private final int errorCode;

    private final int attemptsLeft;

    public VDS_PINException(int errorCode) {
        this(errorCode, -1);
    }

    public VDS_PINException(int errorCode, int attemptsLeft) {
        super(Integer.toString(errorCode));
        this.errorCode = errorCode;
        this.attemptsLeft = attemptsLeft;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getAttemptsLeft() {
        return attemptsLeft;
    }
}
