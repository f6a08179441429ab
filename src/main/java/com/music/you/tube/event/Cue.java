package com.music.you.tube.event;

/**
 * No fields, so one instance is interchangeable with any other.
 */
public class Cue {
}
