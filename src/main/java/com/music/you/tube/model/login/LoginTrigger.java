package com.music.you.tube.model.login;

/**
 * Holds no state; only the class identity carries meaning.
 */
public class LoginTrigger {
}
