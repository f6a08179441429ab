package com.music.you.tube.util;

public class AppConfig {

    public static int defaultCount = 5;
    public static String pendingValue = null;


}
