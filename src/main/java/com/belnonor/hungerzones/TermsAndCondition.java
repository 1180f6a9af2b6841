/*
 * Shows the terms and conditions fetched from the server. onCreate wires the back arrow and at
 * once calls gettnc, whose success callback renders response_obj.terms as HTML in the terms view.
 * Failures show a server message or a generic connection alert through Data.alertPopup. When
 * AppStatus reports the device offline, no request is made and no message appears, so the view
 * keeps whatever text its layout gives it.
 */
package com.belnonor.hungerzones;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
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

public class TermsAndCondition extends AppCompatActivity {
    TextView terms;
    ImageView backBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.terms_conditions);
        terms = (TextView) findViewById(R.id.terms);
        backBtn = (ImageView) findViewById(R.id.backBtnn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermsAndCondition.this.finish();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);

            }
        });
        gettnc(this);
    }

    public void gettnc(final Activity context) {
        if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            Data.showLoadingDialog(context, "Loading..");

            // Sends an empty string as the only argument; the loading dialog shown above is
            // dismissed first in both callbacks.
            RestClient.getApiService().gettnc("", new Callback<String>() {

                private JSONObject jObj;

                @Override
                public void success(String response, Response response2) {
                    Log.i("Server response", "response = " + response);
                    Data.dismissLoadingDialog();

                    try {
                        jObj = new JSONObject(response);
                        JSONObject j = jObj.getJSONObject("response_obj");
                        // Html.fromHtml turns the markup into styled text; a missing response_obj
                        // or terms key throws before setText, leaving the view unchanged, and the
                        // generic alert shows.
                        terms.setText(Html.fromHtml(j.getString("terms")));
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


                        // For a failure without an HTTP response, getResponse() is null. The
                        // exception goes to the outer catch, which shows the generic popup.
                        String json = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                        Log.i("json", "==" + json);
                        try {
                            JSONObject j = new JSONObject(json);
                            // Error bodies are read for a "message" key; a body that is not JSON
                            // or lacks that key goes to the JSONException handler and its generic
                            // alert.
                            String res_msg = j.get("message").toString();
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
}
