/*
 * Wraps a single list of PlayLists entries behind a getter and setter; toString prints the list,
 * showing null when none was set.
 */
package com.music.you.tube.net.result;

import com.music.you.tube.net.model.PlayLists;

import java.util.List;

public class PlayListResult {
    private List<PlayLists> items;

    public List<PlayLists> getItems() {
        return items;
    }

    public void setItems(List<PlayLists> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "PlayListResult{" +
                "items=" + items +
                '}';
    }
}
