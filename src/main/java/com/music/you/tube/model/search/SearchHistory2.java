package com.music.you.tube.model.search;

import com.quinny898.library.persistentsearch.b;

import java.util.List;

/**
 * Holds the given list itself, with no copy; callers share it.
 */
public class SearchHistory2 {

    private List<b> history;

    public SearchHistory2(List<b> history) {
        this.history = history;
    }

    public List<b> getHistory() {
        return history;
    }
}
