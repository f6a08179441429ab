/*
 * Carries no fields or methods; only its class type conveys anything.
 */
package com.music.you.tube.event.refresh;

public class RefreshDataEvent {
}
