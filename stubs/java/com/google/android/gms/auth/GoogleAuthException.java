// Stand-in for play-services-auth's com.google.android.gms.auth.GoogleAuthException (not served),
// caught by google-api-client-android's GoogleAccountCredential.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
