/*
 * Base result for the store calls: the caller's request tag, the HTTP code and an error message.
 * httpCode stays 0 when a call fails before any response code is read.
 */
package com.ixlalor.vvm.mstore.common.model;

public class HttpResponse {
    public String requestTag;
    public String errorMessage;
    public int httpCode;

    public String getErrorMessage() {
        return errorMessage;
    }


    public int getHttpCode() {
        return httpCode;
    }


    public String getRequestTag() {
        return requestTag;
    }



    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }


    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }


    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }


}
