package com.music.you.tube.event;

/**
 * Empty type with no fields, so instances differ only by identity.
 */
public class Marker {
}
