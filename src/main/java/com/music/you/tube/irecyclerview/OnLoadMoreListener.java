package com.music.you.tube.irecyclerview;

/**
 * Called when scrolling stops within three rows of the end; may come again before a page is done.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
