/*
 * Receives the small window's single-tap and close-area drop events.
 */
package com.music.you.tube.floatview;

public interface FloatWindowListener {

    public void onSingleTap();

    public void onClose();
}
