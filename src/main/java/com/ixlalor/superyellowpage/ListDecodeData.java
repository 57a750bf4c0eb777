/*
 * Sized, indexed list of contact entries returned as DecodeData items.
 */
package com.ixlalor.superyellowpage;

public interface ListDecodeData {
    /*联系人列表的大小*/
    int size();
    /*返回联系人列表中的数据*/
    DecodeData get(int index);
}
