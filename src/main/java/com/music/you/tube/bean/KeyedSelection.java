/*
 * Pairs a key with a selected flag. Equality compares keys only and ignores selected, and it
 * returns false for null, for other types or when the other object's key is null.
 */
package com.music.you.tube.bean;

public class KeyedSelection {

    private boolean selected;
    private String key;

    public KeyedSelection(boolean selected, String key) {
        this.selected = selected;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        try {
            result = ((KeyedSelection) obj).getKey().equals(key);
        } catch (Exception e) {

        }
        return result;
    }
}
