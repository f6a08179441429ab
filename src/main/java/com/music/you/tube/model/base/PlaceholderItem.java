package com.music.you.tube.model.base;

/**
 * Empty class with no fields or methods; it holds no data.
 */
public class PlaceholderItem {
}
