package com.music.you.tube.event.stub;

/**
 * Has no fields, so all instances are interchangeable; only the type matters.
 */
public class StubSignal {
}
