/*
 * Holds a list of Genera items together with a kind string through plain getters and setters;
 * toString prints both fields, and a field that was never set prints as null.
 */
package com.music.you.tube.net.result;

import com.music.you.tube.net.model.Genera;

import java.util.List;

public class GeneraResult{
    private List<Genera> items;
    private String kind;

    public List<Genera> getItems() {
        return items;
    }

    public String getKind() {
        return kind;
    }

    public void setItems(List<Genera> items) {
        this.items = items;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "GeneraResult{" +
                "items=" + items +
                ", kind='" + kind + '\'' +
                '}';
    }
}
