package com.music.you.tube.event;

/**
 * No fields at all; every instance is equivalent to every other.
 */
public class Trigger {
}
