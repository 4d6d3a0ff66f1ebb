/*
 * Fixed pairs of code and message for SDK errors. The codes fall into groups in the 1000s, 2000s
 * and 3000s, and ExceptionEngine uses the three codes in the 3000s.
 */
package com.evnoto.mp.sdk.core.net.error;

public enum MPError {
    AUTHORIZE_CLIENT_LICENSE_CODE_INVALIDE(1001, "客户端授权证书无效"),
    AUTHORIZE_CLIENT_LICENSE_CODE_WRONG_APPID(1002, "客户端授权证书与应用不符"),
    AUTHORIZE_CLIENT_LICENSE_CODE_EXPIRE(1003, "客户端授权证书已过期"),
    FILE_NOT_EXISTS_ERROR(2001, "文件不存在"),
    NETWORK_ERROR(3001, "网络连接失败"),
    HTTP_ERROR(3002, "服务器响应错误"),
    PARSE_ERROR(3003, "数据解析错误");

    private final int code;
    private final String msg;

    MPError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
