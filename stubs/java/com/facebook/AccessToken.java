/*
 * Stand-in for the Facebook SDK, which cannot be had here: only the members that the app calls.
 * Nobody is signed in unless a test signs an account in (LoginManager.signInAccount).
 */
package com.facebook;

import org.json.JSONObject;

/**
 * The token of a signed-in account; here it carries the account's own profile.
 */
public final class AccessToken {

    final JSONObject account;

    public AccessToken(JSONObject account) {
        this.account = account;
    }
}
