/*
 * Wraps one suggestion string, set at construction and read through its getter.
 */
package com.music.you.tube.model.search;

public class SearchSuggestion {

    String suggestion;

    public SearchSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getSuggestion() {
        return suggestion;
    }
}
