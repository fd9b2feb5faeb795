/*
 * Builds each app request, sends it asynchronously on one lazily made OkHttpClient, and hands the
 * parsed reply back through a Handler on the main looper. send adds the login pair to the caller's
 * name/value pairs, posts onBefore, enqueues the call, and on completion parses the body and
 * routes it to deliver, which also lets MyApplication act on certain ret codes. upload follows the
 * same path for a multipart file, with its own reply type and no onBefore or onAfter.
 */
package com.galsato.forum.base;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.galsato.forum.MyApplication;
import com.galsato.forum.callback.AppConstants;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.ResultCallback;
import com.galsato.forum.entity.forum.ResultUploadImageEntity;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

/**
 * The app's HTTP client (OkHttp 2, shared with Fresco) and the helper the api classes send
 * through. Every callback runs on the main thread.
 */
public class PageStatistics {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * upload is an instance method; this one shared instance serves every caller.
     */
    private static final PageStatistics UPLOADER = new PageStatistics();
    private static OkHttpClient client;

    /**
     * synchronized so that two first callers cannot each build a client; timeouts are 15 s to
     * connect and 60 s to read or write.
     */
    public static synchronized OkHttpClient getHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
            client.setConnectTimeout(15, TimeUnit.SECONDS);
            client.setReadTimeout(60, TimeUnit.SECONDS);
            client.setWriteTimeout(60, TimeUnit.SECONDS);
        }
        return client;
    }

    public static PageStatistics getUploader() {
        return UPLOADER;
    }

    /** Cancels the requests sent with this tag. */
    public static void onPageDestroy(String tag) {
        // get and post send with a null tag, so only requests made through send with a tag can be
        // cancelled here.
        getHttpClient().cancel(tag);
    }

    public static void get(String path, Type type, ResponseCallback callback, String... params) {
        send(false, path, null, type, callback, params);
    }

    public static void post(String path, Type type, ResponseCallback callback, String... params) {
        send(true, path, null, type, callback, params);
    }

    /**
     * Sends path (a full URL, or relative to BASE_URL) with the name/value pairs in params (query
     * for GET, form for POST), plus the logged-in user as login_uid and login_token. The reply
     * is parsed into the callback's type argument, or into type when the callback is raw.
     */
    public static void send(boolean post, String path, Object tag, final Type type, final ResponseCallback callback, String... params) {
        MyApplication app = MyApplication.getInstance();
        boolean login = app.isLogin();
        // When logged out, the pair is login_uid=0 and an empty login_token.
        String[] session = {"login_uid", login ? "" + app.getUid() : "0",
                "login_token", login ? "" + app.getUserDataEntity().getLogin_token() : ""};
        // Example: the path "thread/hot" becomes BASE_URL + "thread/hot", while a path starting
        // with http is used unchanged.
        HttpUrl.Builder url = HttpUrl.parse(path.startsWith("http") ? path : AppConstants.BASE_URL + path).newBuilder();
        FormEncodingBuilder form = new FormEncodingBuilder();
        // Session pairs go first, then params, which must come in name/value pairs, since an odd
        // count makes pairs[i + 1] run past the end. Example with user 7 logged in: a GET of
        // thread/hot with page 2 gives ?login_uid=7&login_token=...&page=2 plus the rest.
        for (String[] pairs : new String[][]{session, params}) {
            for (int i = 0; i < pairs.length; i += 2) {
                // A null value is sent as an empty string rather than dropped.
                String value = pairs[i + 1] == null ? "" : pairs[i + 1];
                if (post) {
                    form.add(pairs[i], value);
                } else {
                    url.addQueryParameter(pairs[i], value);
                }
            }
        }
        Request.Builder builder = new Request.Builder().url(url.build()).tag(tag);
        if (post) {
            // Without this the builder defaults to GET, with the query already on the URL.
            builder.post(form.build());
        }
        final Request request = builder.build();
        // Queued on the main Handler before the call starts, so onBefore runs ahead of the result,
        // which is posted later through the same Handler.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request);
            }
        });
        getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                deliver(callback, request, e, null, 0);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // Non-2xx replies go to onError as an IOException, without reading the
                        // body.
                        throw new IOException("HTTP " + response.code());
                    }
                    String body = response.body().string();
                    Type target = type;
                    // Example: new ResponseCallback<Foo>() {} has the superclass
                    // ResponseCallback<Foo>, so the body becomes a Foo; a raw subclass has a plain
                    // Class superclass and keeps type.
                    Type superType = callback.getClass().getGenericSuperclass();
                    if (superType instanceof ParameterizedType) {
                        target = ((ParameterizedType) superType).getActualTypeArguments()[0];
                    }
                    Object data = target == String.class ? body : JSON.parseObject(body, target);
                    // The body is parsed a second time as a plain object to read ret, so a body
                    // that is not a JSON object ends in onError even when target is String.
                    deliver(callback, request, null, data, JSON.parseObject(body).getIntValue("ret"));
                } catch (Exception e) {
                    deliver(callback, request, e, null, 0);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void deliver(final ResponseCallback callback, final Request request, final Exception error, final Object data, final int ret) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(request, error);
                } else {
                    // These three ret values are first passed to MyApplication.dealwith_ret, and
                    // the parsed data still reaches onResponse afterwards.
                    if (ret == 2005 || ret == 2006 || ret == 2007) {
                        MyApplication.getInstance().dealwith_ret(ret);
                    }
                    callback.onResponse(data);
                }
                // Runs after onResponse and after onError alike.
                callback.onAfter();
            }
        });
    }

    /** Multipart POST of file as field plus params; the reply goes to the callback as a ResultUploadImageEntity. */
    public void upload(String url, String field, File file, RequestParam[] params, final ResultCallback callback, Object tag) {
        MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart(field, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        MyApplication app = MyApplication.getInstance();
        body.addFormDataPart("login_uid", app.isLogin() ? "" + app.getUid() : "0");
        body.addFormDataPart("login_token", app.isLogin() ? "" + app.getUserDataEntity().getLogin_token() : "");
        // params must not be null; each RequestParam becomes one more form part after the file and
        // login fields.
        for (RequestParam param : params) {
            body.addFormDataPart(param.key, param.value);
        }
        final Request request = new Request.Builder().url(url).tag(tag).post(body.build()).build();
        getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                deliverUpload(callback, request, e, null);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    deliverUpload(callback, request, null, JSON.parseObject(response.body().string(), ResultUploadImageEntity.class));
                } catch (Exception e) {
                    deliverUpload(callback, request, e, null);
                }
            }
        });
    }

    /**
     * Unlike deliver, this calls neither onBefore nor onAfter and does not look at ret.
     */
    private static void deliverUpload(final ResultCallback callback, final Request request, final Exception error, final Object data) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(request, error);
                } else {
                    callback.onResponse(data);
                }
            }
        });
    }

    public static class RequestParam {
        private final String key;
        private final String value;

        public RequestParam(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
