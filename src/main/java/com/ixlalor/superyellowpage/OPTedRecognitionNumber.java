/*
 * Adapts a SyncPayload lookup result to RecognitionTelephone and classifies it as one of three
 * recognition kinds: a yulore entry when bodyText is non-empty, or a custom mark or a plain mark
 * taken from the payload's profile. Getters read payload fields directly. Tag type, marker counter
 * and flag prefer the profile and fall back to the OPMarkerData that only the marker constructor
 * sets. Message menus are wrapped from the payload's groups on first request and cached.
 */
package com.ixlalor.superyellowpage;

import app.call.model.ChatGroup;
import app.call.model.SyncPayload;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class OPTedRecognitionNumber implements RecognitionTelephone {

    public SyncPayload mRecognitionNumber;
    public List<OPMessageMenu> mMessageMenuList;
    // Id given to recognized numbers that arrive without one
    public static final String DEFAULT_ID = "ted_default_id";
    /**
     * Each constructor sets at most one of these three flags, and isRecognition is true when any
     * of them is set.
     */
    public boolean isYulore = false;
    public OPMarkerData mOPMarkerData;

    public boolean isMark = false;
    public boolean isCustomMark = false;

    public OPTedRecognitionNumber(SyncPayload recognitionNumber){
        // The payload is held, not copied, so the default id written below also changes the
        // caller's object.
        mRecognitionNumber = recognitionNumber;
        if(mRecognitionNumber != null) {
            // bodyText takes precedence over the profile. For example, empty bodyText with a
            // profile whose customMark is false and whose mark is non-empty gives isMark true.
            if(!TextUtils.isEmpty(mRecognitionNumber.bodyText)) {
                isYulore = true;
                if(TextUtils.isEmpty(mRecognitionNumber.startTime)) {
                    mRecognitionNumber.startTime = DEFAULT_ID;
                }
            }else if(mRecognitionNumber.profile !=null) {
                if(mRecognitionNumber.profile.customMark) {
                    isCustomMark = true;
                } else if( !TextUtils.isEmpty(mRecognitionNumber.profile.mark)) {
                    isMark = true;
                }
            }
        }
    }

    @Override
    public String getNumber() {
        return mRecognitionNumber.recipient;
    }

    @Override
    public String getName() {
        // The channel is preferred as the display name; bodyText is the fallback when the channel
        // is null or empty.
        String name = mRecognitionNumber.channel;
        if(!TextUtils.isEmpty(name)){
            return name;
        }
        return mRecognitionNumber.bodyText;
    }

    @Override
    public String getAddress() {
        return mRecognitionNumber.address;
    }

    @Override
    public String getLogo() {
        return mRecognitionNumber.sender;
    }

    @Override
    public String getSubName() {
        return null;
    }

    @Override
    public int getHighRisk() {
        return 0;
    }

    @Override
    public int getRiskTypeId() {
        return 0;
    }

    @Override
    public String getRiskTypeString(Context context) {
        return null;
    }

    @Override
    public List<OPMessageMenu> getMessageMenu() {
        // Returns null when the payload has no groups; otherwise the list is built once and kept.
        if(mMessageMenuList == null) {
            if(mRecognitionNumber.groups != null) {
                mMessageMenuList = new ArrayList<>(mRecognitionNumber.groups.size());
                for(ChatGroup messageMenu : mRecognitionNumber.groups){
                    mMessageMenuList.add(new OPTedMessageMenu(messageMenu));
                }
            }
        }
        return mMessageMenuList;
    }

    @Override
    public String getId() {
        return mRecognitionNumber.startTime;
    }

    @Override
    public int getTagType() {
        // The profile takes precedence over marker data, and 0 is returned when neither exists;
        // getMarkerCounter follows the same order.
        if(mRecognitionNumber.profile != null) {
            return mRecognitionNumber.profile.type;
        }
        if(mOPMarkerData != null) {
            return mOPMarkerData.getIType();
        }
        return 0;
    }

    @Override
    public int getMarkerCounter() {
        if(mRecognitionNumber.profile != null) {
            return mRecognitionNumber.profile.counter;
        }
        if(mOPMarkerData != null) {
            return mOPMarkerData.getCounter();
        }
        return 0;
    }

    /**
     * Builds a yulore entry from explicit values. The id goes to startTime, name to bodyText,
     * photo to sender and number to recipient, which are the fields getId, getName's fallback,
     * getLogo and getNumber read.
     */
    public OPTedRecognitionNumber(String id,String name,String photo,String number) {
        mRecognitionNumber = new SyncPayload();
        mRecognitionNumber.startTime= id;
        mRecognitionNumber.bodyText= name;
        mRecognitionNumber.sender= photo;
        mRecognitionNumber.recipient= number;
        isYulore = true;
    }

    /**
     * Builds a marked number from marker data alone: customMark selects isCustomMark, otherwise
     * isMark.
     */
    public OPTedRecognitionNumber(int iType, boolean customMark, int counter) {
        mRecognitionNumber = new SyncPayload();
        mOPMarkerData = new OPMarkerData(customMark, iType, counter);
        if(customMark) {
            isCustomMark = true;
        } else {
            isMark = true;
        }
    }

    @Override
    public boolean isYulore() {
        return isYulore;
    }

    @Override
    public String getFlag(Context context) {
        if(mRecognitionNumber.profile !=null) {
            // A type out of range gives null, and a missing string resource gives an empty string,
            // through OPClassifies.getStringFromType.
            return OPClassifies.getStringFromType(context, mRecognitionNumber.profile.type);
        }
        if(mOPMarkerData != null) {
            return OPClassifies.getStringFromType(context, mOPMarkerData.getIType());
        }
        return null;
    }

    /**
     * Unlike getTagType, ignores marker data and returns -1 when there is no profile.
     */
    public int getFlagType() {
        if(mRecognitionNumber.profile !=null) {
            return mRecognitionNumber.profile.type;
        }
        return -1;
    }

    @Override
    public boolean isCustomMark() {
        return isCustomMark;
    }

    @Override
    public boolean isMark() {
        return isMark;
    }

    @Override
    public boolean isRecognition() {
        return (isYulore || isCustomMark || isMark);
    }

    /**
     * Immutable holder of a mark's type, counter and custom flag, used as the fallback when the
     * payload has no profile.
     */
    public class OPMarkerData {
        public final boolean mIsCustomMark;
        public final int mIType;
        public final int mCounter;
        public OPMarkerData(boolean customMark, int iType, int counter) {
            mIsCustomMark = customMark;
            mIType = iType;
            mCounter = counter;
        }
        public boolean isCustomMark() {
            return mIsCustomMark;
        }
        public int getIType() {
            return mIType;
        }
        public int getCounter() {
            return mCounter;
        }
    };
}
