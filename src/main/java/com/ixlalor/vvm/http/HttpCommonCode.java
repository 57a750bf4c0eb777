/*
 * Integer constants for the HTTP statuses the client checks, plus two negative codes outside the
 * HTTP status range.
 */
package com.ixlalor.vvm.http;

public class HttpCommonCode {
    public interface COMMON_RESOPNSE_CODES {
        int HTTP_OK = 200;
        int HTTP_CREATED = 201;
        int HTTP_UNAUTHORIZED = 401;
        int HTTP_FORBIDDEN = 403;
        int HTTP_FAIL = -1;
        int HTTP_UNKNOWNHOST = -2;
    }
}
