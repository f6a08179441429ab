/*
 * Fetches the user's group data. fetchUserGroups runs buildRequest to tag requestJson with the
 * user domain and group method, then encrypts the JSON with AesEncryptor and posts it as the data
 * form field. The parsed UserGroupResponse is then mapped onto the caller's ResponseCallback.
 */
package com.music.you.tube.net.api;

import com.music.you.tube.net.callback.ResponseCallback;
import com.music.you.tube.net.callback.JsonResultCallback;
import com.music.you.tube.net.response.UserGroupResponse;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.security.AesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.Call;

import org.json.JSONException;

public class UserGroupRequest extends BaseApiRequest {

    /**
     * Created once per instance and reused by each fetch.
     */
    PostFormBuilder postBuilder = OkHttpUtils.post()
            .url("http://api.example:8101/data");

    /**
     * Puts domain and method into requestJson before running the base buildRequest.
     */
    @Override
    public void buildRequest() {
        try {
            requestJson.put("domain", "user");
            requestJson.put("method", "group");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        super.buildRequest();
    }

    public void fetchUserGroups(final ResponseCallback callback) {
        this.buildRequest();

        Logger.error(requestJson.toString());

        String data = AesEncryptor.getInstance().encrypt(requestJson.toString());

        formParams.put("data", data);
        postBuilder.params(formParams);
        postBuilder.build().execute(new JsonResultCallback<UserGroupResponse>(UserGroupResponse.class) {

            @Override
            public void onResponse(UserGroupResponse response, int id) {
                if (response != null) {
                    Logger.error(response.toString());
                    if (response.getCode() == 200) {
                        if (response.getData() != null) {
                            callback.onSuccess(response.getData());
                        } else {
                            callback.onEmpty();
                        }
                    } else {
                        callback.onFailure("no rlt");
                    }
                } else {
                    callback.onFailure("no response");
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.info(e.getMessage(), e);
                callback.onFailure("onError " + e.getMessage());
            }
        });
    }
}
