/*
 * Stand-in for the Facebook SDK, which cannot be had here: only the members that the app calls.
 * Nobody is signed in unless a test signs an account in (LoginManager.signInAccount).
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context applicationContext) {
    }
}
