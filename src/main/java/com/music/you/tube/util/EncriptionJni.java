/*
 * Loads native library yt at class initialization and exposes two native getters.
 */
package com.music.you.tube.util;

public class EncriptionJni {
    static {
        System.loadLibrary("yt");
    }
    public static native String getIK();
    public static native String getAK();
}
