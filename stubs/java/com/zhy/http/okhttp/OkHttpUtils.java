/*
 * Stand-in for the okhttputils library, which no registry serves: the request builder and call
 * that the app uses, handing the work to okhttp3. Every callback runs on the main looper.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient sClient = new OkHttpClient();

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public static class RequestBuilder {
        private final boolean post;
        private final Request.Builder request = new Request.Builder();
        private final List<String[]> headers = new ArrayList<>();
        private final List<String[]> params = new ArrayList<>();
        private String url;

        private RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder tag(Object tag) {
            request.tag(tag);
            return this;
        }

        public RequestBuilder addHeader(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }

        public RequestBuilder addParams(String name, String value) {
            params.add(new String[]{name, value});
            return this;
        }

        public RequestCall build() {
            return new RequestCall(this);
        }

        private Request toRequest() {
            request.url(url);
            for (String[] header : headers) {
                request.addHeader(header[0], header[1]);
            }
            // Only a POST uses the params here, as a form body; for GET this stub drops them,
            // whereas okhttputils' GET builder appends them to the url as a query string.
            if (post) {
                FormBody.Builder form = new FormBody.Builder();
                for (String[] param : params) {
                    form.add(param[0], param[1]);
                }
                request.post(form.build());
            }
            return request.build();
        }
    }

    public static class RequestCall {
        private final RequestBuilder builder;

        private RequestCall(RequestBuilder builder) {
            this.builder = builder;
        }

        public <T> void execute(final Callback<T> callback) {
            final Handler handler = new Handler(Looper.getMainLooper());
            final Request request;
            try {
                request = builder.toRequest();
            } catch (RuntimeException e) {
                postError(handler, callback, null, e);
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onBefore(request, 0);
                }
            });
            sClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    postError(handler, callback, call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        final T result = callback.parseNetworkResponse(response, 0);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result, 0);
                            }
                        });
                    } catch (Exception e) {
                        postError(handler, callback, call, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private static void postError(Handler handler, final Callback<?> callback, final Call call, final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, e, 0);
                }
            });
        }
    }
}
