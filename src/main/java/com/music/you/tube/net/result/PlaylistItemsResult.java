/*
 * Carries a list of PlayListItem entries plus a kind string; nothing is validated, so either field
 * stays null until its setter runs, and toString renders both with the kind in quotes.
 */
package com.music.you.tube.net.result;

import com.music.you.tube.net.model.PlayListItem;

import java.util.List;

public class PlaylistItemsResult {
    private List<PlayListItem> items;
    private String kind;

    public List<PlayListItem> getItems() {
        return items;
    }

    public String getKind() {
        return kind;
    }

    public void setItems(List<PlayListItem> items) {
        this.items = items;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "PlaylistItemsResult{" +
                "items=" + items +
                ", kind='" + kind + '\'' +
                '}';
    }
}
