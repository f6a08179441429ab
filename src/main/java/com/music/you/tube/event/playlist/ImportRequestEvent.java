/*
 * Has no state or behavior; code distinguishes it solely by type.
 */
package com.music.you.tube.event.playlist;

public class ImportRequestEvent {
}
