package com.syvozo.android.http.model;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Turns the server's answers into the listeners' types: the JSON body, by Gson. An answer whose
 * code isn't 200 fails the request with the server's msg (onHttpFail).
 */
public final class RequestHandler implements IRequestHandler {

    private static final int CODE_OK = 200;
    private final Gson mGson = new Gson();

    @Override
    public Object requestSuccess(LifecycleOwner lifecycleOwner, IRequestApi api, Response response, Type type) throws Exception {
        String body = response.body().string();
        HttpData<?> data = mGson.fromJson(body, HttpData.class);
        if (data == null) {
            throw new Exception("HTTP " + response.code());
        }
        if (data.getCode() != CODE_OK) {
            throw new Exception(data.getMsg());
        }
        return mGson.fromJson(body, type);
    }

    @Override
    public Exception requestFail(LifecycleOwner lifecycleOwner, IRequestApi api, Exception e) {
        return e;
    }
}
