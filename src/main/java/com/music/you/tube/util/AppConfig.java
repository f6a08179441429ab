/*
 * Holds mutable process-wide settings as public static fields.
 */
package com.music.you.tube.util;

public class AppConfig {

    public static int rateUsPlayCount = 5;
    public static String userGroup = null;


}
