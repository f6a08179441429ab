/*
 * Asks the config service over GET about the switch named bp for this app. The app key and build
 * version from AppInfoUtils go in the query string. The raw response text goes straight to the
 * caller as a string, unparsed.
 */
package com.music.you.tube.net.api;

import com.music.you.tube.YTApplication;
import com.music.you.tube.net.callback.ResponseCallback;
import com.music.you.tube.util.AppInfoUtils;
import com.music.you.tube.util.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class SettingSwitchRequest {

    public void querySwitch(final ResponseCallback<String> callback) {
        String url = "http://config.example:9105/coc/switches/query_switch?appkey=" +
                AppInfoUtils.getAppKey(YTApplication.getInstance()) +
                "&bvs=" + AppInfoUtils.getBuildVersion(YTApplication.getInstance()) +
                "&switch=bp";

        OkHttpUtils.get()
                .url(url)
                .build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws IOException {
                if (response != null && response.body() != null) {
                    String results = response.body().string();
                    if (results != null) {
                        Logger.error("setting switch " + results);
                        callback.onSuccess(results);
                    }

                    return results;
                }

                return null;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.info("SettingRequest onError :" + e.getMessage());
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Object response, int id) {

            }
        });
    }
}
