/*
 * Mutable single-string box whose value is null until setValue is called.
 */
package com.music.you.tube.bean;

public class ValueHolder {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
