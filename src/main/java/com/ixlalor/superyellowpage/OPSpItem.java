package com.ixlalor.superyellowpage;

/**
 * One SMS shortcut: recipient number and message body.
 */
public interface OPSpItem {

    /**
     *
     * @return 短信接收者号码
     */
    String getSendTo();

    /**
     *
     * @return 短信内容
     */
    String getSmsContent();
}
