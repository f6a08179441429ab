package com.music.you.tube.event.extra;

/**
 * Empty type with no fields, so instances differ only by identity.
 */
public class ExtraSignal {
}
