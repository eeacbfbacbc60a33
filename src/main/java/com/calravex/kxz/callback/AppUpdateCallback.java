/*
 * Parses an update-check response body into AppUpdateEntity with Gson and calls the subclass's
 * onShowUpdateDialog only when the server's version code is greater than the installed one.
 */
package com.calravex.kxz.callback;

import com.google.gson.Gson;
import com.calravex.kxz.base.MyApplication;
import com.calravex.kxz.bean.AppUpdateEntity;
import com.calravex.kxz.utils.SystemUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AppUpdateCallback extends Callback<AppUpdateEntity> {
    @Override
    public AppUpdateEntity parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        return new Gson().fromJson(string, AppUpdateEntity.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {

    }

    @Override
    public void onResponse(AppUpdateEntity response, int id) {
        int currentVersion = SystemUtils.getVersionCode(MyApplication.getInstance());
        // Example: installed 12 and server 13 shows the dialog; a server value of 12 or lower does
        // nothing.
        if (currentVersion < response.getVersionCode()) {
            onShowUpdateDialog(response);
        }
    }

    public abstract void onShowUpdateDialog(AppUpdateEntity appUpdateEntity);
}
