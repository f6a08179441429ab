/*
 * Holds the list of SearchResult given to the constructor and returns that same list reference
 * from getHistory, with no setter to swap it.
 */
package com.music.you.tube.event.search;

import com.quinny898.library.persistentsearch.SearchResult;

import java.util.List;

public class SearchHistoryList {

    private List<SearchResult> history;

    public SearchHistoryList(List<SearchResult> history) {
        this.history = history;
    }

    public List<SearchResult> getHistory() {
        return history;
    }
}
