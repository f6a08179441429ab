/*
 * Empty class with no data: code can only tell it apart by its type.
 */
package com.music.you.tube.model.base;

public class PlayerMinimizedEvent {
}
