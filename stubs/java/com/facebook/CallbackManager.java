/*
 * Stand-in for the Facebook SDK, which cannot be had here: only the members that the app calls.
 * Nobody is signed in unless a test signs an account in (LoginManager.signInAccount).
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
