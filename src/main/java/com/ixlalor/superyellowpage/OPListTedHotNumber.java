/*
 * Presents a list of HotNumber as ListDecodeData, wrapping the element in a fresh OPTedHotNumber
 * on every get call.
 */
package com.ixlalor.superyellowpage;

import yellowpage.sdk.core.model.HotNumber;

import java.util.List;

public class OPListTedHotNumber implements ListDecodeData{
    public List<HotNumber> mHotNumbers;

    public OPListTedHotNumber(List<HotNumber> hotNumbers){
        mHotNumbers = hotNumbers;
    }

    @Override
    public int size() {
        // A null list counts as empty, so callers that bound get by size() never index into it.
        if(mHotNumbers == null){
            return 0;
        }
        return mHotNumbers.size();
    }

    @Override
    public DecodeData get(int index) {
        return new OPTedHotNumber(mHotNumbers.get(index));
    }
}
