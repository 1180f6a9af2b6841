/*
 * Registration screen: it collects name, email, password, confirmation and phone, checks them in
 * the UI, registers through the REST API and, on a success code, logs in with the same email and
 * password, stores the returned token and opens the home screen. Field checks happen in three
 * places: editor actions that move focus field by field, a check on the email when it loses focus
 * that asks the server about the address, and a full check on submit. Each network call shows the
 * loading dialog from Data and dismisses it first in both callbacks. Server messages and a generic
 * connection alert go through Data.alertPopup.
 */
package com.belnonor.hungerzones;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonor.hungerzones.retrofit.RestClient;
import com.belnonor.hungerzones.utils.AppStatus;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class Register extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance of this screen; alertPopup dismisses whatever
     * dialog it holds before replacing it, so a new popup from that method replaces the last one
     * instead of stacking.
     */
    static Dialog dialog;
    EditText firstNameEt, emailIdEt, passwordEt, confirmPassword, phoneNoEt, designationEt;
    TextView termsConditions;
    Button cancel, submit;
    ImageView backBtn;
    /**
     * Error icon passed to each setError call; onCreate gives it bounds because
     * TextView.setError(CharSequence, Drawable) needs an icon whose bounds are already set.
     */
    Drawable warning;
    ImageView check;
    /**
     * When true, the next time the window regains focus the screen closes itself and the flag is
     * reset (see onWindowFocusChanged).
     */
    boolean registered = false;
    /**
     * Checkbox state, 0 for not accepted and 1 for accepted; submit shows a popup while it is 0
     * and calls signup otherwise.
     */
    int termsAccepted = 0;
    boolean noerror = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.register);
        cancel = (Button) findViewById(R.id.cancel);
        submit = (Button) findViewById(R.id.submit);
        firstNameEt = (EditText) findViewById(R.id.firstNameEt);
        passwordEt = (EditText) findViewById(R.id.passwordEt);
        backBtn = (ImageView) findViewById(R.id.backBtn);
        confirmPassword = (EditText) findViewById(R.id.confirmPassword);
        phoneNoEt = (EditText) findViewById(R.id.phoneNoEt);
        emailIdEt = (EditText) findViewById(R.id.emailIdEt);
        termsConditions = (TextView) findViewById(R.id.termsConditions);
        check = (ImageView) findViewById(R.id.check);
        warning = getResources().getDrawable(R.drawable.ic_warning_white);
        // Bounds are the drawable's intrinsic size, so the icon draws at its natural dimensions
        // next to each error.
        warning.setBounds(0, 0, warning.getIntrinsicWidth(), warning.getIntrinsicHeight());

        // Toggles the terms-and-conditions checkbox image and state
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only 0 and 1 are handled, and the image and the value change together, so the
                // drawn box matches the flag after each tap.
                if (termsAccepted == 0) {
                    check.setImageResource(R.drawable.ic_check_filled);
                    termsAccepted = 1;
                } else if (termsAccepted == 1) {
                    check.setImageResource(R.drawable.ic_check_empty);
                    termsAccepted = 0;
                }
            }
        });
        // The name field starts focused so typing begins at the first field.
        firstNameEt.requestFocus();
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition is called right after finish so the slide animation
                // applies to this close; the cancel button below does the same.
                Register.this.finish();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
        termsConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(Register.this, TermsAndCondition.class);
                startActivity(in);
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });

        // On any focus change, clears the errors on the other four fields. When the email field
        // loses focus with a well-formed address, that address goes to isuser; an ill-formed but
        // nonblank one shows a popup, and a blank one is left alone.
        emailIdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                passwordEt.setError(null);
                firstNameEt.setError(null);
                confirmPassword.setError(null);
                phoneNoEt.setError(null);
                if (!hasFocus) {
                    if (isEmailValid(emailIdEt.getText().toString())) {

                        isuser(Register.this, emailIdEt.getText().toString());
                    } else if (!emailIdEt.getText().toString().trim().equalsIgnoreCase("")) {

                        Data.alertPopup(Register.this, "Please enter a valid email");
                        Log.e("error", "error");
                    }

                }
            }
        });

        // Same pattern as the other focus listeners: gaining or losing focus clears the error on
        // every field except this one, so a stale marker on another field disappears as soon as
        // the user moves.
        phoneNoEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                passwordEt.setError(null);
                firstNameEt.setError(null);
                confirmPassword.setError(null);
                emailIdEt.setError(null);
            }
        });
        passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                confirmPassword.setError(null);
                firstNameEt.setError(null);
                phoneNoEt.setError(null);
                emailIdEt.setError(null);
            }
        });
        // Done, Next and Send are treated alike: a name that is blank after trimming keeps focus
        // and shows an error, otherwise focus moves to email. Returning true consumes the action
        // so the keyboard does not move focus on its own; other actions return false for default
        // handling.
        firstNameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND) {
                    if (firstNameEt.getText().toString().trim().equalsIgnoreCase("")) {
                        firstNameEt.requestFocus();
                        firstNameEt.setError(("Please enter name"), Register.this.warning);
                    } else {
                        firstNameEt.clearFocus();
                        emailIdEt.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });

        // A password that is blank after trimming keeps focus with an error, otherwise focus moves
        // to the confirmation field; whether the two match is checked only on submit.
        passwordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND) {
                    if (passwordEt.getText().toString().trim().equalsIgnoreCase("")) {
                        passwordEt.requestFocus();
                        passwordEt.setError(("Please enter password"), Register.this.warning);
                    } else {
                        passwordEt.clearFocus();
                        confirmPassword.requestFocus();
                    }
                    return true;
                }
                return false;

            }
        });


        // Moves on to the phone field without checking the confirmation; a blank or mismatched
        // value is caught by submit.
        confirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND) {

                    confirmPassword.clearFocus();
                    phoneNoEt.requestFocus();
                    return true;
                }
                return false;

            }
        });
        // The blank test does not trim, so input of only spaces is not blank and falls through to
        // isEmailValid, which rejects it with the valid-email error. A valid address clears focus,
        // which also fires the email focus listener with hasFocus false and so calls isuser.
        emailIdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND) {
                    if ("".equalsIgnoreCase(emailIdEt.getText().toString())) {
                        emailIdEt.requestFocus();
                        emailIdEt.setError(("Please enter email"), Register.this.warning);
                    } else if (isEmailValid(emailIdEt.getText().toString())) {
                        emailIdEt.clearFocus();
                        passwordEt.requestFocus();
                    } else {
                        emailIdEt.requestFocus();
                        emailIdEt.setError(("Please enter valid email"), Register.this.warning);
                    }

                    return true;
                }
                return false;

            }
        });
        firstNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                confirmPassword.setError(null);
                passwordEt.setError(null);
                phoneNoEt.setError(null);
                emailIdEt.setError(null);
            }
        });
        confirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                firstNameEt.setError(null);
                passwordEt.setError(null);
                phoneNoEt.setError(null);
                emailIdEt.setError(null);
            }
        });
        // Closes the screen without sending anything, using the same left-slide transition as the
        // back button.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Register.this.finish();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
        // Checks run in a fixed order and stop at the first failure, which gets focus and an
        // error: name, confirmation, password, phone blank, phone length, email blank, email
        // format, password match, then terms. Only when every check passes is signup called.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (firstNameEt.getText().toString().trim().equalsIgnoreCase("")) {
                    firstNameEt.requestFocus();
                    firstNameEt.setError(("Please enter name"), Register.this.warning);
                } else if (confirmPassword.getText().toString().trim().equalsIgnoreCase("")) {
                    confirmPassword.requestFocus();
                    confirmPassword.setError(("Please confirm password"), Register.this.warning);
                } else if (passwordEt.getText().toString().trim().equalsIgnoreCase("")) {
                    passwordEt.requestFocus();
                    passwordEt.setError(("Please enter password"), Register.this.warning);
                } else if (phoneNoEt.getText().toString().trim().equalsIgnoreCase("")) {
                    phoneNoEt.requestFocus();
                    phoneNoEt.setError(("Please enter  phone number"), Register.this.warning);
                } else if (phoneNoEt.getText().toString().trim().length() < 10) {
                    phoneNoEt.requestFocus();
                    phoneNoEt.setError(("Please enter valid phone number"), Register.this.warning);
                } else if ("".equalsIgnoreCase(emailIdEt.getText().toString())) {

                    emailIdEt.requestFocus();
                    emailIdEt.setError(("Please enter email"), Register.this.warning);
                } else {
                    if (isEmailValid(emailIdEt.getText().toString())) {
                        // Compared untrimmed and case-sensitive, so "abc " and "abc" count as a
                        // mismatch even though both pass the trimmed blank checks above.
                        if (!passwordEt.getText().toString().equals(confirmPassword.getText().toString())) {
                            confirmPassword.requestFocus();
                            confirmPassword.setError(("Password mismatch"), Register.this.warning);
                        } else {
                            if (termsAccepted == 0) {
                                Data.alertPopup(Register.this, "Please agree terms and conditions.");

                            } else {
                                signup(Register.this);
                            }
                        }

                    } else {
                        emailIdEt.requestFocus();
                        emailIdEt.setError(("Please enter valid email"), Register.this.warning);
                    }
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Acts only when focus returns and registered is set; clearing the flag afterwards keeps a
        // later focus gain from repeating the close.
        if (hasFocus && registered) {
            this.finish();
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
            registered = false;
        }
    }

    /**
     * Does nothing, not even an alert, when AppStatus reports the device offline. Otherwise it
     * sends the four field values as they are at call time; the reply is handled in the callbacks
     * below.
     */
    public void signup(final Activity activity) {
        if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            Data.showLoadingDialog(activity, "Loading....");
            RestClient.getApiService().signup(firstNameEt.getText().toString(), emailIdEt.getText().toString(), passwordEt.getText().toString(), phoneNoEt.getText().toString(), new Callback<String>() {
                private JSONObject jObj;

                @Override
                public void success(String response, Response response2) {
                    Log.i("Server response", "response = " + response);
                    Data.dismissLoadingDialog();
                    try {
                        jObj = new JSONObject(response);

                        // response_message is read before the code is tested, so a reply without
                        // that key throws and ends in the generic alert even when the code is 1. A
                        // body that is not JSON fails the same way.
                        String res_code = jObj.getString("response_code");
                        String res_msg = jObj.getString("response_message");
                        // The code is compared as text ignoring case; "1" means the account was
                        // created, and any other code shows the server's response_message.
                        if (res_code.equalsIgnoreCase("1")) {

                            // Log in right away with the credentials just registered
                            Login(activity, emailIdEt.getText().toString(), passwordEt.getText().toString());

                        } else {
                            Data.alertPopup(activity, res_msg);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Data.alertPopup(activity, "Connection lost. Please try again later.");
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e("request fail", error.toString());
                    Data.dismissLoadingDialog();


                    try {


                        // For a failure without an HTTP response, getResponse() is null. The
                        // resulting exception, like a body that is not a TypedByteArray, reaches
                        // the outer catch, which shows the generic alert.
                        String json = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                        Log.i("json", "==" + json);
                        try {
                            JSONObject j = new JSONObject(json);
                            String res_msg = j.get("message").toString();
                            Data.alertPopup(activity, res_msg);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Data.alertPopup(activity, "Connection lost. Please try again later.");
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Data.alertPopup(activity, "Connection lost. Please try again later.");
                    }
                }
            });
        }
    }


    /**
     * Replaces any popup held in the shared dialog field with a dimmed, non-cancelable, one-button
     * dialog showing text_msg in a scrollable view. Pressing the button dismisses it and finishes
     * the given activity with the right-slide transition, so acknowledging the popup also ends
     * that screen. Errors while dismissing the old dialog are ignored, and errors while building
     * the new one are only printed.
     */
    public static void alertPopup(final Activity context, String text_msg) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }

        try {
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.one_button_dialog);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // The dim amount takes effect only together with FLAG_DIM_BEHIND, which is added on
            // the next line.
            layoutParams.dimAmount = Data.DIALOG_DIM_AMOUNT;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Neither back nor a touch outside closes it, so the button is the only way out and
            // always ends by finishing the activity.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView text = (TextView) dialog.findViewById(R.id.tvInfo);
            text.setMovementMethod(new ScrollingMovementMethod());
            text.setText(text_msg);
            Button btn = (Button) dialog.findViewById(R.id.tvYes);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    context.finish();
                    context.overridePendingTransition(R.anim.right_in, R.anim.right_out);

                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Sends username and the text currently in the password field to the login endpoint. As in
     * signup, nothing happens when the device is offline.
     */
    public void Login(final Activity context, final String username, String password) {
        if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            Data.showLoadingDialog(context, "Loading..");

            RestClient.getApiService().login(username, passwordEt.getText().toString(), new Callback<String>() {

                private JSONObject jObj;

                @Override
                public void success(String response, Response response2) {
                    Log.i("Server response", "login response received");
                    Data.dismissLoadingDialog();

                    try {
                        jObj = new JSONObject(response);

                        String res_code = jObj.getString("response_code");

                        // On code "1" the token at response_obj.token is stored. A missing
                        // response_obj or token throws before anything is saved and ends in the
                        // generic alert.
                        if (res_code.equalsIgnoreCase("1")) {

                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                            SharedPreferences.Editor spe = sp.edit();
                            spe.putString("access_token", jObj.getJSONObject("response_obj").getString("token"));
                            // apply() updates the in-memory preferences at once and writes to disk
                            // in the background, so a later read through the default preferences
                            // already sees the token.
                            spe.apply();

                            // finish() only schedules this activity to end, so the startActivity
                            // below still runs from this context and the home screen opens.
                            finish();
                            Intent in = new Intent(Register.this, HomeActivity.class);
                            startActivity(in);
                        } else {
                            // Here response_message is read only for a failing code, so a success
                            // reply does not need that key.
                            String res_msg = jObj.getString("response_message");
                            Data.alertPopup(context, res_msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Data.alertPopup(context, "Connection lost. Please try again later.");
                    }
                }


                @Override
                public void failure(RetrofitError error) {
                    Log.e("request fail", error.toString());
                    Data.dismissLoadingDialog();

                    try {


                        String json = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                        Log.i("json", "==" + json);
                        try {
                            JSONObject j = new JSONObject(json);
                            String res_msg = j.get("response_message").toString();
                            Data.alertPopup(context, res_msg);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Data.alertPopup(context, "Connection lost. Please try again later.");
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Data.alertPopup(context, "Connection lost. Please try again later.");
                    }
                }
            });
        }
    }
    /**
     * Sends an email to the server while the user is still filling in the form. A code of "1"
     * produces no feedback; any other code shows the server's response_message. Unlike the other
     * success handlers, a parse error here is only printed, with no alert.
     */
    public void isuser(final Activity context, final String email) {
        if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            Data.showLoadingDialog(context, "Loading..");

            RestClient.getApiService().isuser(email, new Callback<String>() {

                private JSONObject jObj;

                @Override
                public void success(String response, Response response2) {
                    Log.i("Server response", "response = " + response);
                    Data.dismissLoadingDialog();

                    try {
                        jObj = new JSONObject(response);

                        String res_code = jObj.getString("response_code");

                        if (!res_code.equalsIgnoreCase("1")) {
                            String res_msg = jObj.getString("response_message");
                            Data.alertPopup(context, res_msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void failure(RetrofitError error) {
                    Log.e("request fail", error.toString());
                    Data.dismissLoadingDialog();

                    try {


                        String json = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                        Log.i("json", "==" + json);
                        try {
                            JSONObject j = new JSONObject(json);
                            String res_msg = j.get("response_message").toString();
                            Data.alertPopup(context, res_msg);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Data.alertPopup(context, "Connection lost. Please try again later.");
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Data.alertPopup(context, "Connection lost. Please try again later.");
                    }
                }
            });
        }
    }
    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
