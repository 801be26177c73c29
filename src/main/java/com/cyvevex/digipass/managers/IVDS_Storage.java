package com.cyvevex.digipass.managers;

import com.cyvevex.digipass.managers.excxeption.VDS_StorageException;

/**
 * The storage a caller hands to VDS_ApplicationManager: it is read once (update) when the manager
 * is built, holds the static and dynamic vectors under their keys, and is written after each
 * change of the dynamic vector.
 */
public interface IVDS_Storage {

    void update() throws VDS_StorageException;

    byte[] getBytes(String key) throws VDS_StorageException;

    void setBytes(String key, byte[] value) throws VDS_StorageException;

    void write() throws VDS_StorageException;
}
