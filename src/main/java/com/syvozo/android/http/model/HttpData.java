package com.syvozo.android.http.model;

/**
 * The envelope of every answer of the server: {"code":200,"msg":"...","data":...}. Code 200 is a
 * success; any other code is a failure whose msg the app's request handler hands to onHttpFail.
 */
public class HttpData<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
