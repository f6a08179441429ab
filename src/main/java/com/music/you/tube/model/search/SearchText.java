/*
 * Holds a single search text string, fixed when the object is built.
 */
package com.music.you.tube.model.search;

public class SearchText {

    String text;

    public SearchText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
