/*
 * Wires a button to Facebook login and turns a successful login into a SocialLoginData handed to
 * the hosting activity. loginViaFacebook registers the SDK callback and the click listener, then
 * returns the CallbackManager, which the activity must pass its activity results to so the SDK can
 * deliver the login outcome. On success a Graph me request asks for id, email, names and a large
 * picture, and its answer is sent to the activity, which must implement OnSocialLoginListener or
 * the cast fails. Cancel and error are only logged, so the activity hears nothing in those cases.
 */
package com.belnonor.hungerzones.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Facebook sign-in: a tap on the button starts the SDK's login, and the signed-in user's details
 * go to the activity's onSocialLogin. A cancelled login does nothing.
 */
public class SocialLogin {

    public static final int TYPE_FACEBOOK = 1;

    private final Activity activity;

    public SocialLogin(Activity activity) {
        this.activity = activity;
    }

    public CallbackManager loginViaFacebook(int buttonId) {
        CallbackManager callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject me, GraphResponse response) {
                                JSONObject picture = me.optJSONObject("picture");
                                // The picture address sits at picture.data.url; when the answer
                                // has no picture object the address passes on as an empty string.
                                String pic = picture == null ? "" : picture.optJSONObject("data").optString("url");
                                ((OnSocialLoginListener) activity).onSocialLogin(TYPE_FACEBOOK, new SocialLoginData(
                                        me.optString("id"), me.optString("email"), pic,
                                        me.optString("first_name"), me.optString("last_name")));
                            }
                        });
                Bundle parameters = new Bundle();
                // picture.type(large) asks for the large size of the profile picture, which comes
                // back under picture.data.url as read above.
                parameters.putString("fields", "id,email,first_name,last_name,picture.type(large)");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.i("SocialLogin", "facebook login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("SocialLogin", "facebook login failed", error);
            }
        });
        activity.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email permission lets the me request return an email; if the user withholds
                // it, optString hands on an empty string instead.
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
            }
        });
        return callbackManager;
    }
}
