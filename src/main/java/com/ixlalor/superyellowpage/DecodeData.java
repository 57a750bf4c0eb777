/*
 * Read-only view of a contact entry: number, name and icon string.
 */
package com.ixlalor.superyellowpage;

public interface DecodeData {

    /*联系方式*/
    String getNumber();
    /*联系人标识*/
    String getName();
    /*联系人号码标签*/
    String getIconUrl();

}
