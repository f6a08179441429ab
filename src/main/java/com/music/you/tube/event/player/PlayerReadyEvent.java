/*
 * Carries no fields or methods; only its class type conveys anything.
 */
package com.music.you.tube.event.player;

public class PlayerReadyEvent {
}
