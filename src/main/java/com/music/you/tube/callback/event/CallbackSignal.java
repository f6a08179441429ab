package com.music.you.tube.callback.event;

/**
 * Has no fields, so all instances are interchangeable; only the type matters.
 */
public class CallbackSignal {
}
