/*
 * Turns a response into RPEntity, returning null when the JSON status is 0, so subclasses'
 * onResponse must handle null.
 */
package com.calravex.kxz.callback;

import com.google.gson.Gson;
import com.calravex.kxz.bean.RPEntity;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class RPCallback extends Callback<RPEntity> {
    @Override
    public RPEntity parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        // A body that is not JSON or has no "status" key throws here, out of parseNetworkResponse.
        int status = new JSONObject(string).getInt("status");
        if (status == 0) {
            return null;
        } else {
            return new Gson().fromJson(string, RPEntity.class);
        }
    }
}
