/*
 * Static logging facade over android.util.Log that stays silent unless debug output is switched
 * on. The switch is read once, at class load, from a properties file at the root of external
 * storage. Output is enabled only when that file sets debug=allow or when forceDebug is true.
 * Every message that gets through is prefixed with the process id, thread id, line number, and the
 * simple class and method of the first caller outside Logger.
 */
package com.music.you.tube.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

public class Logger {

    private static String defaultTag = "youtube";

    /**
     * forceDebug overrides the config file. enabled controls only the caller prefix, not whether
     * anything is logged.
     */
    private static boolean forceDebug = false;
    private static boolean enabled = true;

    private static Properties configProperties;

    static {
        configProperties = loadConfig();
    }

    public static void debug(String s) {
        debug(defaultTag, s);
    }

    public static void debug(String s, Throwable t) {
        info(defaultTag, s, t);
    }

    public static void debug(String tag, String s) {
        debug(tag, s, null);
    }

    public static void debug(String tag, String s, Throwable t) {
        if (isDebugEnabled()) {
            Log.d(tag, formatMessage(s), t);
        }
    }

    /**
     * Runs once. Unmounted storage, a missing file or a read error all yield null, which keeps
     * logging off for the life of the process.
     */
    private static Properties loadConfig() {
        Properties properties = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + "log_podcast_config.properties";
                if (new File(path).exists()) {
                    FileInputStream ins = new FileInputStream(path);
                    Properties loaded = new Properties();
                    try {
                        loaded.load(ins);
                    } finally {
                        ins.close();
                    }
                    properties = loaded;
                }
            } catch (FileNotFoundException ex) {
            } catch (IOException ex) {
            }
        }
        return properties;
    }

    public static void info(String s) {
        info(defaultTag, s);
    }

    public static void info(String s, Throwable t) {
        error(defaultTag, s, t);
    }

    public static void info(String tag, String s) {
        info(tag, s, null);
    }

    public static void info(String tag, String s, Throwable throwable) {
        if (isDebugEnabled()) {
            Log.i(tag, formatMessage(s), throwable);
        }
    }

    private static boolean isDebugEnabled() {
        // debug, info and error all pass through this check, so with no config file even error
        // messages are dropped.
        boolean debugConfigAllowed = configProperties != null && "allow".equals(configProperties.getProperty("debug"));
        return forceDebug || debugConfigAllowed;
    }

    private static boolean isEnabled() {
        return enabled;
    }

    public static void error(String str) {
        error(defaultTag, str);
    }

    public static void error(String tag, String str) {
        error(tag, str, null);
    }

    public static void error(String tag, String str, Throwable throwable) {
        if (isDebugEnabled()) {
            Log.e(tag, formatMessage(str), throwable);
        }
    }

    private static String formatMessage(String msg) {

        if (isEnabled()) {
            StackTraceElement[] elements = (new Throwable()).fillInStackTrace().getStackTrace();

            String className = "<unknown>";
            String lineNumber = className;

            // The first frames belong to Logger itself, so the loop skips them to find the caller.
            // Inner classes keep their $ suffix, e.g. "PlayService$1.run".
            for (int i = 0; i < elements.length; i++) {
                String name = elements[i].getClassName();
                name = name.substring(name.lastIndexOf('.') + 1);

                if (!name.equals(Logger.class.getSimpleName())) {
                    className = name + "." + elements[i].getMethodName();
                    lineNumber = "" + elements[i].getLineNumber();
                    break;
                }
            }
            return String.format(Locale.CHINA, "[%d-%d-%s] %s: %s", android.os.Process.myPid(), android.os.Process.myTid(), lineNumber, className, msg);
        } else {
            return msg;
        }
    }

}
