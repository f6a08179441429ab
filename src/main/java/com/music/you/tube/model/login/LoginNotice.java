package com.music.you.tube.model.login;

/**
 * No fields at all; every instance is equivalent to every other.
 */
public class LoginNotice {
}
