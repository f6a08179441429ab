/*
 * Holds a list of Genera items, the same element type GeneraResult uses but without a kind field;
 * toString prints the list.
 */
package com.music.you.tube.net.result;

import com.music.you.tube.net.model.Genera;

import java.util.List;

public class RadioResult {
    private List<Genera> items;

    public List<Genera> getItems() {
        return items;
    }

    public void setItems(List<Genera> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "RadioResult{" +
                "items=" + items +
                '}';
    }
}
