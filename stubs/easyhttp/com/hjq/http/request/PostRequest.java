/*
 * Stand-in for EasyHttp (com.hjq.http), which the registry doesn't serve: a POST request. It sends the
 * Api object's non-static, non-null fields (its superclasses' too) as form fields, a File field as a
 * multipart file part, to the configured server plus getApi(), with the configured headers, through
 * OkHttp off the main thread. The answer goes to the app's IRequestHandler (else Gson) to become the
 * listener's type, and the listener is called back on the main thread: onHttpStart, then onHttpSuccess
 * or onHttpFail, then onHttpEnd, never after the LifecycleOwner is destroyed. As in the library, the
 * owner's destruction cancels the call.
 */
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class PostRequest {

    private static final Gson GSON = new Gson();

    private final LifecycleOwner mLifecycleOwner;
    private IRequestApi mApi;

    public PostRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public PostRequest api(IRequestApi api) {
        mApi = api;
        return this;
    }

    public void request(OnHttpListener<?> listener) {
        EasyConfig config = EasyConfig.getInstance();
        OnHttpListener callback = listener;
        Type type = resultType(listener);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The URL is always the shared server plus getApi(). An Api object that also gives its own
        // host, as EasyHttp allows, is not checked for one here.
        Request.Builder builder = new Request.Builder().url(config.getServer() + mApi.getApi()).post(body());
        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        Call call = config.getClient().newCall(builder.build());
        LifecycleEventObserver canceller = (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                call.cancel();
            }
        };
        mLifecycleOwner.getLifecycle().addObserver(canceller);
        post(mainHandler, () -> callback.onHttpStart(call));
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                try {
                    result = parse(config.getHandler(), response, type);
                } catch (Exception e) {
                    fail(call, e);
                    return;
                } finally {
                    response.close();
                }
                post(mainHandler, () -> callback.onHttpSuccess(result));
                end(mainHandler, call);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, e);
            }

            private void fail(Call call, Exception e) {
                IRequestHandler handler = config.getHandler();
                Exception failure = handler != null ? handler.requestFail(mLifecycleOwner, mApi, e) : e;
                post(mainHandler, () -> callback.onHttpFail(failure));
                end(mainHandler, call);
            }

            private void end(Handler mainHandler, Call call) {
                post(mainHandler, () -> {
                    mLifecycleOwner.getLifecycle().removeObserver(canceller);
                    callback.onHttpEnd(call);
                });
            }
        });
    }

    private Object parse(IRequestHandler handler, Response response, Type type) throws Exception {
        if (handler != null) {
            return handler.requestSuccess(mLifecycleOwner, mApi, response, type);
        }
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        return GSON.fromJson(response.body().string(), type);
    }

    /** Runs a callback on the main thread unless the owner is destroyed by then. */
    private void post(Handler handler, Runnable callback) {
        handler.post(() -> {
            if (mLifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                callback.run();
            }
        });
    }

    private RequestBody body() {
        FormBody.Builder form = new FormBody.Builder();
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        boolean hasFile = false;
        for (Class<?> c = mApi.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            // Each field is sent under its own name and no annotation is looked at, unlike
            // EasyHttp, where @HttpRename, @HttpIgnore and @HttpHeader rename a field, leave it
            // out or send it as a header.
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(mApi);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (value == null) {
                    continue;
                }
                if (value instanceof File) {
                    File file = (File) value;
                    multipart.addFormDataPart(field.getName(), file.getName(),
                            RequestBody.create(file, MediaType.parse("application/octet-stream")));
                    hasFile = true;
                    continue;
                }
                String text = value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                        || value instanceof Character ? String.valueOf(value) : GSON.toJson(value);
                form.add(field.getName(), text);
                multipart.addFormDataPart(field.getName(), text);
            }
        }
        return hasFile ? multipart.build() : form.build();
    }

    /** T of the listener's OnHttpListener<T> or HttpCallbackProxy<T>; a raw listener gets a JsonElement. */
    private static Type resultType(Object listener) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                Type argument = argument(type, OnHttpListener.class);
                if (argument != null) {
                    return argument;
                }
            }
            Type argument = argument(c.getGenericSuperclass(), HttpCallbackProxy.class);
            if (argument != null) {
                return argument;
            }
        }
        return JsonElement.class;
    }

    private static Type argument(Type type, Class<?> raw) {
        if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == raw) {
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            return argument instanceof Class || argument instanceof ParameterizedType ? argument : null;
        }
        return null;
    }
}
