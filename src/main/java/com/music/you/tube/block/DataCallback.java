package com.music.you.tube.block;

import java.util.List;

/**
 * Receives the loaded items, or a notice that nothing was loaded
 */
public interface DataCallback<E> {
    /**
     * Implementations may get a list owned by the caller, which keeps growing as later requests
     * finish.
     */
    void onLoaded(List<E> items);
    void onEmpty();
}
