/*
 * Adapts a ChatGroup tree to OPMessageMenu. Title, command, extend data and command type come from
 * the group's address, snippet, summary and count. Child groups and message attachments are
 * wrapped into OPTedMessageMenu and OPSpItemImpl lists. Each list is built on first request and
 * cached, so later changes to the group's children or messages are not reflected.
 */
package com.ixlalor.superyellowpage;

import app.call.model.Attachment;
import app.call.model.ChatGroup;

import java.util.ArrayList;
import java.util.List;

public class OPTedMessageMenu implements OPMessageMenu{

    public ChatGroup mMessageMenu;
    public List<OPMessageMenu> mSubMenuList;
    public List<OPSpItem> mSubSpItemList;

    public OPTedMessageMenu(ChatGroup messageMenu){
        mMessageMenu = messageMenu;
    }

    @Override
    public String getTitle() {
        return mMessageMenu.address;
    }

    @Override
    public String getCommand() {
        return mMessageMenu.snippet;
    }

    @Override
    public String getExtendData() {
        return mMessageMenu.summary;
    }

    @Override
    public int getCmdType() {
        return mMessageMenu.count;
    }

    @Override
    public boolean hasSubMenu() {
        // False both for null children and for an empty list.
        return (mMessageMenu.children != null && mMessageMenu.children.size() > 0);
    }

    @Override
    public List<OPMessageMenu> getSubMenuList() {
        // When children is null the result is null, not an empty list, and the build is tried
        // again on the next call; getSpList behaves the same way for messages.
        if(mSubMenuList == null){
            if(mMessageMenu.children != null){
                mSubMenuList = new ArrayList<>();
                for(ChatGroup messageMenu : mMessageMenu.children){
                    mSubMenuList.add(new OPTedMessageMenu(messageMenu));
                }
            }
        }
        return mSubMenuList;
    }

    @Override
    public List<OPSpItem> getSpList() {
        if(mSubSpItemList == null){
            if(mMessageMenu.messages != null){
                mSubSpItemList = new ArrayList<>();
                for(Attachment spItem : mMessageMenu.messages){
                    mSubSpItemList.add(new OPSpItemImpl(spItem));
                }
            }
        }
        return mSubSpItemList;
    }
}
