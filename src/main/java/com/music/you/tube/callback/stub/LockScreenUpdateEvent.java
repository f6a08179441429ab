/*
 * Holds no data; LockScreenActivity refreshes its title and play button on receiving it.
 */
package com.music.you.tube.callback.stub;

public class LockScreenUpdateEvent {
}
