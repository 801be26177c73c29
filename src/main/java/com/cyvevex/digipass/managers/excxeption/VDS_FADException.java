package com.cyvevex.digipass.managers.excxeption;

/**
 * Thrown by VDS_FADManager and VDS_ApplicationManager when the activation data or the static
 * vector it carries fails a check; carries the error code.
 */
public class VDS_FADException extends Exception {

    private final int errorCode;

    public VDS_FADException(int errorCode) {
        super(Integer.toString(errorCode));
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
