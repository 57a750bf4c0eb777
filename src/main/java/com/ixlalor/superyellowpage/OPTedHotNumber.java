/*
 * Adapts a HotNumber to DecodeData by returning its number, name and iconUrl fields, read at each
 * call from the held reference.
 */
package com.ixlalor.superyellowpage;

import yellowpage.sdk.core.model.HotNumber;

public class OPTedHotNumber implements DecodeData {

    public HotNumber mHotNumber;

    public OPTedHotNumber(HotNumber hotNumber) {
        mHotNumber = hotNumber;
    }

    @Override
    public String getNumber() {
        return mHotNumber.number;
    }

    @Override
    public String getName() {
        return mHotNumber.name;
    }

    @Override
    public String getIconUrl() {
        return mHotNumber.iconUrl;
    }
}
