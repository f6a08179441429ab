/*
 * Holds a list of RadioVideo entries and a kind string through plain accessors; unlike the other
 * result holders, its toString prints kind before items, with the kind wrapped in single quotes.
 */
package com.music.you.tube.net.result;

import com.music.you.tube.net.model.RadioVideo;

import java.util.List;

public class RadioVideoResult {

    private List<RadioVideo> items;
    private String kind;

    public List<RadioVideo> getItems() {
        return items;
    }

    public String getKind() {
        return kind;
    }

    public void setItems(List<RadioVideo> items) {
        this.items = items;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "RadioVideoResult{" +
                "kind='" + kind + '\'' +
                ", items=" + items +
                '}';
    }
}
