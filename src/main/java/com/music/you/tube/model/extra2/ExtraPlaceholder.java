package com.music.you.tube.model.extra2;

/**
 * Empty class with no fields or methods; it holds no data.
 */
public class ExtraPlaceholder {
}
