/*
 * Outer response body of a deposit; it wraps GreetingDeposit under the key "reference".
 */
package com.ixlalor.vvm.mstore.messagedeposit.bean.json;

public class GreetingDepositWrap {

    public GreetingDeposit reference;

    public GreetingDeposit getReference() {
        return reference;
    }

    public void setReference(GreetingDeposit reference) {
        this.reference = reference;
    }

}
