/*
 * Exposes an Attachment as an OPSpItem: the send-to value comes from its text field and the SMS
 * content from its sender field.
 */
package com.ixlalor.superyellowpage;

import app.call.model.Attachment;

public class OPSpItemImpl implements OPSpItem{

    public Attachment mSpItem;

    public OPSpItemImpl(Attachment spItem){
        mSpItem = spItem;
    }

    @Override
    public String getSendTo() {
        return mSpItem.text;
    }

    @Override
    public String getSmsContent() {
        return mSpItem.sender;
    }
}
