/*
 * Result of a greeting deposit: the HTTP fields plus the parsed response body, which is set only
 * when the server answers 201.
 */
package com.ixlalor.vvm.mstore.messagedeposit.bean;

import com.ixlalor.vvm.mstore.common.model.HttpResponse;
import com.ixlalor.vvm.mstore.messagedeposit.bean.json.GreetingDepositWrap;

public class GreetingDepositResponse extends HttpResponse {
    /**
     * The resource URL sits one level down: getReference().getReference().getResourceURL().
     */
    public GreetingDepositWrap reference;

    public GreetingDepositWrap getReference() {
        return reference;
    }

    public void setReference(GreetingDepositWrap reference) {
        this.reference = reference;
    }

}
