/*
 * Error codes 0 to 6 that HttpExecutor reports for each request outcome, plus connection and
 * socket timeout values and a key string.
 */
package com.qihoo.gamecenter.plugin.common.http;

public interface HttpConst {

    int ERROR_CODE_NORMAL = 0;

    int ERROR_CODE_FAIL = 1;

    int ERROR_CODE_IO = 2;

    int ERROR_CODE_SSL = 3;

    int ERROR_CODE_TIME_OUT = 4;

    int ERROR_CODE_NOT_SUPPORT_APN_WAP = 5;

    int ERROR_CODE_ILLEGAL_ARGS = 6;

    int CONN_TIMEOUT = 15000;

    int SO_TIMEOUT = 20000;

    String ERROR_CODE = "http_error_code";

}
