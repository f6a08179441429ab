/*
 * Empty marker class: no data, so only its type is meaningful.
 */
package com.music.you.tube.event.player;

public class PlayerCuedEvent {
}
