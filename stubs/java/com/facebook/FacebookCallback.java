/*
 * Stand-in for the Facebook SDK, which cannot be had here: only the members that the app calls.
 * Nobody is signed in unless a test signs an account in (LoginManager.signInAccount).
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
