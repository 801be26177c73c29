package com.cyvevex.digipass.managers.excxeption;

/**
 * Thrown by a caller's IVDS_Storage. Unchecked: VDS_ApplicationManager writes through the storage
 * from methods that declare nothing and catches it around every call that reaches the storage.
 */
public class VDS_StorageException extends RuntimeException {

    private final int errorCode;

    public VDS_StorageException(int errorCode) {
        super(Integer.toString(errorCode));
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
