/*
 * Boxes one double fixed at construction; getValue returns it unchanged, with no setter.
 */
package com.music.you.tube.callback.view;

public class DoubleHolder {

    private double value;

    public DoubleHolder(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

}
