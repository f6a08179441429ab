package com.music.you.tube.irecyclerview;

/**
 * Called once per refresh start; the header stays open until setRefreshing(false).
 */
public interface OnRefreshListener {
    void onRefresh();
}
