package com.music.you.tube.model.search;

/**
 * Empty class with no fields or methods; it holds no data.
 */
public class SearchPlaceholder {
}
