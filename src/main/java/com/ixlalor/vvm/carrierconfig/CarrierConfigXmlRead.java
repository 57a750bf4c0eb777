/*
 * Parses a carrier-config XML string into a VvmCarrierConfigParameter by walking pull-parser
 * events once. The text of recognised elements, or the value attribute of two named parm elements,
 * is copied into the matching setters. A tag that appears again overwrites the earlier value. COS
 * texts are collected along the way and stored only when the document end is reached. Any failure
 * is logged, and the fields set up to that point are returned.
 */
package com.ixlalor.vvm.carrierconfig;

import app.dialer.core.log.DebugLog;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class CarrierConfigXmlRead {
    public static final String TAG = "CarrierConfigXmlRead";

    /**
     * Never returns null, because the result exists before parsing starts. A null input, whose
     * getBytes call throws inside the try, or malformed XML yields an object with the fields
     * filled before the failure and the rest at null, false or 0.
     */
    public static VvmCarrierConfigParameter readParameterFromCCXml(String ccfString) {
        VvmCarrierConfigParameter ccparam = new VvmCarrierConfigParameter();
        InputStream is = null;
        try {
            XmlPullParser pullParser = Xml.newPullParser();
            is = new ByteArrayInputStream(ccfString.getBytes());

            pullParser.setInput(is, "utf-8");
            int eventCode = pullParser.getEventType();
            StringBuffer m2Text = new StringBuffer();
            // Only START_TAG events are acted on; text, end tags and other events fall through the
            // switch, and the loop just advances.
            while (eventCode != XmlPullParser.END_DOCUMENT ) {

                switch (eventCode) {
                    case XmlPullParser.START_TAG:
                        String tagName = pullParser.getName();
                        if ("WSGURI".equals(tagName)) {
                            // nextText leaves the parser on the element's end tag, so next() at
                            // the loop bottom moves past it. An element with child elements makes
                            // nextText throw, which ends the whole parse through the outer catch.
                            ccparam.setwSGURI(pullParser.nextText());
                        } else if ("RootURL".equals(tagName)) {
                            ccparam.setRootURL(pullParser.nextText());
                        } else if ("VVMEnabled".equals(tagName)) {
                            // Boolean.valueOf gives true only for "true" in any letter case, so
                            // "1", "yes" or an empty element give false.
                            ccparam.setVvmEnabled(Boolean.valueOf(pullParser.nextText()));
                        } else if ("VVMIgnoreDataRoaming".equals(tagName)) {
                            ccparam.setVvmIgnoreDataRoaming(Boolean.valueOf(pullParser.nextText()));
                        } else if ("VVMClientHasTrash".equals(tagName)) {
                            ccparam.setVvmClientHasTrash(Boolean.valueOf(pullParser.nextText()));
                        } else if ("MaxGreetingLength".equals(tagName)) {
                            // A non-numeric value such as "30s" is logged and skipped, leaving the
                            // field at 0, and parsing continues.
                            try {
                                ccparam.setMaxNameGreetingLength(Integer.valueOf(pullParser.nextText()));
                            } catch (NumberFormatException e) {
                                DebugLog.logError(TAG, "setMaxCustomGreetingLength e = " + e.getMessage());
                            }
                        } else if ("MaxCustomGreetingLength".equals(tagName)) {
                            try {
                                ccparam.setMaxCustomGreetingLength(Integer.valueOf(pullParser.nextText()));
                            } catch (NumberFormatException e) {
                                DebugLog.logError(TAG, "setMaxCustomGreetingLength e = " + e.getMessage());
                            }
                        } else if ("MinimumPinLength".equals(tagName)) {
                            try {
                                ccparam.setMinimumPinLength(Integer.valueOf(pullParser.nextText()));
                            } catch (NumberFormatException e) {
                                DebugLog.logError(TAG, "setMinimumPinLength e = " + e.getMessage());
                            }
                        } else if ("UseLegacyMWI".equals(tagName)) {
                            ccparam.setUseLegacyMWI(Boolean.valueOf(pullParser.nextText()));
                        } else if ("DisplaylegacyMWI".equals(tagName)) {
                            ccparam.setDisplaylegacyMWI(Boolean.valueOf(pullParser.nextText()));
                        } else if ("primarySIMAuthentication".equals(tagName)) {
                            ccparam.setPrimarySIMAuthentication(pullParser.nextText());
                        } else if ("VVMDeltaSyncTimer".equals(tagName)) {
                            try {
                                ccparam.setVvmDeltaSyncTimer(Integer.valueOf(pullParser.nextText()));
                            } catch (NumberFormatException e) {
                                DebugLog.logError(TAG, "setVvmDeltaSyncTimer e = " + e.getMessage());
                            }
                        } else if ("COS".equals(tagName)) {
                            // Each COS element adds its text plus a comma, so values A then B
                            // build "A,B,".
                            m2Text.append(pullParser.nextText()).append(",");
                        } else if ("parm".equals(tagName) && "VV-Mail/Greetings".equals(pullParser.getAttributeValue(null, "name"))) {
                            ccparam.setVvMailGreetings(pullParser.getAttributeValue(null, "value"));
                        } else if ("parm".equals(tagName) && "VV-Mail/Inbox".equals(pullParser.getAttributeValue(null, "name"))) {
                            ccparam.setVvMailInbox(pullParser.getAttributeValue(null, "value"));
                        }
                        break;
                }
                eventCode = pullParser.next();
                // 文档结束时，把逗号连接的 COS 值去掉末尾逗号后保存
                if (eventCode == XmlPullParser.END_DOCUMENT && !TextUtils.isEmpty(m2Text)
                        && m2Text.length() > 1) {
                    ccparam.setvM2Text(m2Text.substring(0, m2Text.length() - 1));
                }
            }
        } catch (Exception e) {
            DebugLog.logError(TAG, "readParameterFromCCXml e = " + e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                DebugLog.logError(TAG, "IOException e = " + e.getMessage());
            }
        }
        return ccparam;
    }
}
