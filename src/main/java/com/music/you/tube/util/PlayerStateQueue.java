/*
 * Records player states in a shared static FIFO queue and joins them in arrival order with
 * underscores, e.g. X then Y gives "X_Y". An empty queue gives "".
 */
package com.music.you.tube.util;

import com.music.you.tube.YoutubePlayerView;

import java.util.LinkedList;
import java.util.Queue;

public class PlayerStateQueue {

    public static Queue<YoutubePlayerView.STATE> states = new LinkedList<>();

    public static void clear() {
        states.clear();
    }

    public static void enqueue(YoutubePlayerView.STATE state) {
        states.offer(state);
    }

    public static String serialize() {
        String s = "";
        for (YoutubePlayerView.STATE state : states) {
            if (s.length() > 0) s += "_";
            s += state;
        }
        return s;
    }
}
