/*
 * Holds the string codes a server response reports: "0" for success, and 10001 through 10006 for
 * token, login, timestamp and signature failures.
 */
package com.evnoto.mp.sdk.core.net;

public class ResponseCode {

    public static final String HTTP_SUCCESS = "0";
    public static final String ACCESS_TOKEN_EXPIRED = "10001";
    public static final String REFRESH_TOKEN_EXPIRED = "10002";
    public static final String OTHER_PHONE_LOGIN = "10003";
    public static final String TIMESTAMP_ERROR = "10004";
    public static final String NO_ACCESS_TOKEN = "10005";
    public static final String SIGN_ERROR = "10006";

}
