/*
 * Response for application-management calls that holds a return code and, when built with the
 * two-argument value constructor, a dynamic vector. It extends DigipassResponse directly, so it
 * has no status or attempt count.
 */
package com.cyvevex.digipass.sdk.responses;

import com.cyvevex.digipass.sdk.obfuscated.VectorUtils;

public class ManageApplicationResponse extends DigipassResponse {

    private byte[] dynamicVector;

    public ManageApplicationResponse(int returnCode) {
        super(returnCode);
    }

    public ManageApplicationResponse(int returnCode, Throwable cause) {
        super(returnCode, cause);
    }

    public ManageApplicationResponse(int returnCode, byte[] dynamicVector) {
        super(returnCode);
        this.dynamicVector = VectorUtils.VectorCopier.copy(dynamicVector);
    }

    public byte[] getDynamicVector() {
        return VectorUtils.VectorCopier.copy(dynamicVector);
    }
}
