/*
 * Supplies an API key: the fetched key once one has arrived, otherwise the key bundled in string
 * resources. Every call made while no key is stored also starts an asynchronous request, and a
 * non-empty result is stored in the shared static field. Empty or failed responses leave the field
 * empty, so the next call tries again.
 */
package com.music.you.tube.util;

import android.content.Context;
import android.text.TextUtils;

import com.music.you.tube.net.callback.ResponseCallback;
import com.music.you.tube.net.api.ApiKeyApi;
import com.music.you.tube.net.result.ApiKeyResult;
import com.y.you.radio.freemusic.R;

public final class ApiKeyHolder {

    public static String apiKey = "";

    public static String getApiKey(Context context) {
        if (TextUtils.isEmpty(apiKey)) {
            fetchApiKey();
            Logger.error("Using bundled api key");
            // The fetch just started cannot have finished yet, so this call still returns the
            // bundled key.
            return context.getString(R.string.apikey);
        } else {
            Logger.error("Using fetched api key");
            return apiKey;
        }
    }

    public static void fetchApiKey() {
        if (TextUtils.isEmpty(apiKey)) {
            new ApiKeyApi().requestApiKey(new ResponseCallback<ApiKeyResult>() {
                @Override
                public void onEmpty() {

                }

                @Override
                public void onSuccess(ApiKeyResult result) {
                    if (!TextUtils.isEmpty(result.getAkey())) {
                        apiKey = result.getAkey();
                    }
                }

                @Override
                public void onFailure(String error) {

                }
            });
        }
    }
}
