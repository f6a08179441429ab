/*
 * Reports a request's outcome as data, an empty result or a failure message.
 */
package com.music.you.tube.net.callback;

public interface ResponseCallback<T> {

    void onSuccess(T data);

    void onEmpty();

    void onFailure(String msg);

}
