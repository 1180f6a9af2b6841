/*
 * Collects a name, a 10-character phone number and a delivery address, then submits the current
 * order to the server. On creation it starts getprofile, which fills the defaultAddress field with
 * the address stored in the user's profile. The tick toggle switches addressSource between a typed
 * address and that profile address, and the profile address is copied into addressTxt and locked
 * while it is selected. The done button validates the fields and calls confirmorder, which reads
 * the items from Menu.menuData and the coupon and totals from Receipt. On a successful answer,
 * this class's own alertPopup returns the user to HomeActivity.
 */
package com.belnonor.hungerzones;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnonor.hungerzones.Datastructures.OrderProcessing;
import com.belnonor.hungerzones.retrofit.RestClient;
import com.belnonor.hungerzones.utils.AppStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class Addresss extends AppCompatActivity{
    TextView title,donebtn;
    ImageView back,defaultAddresstoggle;
    EditText addressTxt,phoneNoEt,nameEt,defaultAddress;
    /**
     * Static, so every instance of this screen shares one dialog reference, and alertPopup
     * dismisses whichever dialog is still showing before it builds a new one.
     */
    static Dialog dialog;
    ArrayList<OrderProcessing> order = new ArrayList<OrderProcessing>();
    LinearLayout rootlayout;
    /**
     * 0 means the address typed into addressTxt is sent; 1 means the profile address in
     * defaultAddress is sent. The toggle only ever flips between these two values.
     */
    int addressSource=0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_details);
        title = (TextView)findViewById(R.id.title);
        back = (ImageView)findViewById(R.id.back);
        addressTxt = (EditText)findViewById(R.id.addressTxt);
        phoneNoEt = (EditText)findViewById(R.id.phoneNoEt);
        nameEt =  (EditText)findViewById(R.id.nameEt);
        defaultAddress = (EditText)findViewById(R.id.defaultAddress);
        defaultAddresstoggle =(ImageView) findViewById(R.id.defaultAddresstoggle);
        title.setText("Address");
        donebtn = (TextView)findViewById(R.id.donebtn);
        rootlayout = (LinearLayout)findViewById(R.id.rootLayout);
        // Any touch on the root layout hides the soft keyboard. Returning false leaves the touch
        // unconsumed, so child views still receive it.
        rootlayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rootlayout.getWindowToken(), 0);
                return false;
            }
        });
        defaultAddresstoggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle does nothing except show a toast while defaultAddress is blank,
                // either because getprofile has not answered yet or because the profile has no
                // address.
                if(defaultAddress.getText().toString().trim().equalsIgnoreCase("")){
                    Toast.makeText(getApplicationContext(), "Please add default address in profile", Toast.LENGTH_SHORT).show();
                }else{
                    if(addressSource==0){
                        defaultAddresstoggle.setImageResource(R.drawable.ic_tick);
                        addressSource=1;
                        // The copy only fills the visible field; confirmorder reads defaultAddress
                        // itself when addressSource is 1.
                        addressTxt.setText(defaultAddress.getText().toString());
                        addressTxt.setEnabled(false);

                    }else if(addressSource==1){
                        defaultAddresstoggle.setImageResource(R.drawable.ic_untick);
                        addressSource=0;
                        // Turning the profile address off clears the field rather than keeping the
                        // copied text, so the user starts typing from empty.
                        addressTxt.setText("");
                        addressTxt.setEnabled(true);

                    }
                }

            }
        });

        // Handles the Next key on the phone field. While the profile address is selected,
        // addressTxt is disabled, so focus goes to defaultAddress instead and the keyboard is
        // hidden. Returning false lets the default IME action run as well.
        phoneNoEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_NEXT){
                    if(addressSource==1){
                        addressTxt.clearFocus();
                        defaultAddress.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(phoneNoEt.getWindowToken(), 0);
                    }else{
                        // Re-enabling here keeps addressTxt focusable even if it was left
                        // disabled.
                        addressTxt.setEnabled(true);
                        addressTxt.requestFocus();
                    }
                }
                return false;
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
        getprofile(Addresss.this);
        donebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: name, phone present, phone length. Only the first
                // failing field gets focus and an error. The length test uses the trimmed text, so
                // " 9876543210 " passes, while the untrimmed text is what confirmorder sends.
                if(nameEt.getText().toString().trim().equalsIgnoreCase("")){
                    nameEt.requestFocus();
                    nameEt.setError("Please enter your name");
                }else if(phoneNoEt.getText().toString().trim().equalsIgnoreCase("")){
                    phoneNoEt.requestFocus();
                    phoneNoEt.setError("Please enter your phone number");
                }else if(!(phoneNoEt.getText().toString().trim().length()==10)){
                    phoneNoEt.requestFocus();
                    phoneNoEt.setError("Please enter your phone number");
                }else{
                    if(addressSource==1){
                        // With the profile address selected, addressTxt is not checked, and any
                        // error left on it from an earlier attempt is cleared.
                        addressTxt.setError(null);
                    }else{
                        if(addressTxt.getText().toString().trim().equalsIgnoreCase("")){
                            addressTxt.requestFocus();
                            addressTxt.setError("Please enter your address");
                            // The early return keeps the button enabled, because nothing is sent
                            // yet.
                            return;
                        }
                    }
                    // Disabled so repeated taps cannot send the same order twice. Every answer, and
                    // being offline, enables it again.
                    donebtn.setEnabled(false);
                    confirmorder(Addresss.this);
                }
            }
        });
    }
    /**
     * Sends the order built from Menu.menuData together with the coupon, totals, address, phone
     * and name. Nothing is sent when AppStatus reports offline, and the popup says so.
     */
    public void confirmorder(final Activity activity) {
        JSONArray arr = new JSONArray();
        // The order field is rebuilt from every entry of Menu.menuData on each send.
        order.clear();
        // Map iteration order decides the order of items in the request array.
        for (String key : Menu.menuData.keySet()) {
            System.out.println("value:" + key);
            System.out.println("value:" + Menu.menuData.get(key));
            order.add(Menu.menuData.get(key));

        }
        try {
            // each ordered item is sent as {"i_id": ..., "qty": ...}
            for (int i = 0; i < order.size(); i++) {
                System.out.println("value:" + order.get(i).ItemID);
                JSONObject data = new JSONObject();
                data.put("i_id", order.get(i).ItemID);
                data.put("qty", order.get(i).ItemCount);
                arr.put(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("data", "==" + Data.uniqueDeviceId);
        Log.e("data", "==" + Data.deviceToken);
        Log.e("data", "==" + Data.appVersion);
        Log.e("data", "==" + Data.osVersion);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The token comes from the default shared preferences. It is the empty string when none is
        // stored and is sent as "bearer " + token.
        String accesstoken = prefs.getString("access_token", "");
        Log.e("data", "==" + arr);
        if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            String address;
            // The address source is chosen at send time from addressSource, not from what
            // addressTxt currently shows.
            if(addressSource==1){
                address=defaultAddress.getText().toString();
            }else{
                address=addressTxt.getText().toString();

            }

            // Arguments go in this order: authorization header, HomeActivity.k_id, coupon code,
            // discount, discounted subtotal, address, phone, name, and the item array. The array
            // is passed as text through JSONArray's string form.
            RestClient.getApiService().confirmorder("bearer " + accesstoken,HomeActivity.k_id, Receipt.couponcode,Receipt.discountamt,Receipt.subtotalWithDiscountamt,address,phoneNoEt.getText().toString(),nameEt.getText().toString(),"" + arr, new Callback<String>() {
                private JSONObject jObj;

                @Override
                public void success(String json, Response response) {
                    Log.i("Server response", "response = " + json);
                    Data.dismissLoadingDialog();
                    donebtn.setEnabled(true);
                    try {
                        jObj = new JSONObject(json);
                        String responsecode = jObj.getString("response_code");
                        // response_code is compared as a string, so only "1" counts as success.
                        // Any other code shows the server's response_message through
                        // Data.alertPopup, which stays on this screen.
                        if (responsecode.equalsIgnoreCase("1")) {
                            // This popup, unlike Data.alertPopup, navigates to HomeActivity when
                            // dismissed.
                            alertPopup(Addresss.this,"Your nearest kitchen would contact you shortly");
                            // Resetting the total and the coupon code means a later order does not
                            // reuse this order's coupon.
                            OrderReciept.totalAmt = 0.0;
                            Receipt.couponcode = "";
                        }
                        else {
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
                    donebtn.setEnabled(true);
                    try {
                        // With no HTTP response there is no body to read, and the outer catch
                        // shows the generic popup.
                        TypedByteArray errresponse = (TypedByteArray) error
                                .getResponse().getBody();  // get response body
                        // The error body bytes are decoded with the platform default charset
                        // before JSON parsing.
                        String json = new String(errresponse.getBytes());
                        Log.i("json", "==" + json);
                        try {
                            JSONObject obj = new JSONObject(json);
                            // get throws JSONException when response_message is absent, which
                            // falls to the generic message below.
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
            });
        } else {
            donebtn.setEnabled(true);
            Data.alertPopup(activity, "Connection lost. Please try again later.");
        }
    }

    /**
     * Shows a message in a non-cancelable, one-button dialog whose OK starts HomeActivity with
     * FLAG_ACTIVITY_CLEAR_TOP. When HomeActivity is already in the task, this closes the
     * activities above it, including this one.
     */
    public void alertPopup(final Activity activity, String message) {
        try {
            // Exceptions from dismissing an old dialog, for example one whose window is gone, are
            // ignored so that the new dialog is still built.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        }
        try {
            dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.one_button_dialog);

            // The dim amount only takes effect together with FLAG_DIM_BEHIND, added on the next
            // line.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.dimAmount = Data.DIALOG_DIM_AMOUNT;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // Back and outside taps cannot close it, so OK is the only way out, and it always
            // navigates.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView textMessage = (TextView) dialog.findViewById(R.id.tvInfo);
            // Lets long messages scroll inside the fixed dialog layout.
            textMessage.setMovementMethod(new ScrollingMovementMethod());
            textMessage.setText(message);
            Button btnOk = (Button) dialog.findViewById(R.id.tvYes);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Addresss.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches the profile and puts its address field into defaultAddress, which the address toggle
     * depends on. A failed call shows a popup and leaves defaultAddress unchanged.
     */
    public void getprofile(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String accesstoken = prefs.getString("access_token", "");
        if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            RestClient.getApiService().getprofile("bearer " + accesstoken, new Callback<String>() {
                private JSONObject jObj;

                @Override
                public void success(String json, Response response) {
                    Log.i("Server response", "response = " + json);
                    Data.dismissLoadingDialog();
                    try {
                        jObj = new JSONObject(json);
                        String responsecode = jObj.getString("response_code");
                        if (responsecode.equalsIgnoreCase("1")) {
                            // Requires response_obj to contain a string address; a missing key
                            // throws and leads to the generic popup in the catch below.
                            JSONObject profile = jObj.getJSONObject("response_obj");
                            String address = profile.getString("address");
                            defaultAddress.setText(address);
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
                        // Without an HTTP response, getResponse yields nothing to read, so the
                        // outer catch shows the generic message.
                        TypedByteArray errresponse = (TypedByteArray) error
                                .getResponse().getBody();  // get response body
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
            });
        }
    }
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }
}
