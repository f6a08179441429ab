package com.music.you.tube.util;

/**
 * What the user did with the current track; reset for every new track. The radio report sends
 * the strongest of these as its action: disliked "D", completed "C", seeked "S", played "P",
 * and "N" for a track left before it started playing.
 */
public class PlayerPrefs {

    private static boolean played;
    private static boolean disliked;
    private static boolean seeked;
    private static boolean completed;

    public static void reset() {
        played = false;
        disliked = false;
        seeked = false;
        completed = false;
    }

    public static void setPlayed(boolean value) {
        played = value;
    }

    public static void setDisliked(boolean value) {
        disliked = value;
    }

    public static void setSeeked(boolean value) {
        seeked = value;
    }

    public static void setCompleted(boolean value) {
        completed = value;
    }

    public static String getReportAction() {
        if (disliked) {
            return "D";
        } else if (completed) {
            return "C";
        } else if (seeked) {
            return "S";
        } else if (played) {
            return "P";
        }
        return "N";
    }
}
