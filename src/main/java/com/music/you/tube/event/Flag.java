package com.music.you.tube.event;

/**
 * Holds nothing; a receiver can distinguish it only by its type.
 */
public class Flag {
}
