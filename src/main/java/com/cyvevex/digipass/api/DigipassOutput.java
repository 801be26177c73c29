package com.cyvevex.digipass.api;

import java.util.Hashtable;

/**
 * Output of DP4Java: an error code, or the generated password and host code, or the token
 * information built by VDS_ApplicationManager.runDPInfo.
 */
public class DigipassOutput {

    private int errorCode;

    private String password;

    private String hostCode;

    private Hashtable dpInfo;

    public DigipassOutput(int errorCode) {
        this.errorCode = errorCode;
    }

    public DigipassOutput(String password, String hostCode) {
        this.password = password;
        this.hostCode = hostCode;
    }

    public DigipassOutput(Hashtable dpInfo) {
        this.dpInfo = dpInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPassword() {
        return password;
    }

    public Hashtable getDPInfo() {
        return dpInfo;
    }
}
