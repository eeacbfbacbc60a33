/*
 * Turns the sign-in response into a SignInResultEntity, leaving onResponse and onError to
 * subclasses. The body is read whole as a string, which consumes it, so it can't be read again.
 * Invalid JSON makes Gson throw out of parseNetworkResponse.
 */
package com.calravex.kxz.callback;

import com.google.gson.Gson;
import com.calravex.kxz.bean.SignInResultEntity;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class SignInResultCallback extends Callback<SignInResultEntity> {
    @Override
    public SignInResultEntity parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        return new Gson().fromJson(string, SignInResultEntity.class);
    }
}
