/*
 * Turns an HTTP reply into a typed object for the request classes. It reads the body, decrypts it
 * and parses the JSON into the class given at construction. Any exception along the way gives
 * null, which those classes report as "no response".
 */
package com.music.you.tube.net.callback;

import com.google.gson.Gson;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.security.AesDecryptor;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class JsonResultCallback<T> extends Callback<T> {

    /**
     * The target class for Gson, passed in because the generic type is not available when the code
     * runs.
     */
    protected Class<T> responseClass;
    protected Gson gson;

    public JsonResultCallback(Class<T> responseClass) {
        this.responseClass = responseClass;
        gson = new Gson();
    }

    @Override
    public T parseNetworkResponse(Response response, int id) {
        try {
            String response_str = response.body().string();
            Logger.info("[" + responseClass.getSimpleName() + "] Response: " + response_str);

            response_str = AesDecryptor.getInstance().decrypt(response_str);
            Logger.error(response_str);
            return gson.fromJson(response_str, responseClass);
        } catch (Exception e) {
            Logger.info(e.getMessage(), e);
        }
        return null;
    }
}
