package com.music.you.tube.event;

/**
 * Has no fields, so all instances are interchangeable; only the type tells it apart.
 */
public class Signal {
}
