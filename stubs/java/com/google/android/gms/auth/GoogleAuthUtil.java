// Stand-in for play-services-auth's com.google.android.gms.auth.GoogleAuthUtil (not served), the token
// call google-api-client-android's GoogleAccountCredential makes. A sign-in service: it asks no one
// and hands out no real token, only a placeholder naming the account and scope.
package com.google.android.gms.auth;

import android.content.Context;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    /**
     * No main-thread check here, unlike the library.
     */
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("No account selected");
        }
        return "placeholder:" + accountName + ":" + scope;
    }

    public static void invalidateToken(Context context, String token) {
    }
}
