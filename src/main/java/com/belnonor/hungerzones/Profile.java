/*
 * Shows the user's profile and lets them edit it or change their password. Every call sends the
 * stored access token as a bearer header. onCreate loads the profile through getprofile, which
 * fills the four fields and locks them. The edit button unlocks them and swaps itself for a
 * done/cancel row. Done requires a non-blank address before updateprofile sends the name, phone
 * and address, and a successful reply refills the fields and goes back through cancel. The
 * change-password link opens the dialog built in alertPopup, whose OK button checks the input and
 * passes it to updatepass.
 */
package com.belnonor.hungerzones;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonor.hungerzones.retrofit.RestClient;
import com.belnonor.hungerzones.utils.AppStatus;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class Profile extends AppCompatActivity {
    TextView title, changePassword;
    /**
     * Warning icon passed to setError on the address field. setError with a drawable needs the
     * icon's bounds already set, which is why onCreate sets them right after loading it.
     */
    Drawable warning;
    EditText firstNameEt, phoneNoEt, emailIdEt, address;
    Button donebtn, cancel, edit;
    LinearLayout updateLayout;
    ImageView backBtn;
    /**
     * The change-password dialog last built, kept so that opening a new one first dismisses any
     * that is still showing.
     */
    Dialog dialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);

        backBtn = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        updateLayout = (LinearLayout) findViewById(R.id.updateLayout);
        firstNameEt = (EditText) findViewById(R.id.firstNameEt);
        emailIdEt = (EditText) findViewById(R.id.emailIdEt);
        phoneNoEt = (EditText) findViewById(R.id.phoneNoEt);
        address = (EditText) findViewById(R.id.address);
        edit = (Button) findViewById(R.id.edit);
        donebtn = (Button) findViewById(R.id.donebtn);
        cancel = (Button) findViewById(R.id.cancel);
        warning = getResources().getDrawable(R.drawable.ic_warning_white);
        // Bounds match the icon's own intrinsic size, so it draws unscaled.
        warning.setBounds(0, 0, warning.getIntrinsicWidth(), warning.getIntrinsicHeight());
        changePassword = (TextView) findViewById(R.id.changePassword);

         title.setText("Profile");

        // Loads the profile. When offline, no request is sent and the fields keep the state the
        // layout gives them.
        getprofile(Profile.this);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in,R.anim.left_out);
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters edit mode: all four fields unlock, email included, and the edit button
                // gives way to the done/cancel row.
                updateLayout.setVisibility(View.VISIBLE);
                edit.setVisibility(View.GONE);
                firstNameEt.setEnabled(true);
                phoneNoEt.setEnabled(true);
                emailIdEt.setEnabled(true);
                address.setEnabled(true);
            }
        });

        donebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the address is checked. Trimming means text made only of spaces counts as
                // blank. Name and phone are sent as typed, even when empty.
                if(address.getText().toString().trim().equalsIgnoreCase("")){
                    address.setError(null);
                    address.setError("Please Enter Address", warning);
                }
                else {
                    updateprofile(Profile.this);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves edit mode without restoring the loaded values, so any edits stay visible
                // until the profile is fetched again. updateprofile also runs this listener
                // through performClick.
                firstNameEt.setEnabled(false);
                phoneNoEt.setEnabled(false);
                emailIdEt.setEnabled(false);
                address.setEnabled(false);
                updateLayout.setVisibility(View.GONE);
                edit.setVisibility(View.VISIBLE);
            }
        });

        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertPopup(Profile.this);
            }
        });
    }

    /**
     * Loads the profile into the four fields. activity hosts the alert popups. Apart from the
     * bearer token, the call takes no arguments.
     */
    public void getprofile(final Activity activity) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String accesstoken = pref.getString("access_token", "");
        if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            RestClient.getApiService().getprofile("bearer " + accesstoken, new retrofit.Callback<String>() {
                private JSONObject jObj;

                @Override
                public void success(String response, Response response2) {
                    Log.i("Server response", "response = " + response);
                    Data.dismissLoadingDialog();
                    try {
                        jObj = new JSONObject(response);
                        // getString turns a numeric code into text, so both 1 and "1" count as
                        // success.
                        if (jObj.getString("response_code").equalsIgnoreCase("1")) {
                            // All four keys must be present. A missing one throws after any
                            // earlier fields were already filled, leaving them filled but unlocked
                            // and showing the generic message.
                            JSONObject obj=jObj.getJSONObject("response_obj");
                            firstNameEt.setText(obj.getString("name"));
                            phoneNoEt.setText(obj.getString("number"));
                            emailIdEt.setText(obj.getString("mail"));
                            address.setText(obj.getString("address"));
                            // Locks the fields so the profile is read-only until edit is pressed.
                            firstNameEt.setEnabled(false);
                            phoneNoEt.setEnabled(false);
                            emailIdEt.setEnabled(false);
                            address.setEnabled(false);
                        } else {
                            String message = jObj.getString("response_message");
                            Data.alertPopup(activity, message);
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
                        // The error body is read as raw bytes and its response_message is shown. A
                        // body that is not JSON falls back to the generic message. Any other
                        // exception, such as when there is no HTTP response, shows it too.
                        String json = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                        Log.i("json", "==" + json);
                        try {
                            JSONObject obj = new JSONObject(json);
                            // get(...).toString() shows a non-string response_message in its text
                            // form. A missing key throws JSONException and shows the generic text.
                            String message = obj.get("response_message").toString();
                            Data.alertPopup(activity, message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Data.alertPopup(activity, "Connection lost. Please try again later.");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Data.alertPopup(activity, "Connection lost. Please try again later.");
                    }
                }
            });
        }
    }


    /**
     * Builds and shows the change-password dialog on activity. An older dialog still showing is
     * dismissed first, and any error while doing so is ignored. An exception while building only
     * prints its trace, so no dialog appears.
     */
    public void alertPopup(final Activity activity) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }

        try {
            dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            // Clears focus in the activity's own window before the dialog takes over input.
            Profile.this.getWindow().getDecorView().clearFocus();
            // Resizes the dialog's window when the soft keyboard opens, so the lower fields and
            // buttons can stay reachable.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.setContentView(R.layout.change_password_dialog);
            WindowManager.LayoutParams lpWindow = dialog.getWindow().getAttributes();
            // The dim level comes from Data.DIALOG_DIM_AMOUNT and only takes effect together with
            // FLAG_DIM_BEHIND on the next line.
            lpWindow.dimAmount = Data.DIALOG_DIM_AMOUNT;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // The back key and taps outside do not close the dialog; only the two buttons do.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView textMessage = (TextView) dialog
                    .findViewById(R.id.tvInfo);
            // Lets the info text scroll inside its view when it is longer than the space given.
            textMessage.setMovementMethod(new ScrollingMovementMethod());

            final EditText oldPassword = (EditText) dialog.findViewById(R.id.oldPassword);
            final EditText newPassword = (EditText) dialog.findViewById(R.id.newPassword);
            final EditText confirmPassword = (EditText) dialog.findViewById(R.id.confirmPassword);

            TextView btnOk = (TextView) dialog.findViewById(R.id.tvYes);
            TextView btnCancel = (TextView) dialog.findViewById(R.id.tvNo);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks that each field is not blank after trimming and that the new and
                    // confirmed passwords match exactly. The untrimmed text is what gets sent.
                    if(oldPassword.getText().toString().trim().equalsIgnoreCase("")){
                        oldPassword.requestFocus();
                        oldPassword.setError("Please enter old password");
                    }
                    else if(newPassword.getText().toString().trim().equalsIgnoreCase("")){
                        newPassword.requestFocus();
                        newPassword.setError("Please enter new password");
                    }
                    else if(confirmPassword.getText().toString().trim().equalsIgnoreCase("")){
                        confirmPassword.requestFocus();
                        confirmPassword.setError("Please confirm password");
                    }
                    else if(!newPassword.getText().toString().equals(confirmPassword.getText().toString())){
                        confirmPassword.requestFocus();
                        confirmPassword.setError("Password mismatch");
                    }

                    else {
                        // Closed before the request is sent, so after a rejected change the user
                        // must reopen the dialog and type everything again.
                        dialog.dismiss();
                        updatepass(activity, oldPassword.getText().toString(),newPassword.getText().toString());
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Sends the old and new password. Reply code "1" shows a fixed success message, and any other
     * code shows the server's response_message. When offline, nothing is sent and nothing is
     * shown.
     */
    public void updatepass(final Activity activity, String oldPass, String newPass) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String accesstoken = pref.getString("access_token", "");
        if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            RestClient.getApiService().updatepass("bearer " + accesstoken, oldPass, newPass, new retrofit.Callback<String>() {
                private JSONObject jObj;

                @Override
                public void success(String response, Response response2) {
                    Log.i("Server response", "response = " + response);
                    Data.dismissLoadingDialog();
                    try {
                        jObj = new JSONObject(response);
                        // Only response_code decides success here; the rest of the reply body is
                        // not read.
                        if (jObj.getString("response_code").equalsIgnoreCase("1")) {
                            Data.alertPopup(activity, "Password changed successfully");
                        } else {
                            String message = jObj.getString("response_message");
                            Data.alertPopup(activity, message);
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
                        // Handled like getprofile's failure path: the raw error body is parsed for
                        // response_message. A body that is not JSON, or a missing HTTP response,
                        // shows the generic message.
                        String json = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                        Log.i("json", "==" + json);
                        try {
                            JSONObject obj = new JSONObject(json);
                            // get(...).toString() shows a non-string message in its text form. A
                            // missing key throws JSONException and shows the generic text.
                            final String message = obj.get("response_message").toString();
                            Data.alertPopup(activity, message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Data.alertPopup(activity, "Connection lost. Please try again later.");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Data.alertPopup(activity, "Connection lost. Please try again later.");
                    }
                }
            });
        }
    }

    /**
     * Sends the name, phone and address as typed, untrimmed. The email field is not part of the
     * request even though edit mode unlocks it. Nothing happens when offline.
     */
    public void updateprofile(final Activity activity) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String accesstoken = pref.getString("access_token", "");
        if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            RestClient.getApiService().updateprofile("bearer " + accesstoken,firstNameEt.getText().toString(), phoneNoEt.getText().toString(), address.getText().toString(), new retrofit.Callback<String>() {
                private JSONObject jObj;

                @Override
                public void success(String response, Response response2) {
                    Log.i("Server response", "response = " + response);
                    Data.dismissLoadingDialog();
                    try {
                        jObj = new JSONObject(response);
                        if (jObj.getString("response_code").equalsIgnoreCase("1")) {
                            // response_obj carries the profile the server returns, so the fields
                            // then show those values rather than the typed ones.
                            JSONObject obj=jObj.getJSONObject("response_obj");
                            firstNameEt.setText(obj.getString("name"));
                            phoneNoEt.setText(obj.getString("number"));
                            emailIdEt.setText(obj.getString("mail"));
                            address.setText(obj.getString("address"));
                            firstNameEt.setEnabled(false);
                            phoneNoEt.setEnabled(false);
                            emailIdEt.setEnabled(false);
                            address.setEnabled(false);
                            // Runs cancel's listener, which hides the done/cancel row and shows
                            // edit again. The field locks it repeats are already applied above.
                            cancel.performClick();
                            Data.alertPopup(activity, "Profile updated Successfully");
                        } else {
                            // On a non-"1" code the fields stay unlocked and edit mode stays open,
                            // so the user can correct the input and press done again.
                            String message = jObj.getString("response_message");
                            Data.alertPopup(activity, message);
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
                        // Same error-body handling as updatepass: the response_message is shown
                        // when the body parses as JSON, and the generic text is shown otherwise.
                        String json = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                        Log.i("json", "==" + json);
                        try {
                            JSONObject obj = new JSONObject(json);
                            final String message = obj.get("response_message").toString();
                            Data.alertPopup(activity, message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Data.alertPopup(activity, "Connection lost. Please try again later.");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Data.alertPopup(activity, "Connection lost. Please try again later.");
                    }
                }
            });
        }
    }
}
