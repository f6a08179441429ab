package com.music.you.tube.event;

/**
 * Holds no state; only the class identity carries meaning.
 */
public class Ping {
}
