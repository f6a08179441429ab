/*
 * Callbacks for refresh, paging, retry and the success, size or error of a load.
 */
package com.music.you.tube.irecyclerview;

public interface OnLoadStateListener {
    void onRefresh();

    void onLoadMore();

    void onRetry();

    void onLoadStateChanged(boolean hasMore, int page, int total);

    void onLoadFinished(boolean successful, boolean isEmpty, int size);

    void onLoadError();
}
