// Stand-in for the persistent search box's result row (com.quinny898.library.persistentsearch, not served):
// a title, its icon, and the model the caller attaches to it.
package com.quinny898.library.persistentsearch;

import android.graphics.drawable.Drawable;

public class SearchResult {

    public String title;
    public Drawable icon;
    private Object model;

    public SearchResult(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    public void setModel(Object model) {
        this.model = model;
    }

    public Object getModel() {
        return model;
    }

    @Override
    public String toString() {
        return title;
    }
}
