/*
 * Lets a signed-in user send a subject and a message to the server. The done button requires both
 * fields to be non-blank after trimming, marking the first empty one with an error and a warning
 * icon. contactadmin then shows a loading dialog, sends the untrimmed texts with the stored access
 * token, and dismisses the dialog in both the success and the failure callback. Server and parsing
 * errors appear through Data.alertPopup.
 */
package com.belnonor.hungerzones;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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

public class Contact extends AppCompatActivity{
    ImageView backBtn;
    TextView title;
    Button donebtn;
    EditText subject,message;
    /**
     * Icon shown next to field errors, created once in onCreate.
     */
    Drawable warning;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_layout);
        backBtn = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        donebtn = (Button) findViewById(R.id.donebtn);
        subject = (EditText) findViewById(R.id.subject);
        message = (EditText) findViewById(R.id.message);
        title.setText("Contact");
        warning = getResources().getDrawable(R.drawable.ic_warning_white);
        // setError with an icon needs the drawable's bounds set, so they are set here to its
        // intrinsic size.
        warning.setBounds(0, 0, warning.getIntrinsicWidth(), warning.getIntrinsicHeight());

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });


        donebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The subject is checked first, so only one error shows at a time even when both
                // fields are empty.
                if(subject.getText().toString().trim().equalsIgnoreCase("")){
                    subject.requestFocus();
                    subject.setError("Please enter subject",warning);
                }else if(message.getText().toString().trim().equalsIgnoreCase("")){
                    message.requestFocus();
                    message.setError("Please enter message",warning);
                }else{
                    // The raw field texts are sent, so leading or trailing spaces reach the server
                    // unchanged.
                    contactadmin(Contact.this,subject.getText().toString(),message.getText().toString());
                }

            }
        });
    }
    public void contactadmin(final Activity activity,String subject,String message) {
        if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            // The loading dialog is only shown when online, and each callback below dismisses it
            // before parsing.
            Data.showLoadingDialog(activity, "Loading..");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The token is read from default shared preferences, defaulting to the empty string,
            // and sent as "bearer " + token.
            String accesstoken = prefs.getString("access_token", "");
            RestClient.getApiService().contactadmin("bearer " + accesstoken,subject,message,new Callback<String>() {
                        private JSONObject jObj;

                        @Override
                        public void success(String json, Response response) {
                            Log.i("Server response", "response = " + json);
                            Data.dismissLoadingDialog();
                            try {
                                jObj = new JSONObject(json);
                                String responsecode = jObj.getString("response_code");
                                // Only the string "1" is treated as success. Any other code shows
                                // the server's response_message.
                                if (responsecode.equalsIgnoreCase("1")) {

                                } else {
                                    String messages = jObj.getString("response_message");
                                    Data.alertPopup(activity, messages);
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
                                // With no HTTP response there is no body, so the outer catch shows
                                // the generic popup.
                                TypedByteArray errresponse = (TypedByteArray) error
                                        .getResponse().getBody();  // get response body
                                // The error body is decoded with the platform default charset and
                                // then parsed for response_message.
                                String json = new String(errresponse.getBytes());
                                Log.i("json", "==" + json);
                                try {
                                    JSONObject obj = new JSONObject(json);
                                    String messages = obj.get("response_message").toString();
                                    Data.alertPopup(activity, messages);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Data.alertPopup(activity, "Connection lost. Please try again later.");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Data.alertPopup(activity, "Connection lost. Please try again later.");
                            }
                        }
                    }
            );
        }
    }
}
