/*
 * Mutable Data holder whose getters return the public displayName and type fields as set; neither
 * getter reads markClassify.
 */
package com.ixlalor.superyellowpage;

public class OPYellowPageFlagData implements OPYellowPageFlag.Data{

    public String displayName;
    public int type;
    public String markClassify;

    public OPYellowPageFlagData() {
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public int getType() {
        return type;
    }

}
