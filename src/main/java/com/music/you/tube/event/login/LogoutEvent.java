/*
 * Holds no data; a receiver can tell it only by its class.
 */
package com.music.you.tube.event.login;

public class LogoutEvent {
}
