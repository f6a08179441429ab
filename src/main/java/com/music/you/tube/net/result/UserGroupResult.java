package com.music.you.tube.net.result;

/**
 * Payload of the user group query; nothing reads its content.
 */
public class UserGroupResult {
}
