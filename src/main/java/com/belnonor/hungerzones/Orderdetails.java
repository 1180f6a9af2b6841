/*
 * Shows the orders recorded for the user whose access token is saved and opens one when its row is
 * tapped. onCreate sets up the list and calls getOrderHistory. That method sends the token as a
 * bearer header. When the reply's response_code is "1", Gson parses the body into the shared
 * object field, and an adapter is attached in every case where the reply parses. SimpleAdapter
 * reads every row from that field, so it only shows data once the callback has run. Tapping a row
 * copies its order id into the static order_id and then starts ViewOrder.
 */
package com.belnonor.hungerzones;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonor.hungerzones.Datastructures.OrderHistory.Orderhistory;
import com.belnonor.hungerzones.retrofit.RestClient;
import com.belnonor.hungerzones.utils.AppStatus;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class Orderdetails extends AppCompatActivity {
    ImageView backBtn;
    RecyclerView listview;
    RecyclerView.Adapter mAdapter;
    TextView coupon, contact, address, date, status, total, kitchenName, discount, title;
    /**
     * Parsed order history. It is null until a reply with response_code "1" arrives and stays null
     * after any other outcome, which getItemCount treats as an empty list.
     */
    Orderhistory object;

    /**
     * Id of the last tapped row, held as text and set just before ViewOrder starts. Being static,
     * it outlives this activity instance.
     */
    public static String order_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_details);
        backBtn = (ImageView) findViewById(R.id.back);
        listview = (RecyclerView) findViewById(R.id.orderDetail);
        // Tells the RecyclerView that item changes never resize the view itself, so it can skip a
        // layout pass.
        listview.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        listview.setLayoutManager(mLayoutManager);

        title = (TextView) findViewById(R.id.title);

        title.setText("Order Details");
        // Starts the request. The list has no adapter until its callback runs, and nothing is
        // requested when the device is offline.
        getOrderHistory(Orderdetails.this);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Leaves with the left slide, the reverse of the right slide used when a row opens
                // ViewOrder.
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
    }

    /**
     * Binds each row straight from the outer object field; the position i is the index into
     * getResponseObj().
     */
    public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.ViewHolder> {

        List<String> mItems;

        public SimpleAdapter() {
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public TextView orderidTV, deliverystatus, kitchennameTV, order_history_dateTV, Phone, amountTxt;
            LinearLayout neworderLL;

            public ViewHolder(View itemView) {
                super(itemView);

                orderidTV = (TextView) itemView.findViewById(R.id.orderidTV);
                kitchennameTV = (TextView) itemView.findViewById(R.id.kitchennameTV);
                order_history_dateTV = (TextView) itemView.findViewById(R.id.order_history_dateTV);
                deliverystatus = (TextView) itemView.findViewById(R.id.deliverystatus);
                Phone = (TextView) itemView.findViewById(R.id.Phone);
                neworderLL = (LinearLayout) itemView.findViewById(R.id.neworderLL);
                amountTxt = (TextView) itemView.findViewById(R.id.amountTxt);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item_order_details, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }


        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            // Prefixing an empty string hands the order id to setText as text, whatever type
            // getOrderId returns.
            viewHolder.orderidTV.setText("" + object.getResponseObj().get(i).getOrderId());

            // Maps the server's status code to a label, ignoring case, so "dl" and "DL" both show
            // Delivered. A code outside these six sets no status text for the row.
            if (object.getResponseObj().get(i).getOrderStatus().equalsIgnoreCase("P"))
                viewHolder.deliverystatus.setText("Pending");
            else if (object.getResponseObj().get(i).getOrderStatus().equalsIgnoreCase("PR"))
                viewHolder.deliverystatus.setText("Preparing");
            else if (object.getResponseObj().get(i).getOrderStatus().equalsIgnoreCase("OD"))
                viewHolder.deliverystatus.setText("Out For Delivery");
            else if (object.getResponseObj().get(i).getOrderStatus().equalsIgnoreCase("UD"))
                viewHolder.deliverystatus.setText("Undelivered");
            else if (object.getResponseObj().get(i).getOrderStatus().equalsIgnoreCase("DL"))
                viewHolder.deliverystatus.setText("Delivered");
            else if (object.getResponseObj().get(i).getOrderStatus().equalsIgnoreCase("RJ"))
                viewHolder.deliverystatus.setText("Rejected");

            viewHolder.kitchennameTV.setText(object.getResponseObj().get(i).getKName());

            // Rewrites the server's yyyy-MM-dd text as day, short month name and year. Both
            // formats use the device's default locale, so month names follow it.
            SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat targetFormat2 = new SimpleDateFormat("dd MMM yyyy");
            Date date = null;
            try {
                // parse reads from the start of the string and ignores anything after a valid
                // date, so a value with a trailing time still parses. Text that fails to parse
                // leaves the date view unset and only prints the trace.
                date = targetFormat.parse(object.getResponseObj().get(i).getDate());
                viewHolder.order_history_dateTV.setText(targetFormat2.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }


            viewHolder.Phone.setText(object.getResponseObj().get(i).getKNumber());
            viewHolder.amountTxt.setText(object.getResponseObj().get(i).getBill().getSubTotal());


            viewHolder.neworderLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read when the row is tapped, not when it is bound. i is final so
                    // the listener can capture it.
                    order_id = "" + object.getResponseObj().get(i).getOrderId();

                    Intent in = new Intent(Orderdetails.this, ViewOrder.class);
                    startActivity(in);
                    overridePendingTransition(R.anim.right_in, R.anim.right_out);
                }
            });
        }

        @Override
        public int getItemCount() {
            // object stays null when the server answered with an error code
            if (object == null) {
                return 0;
            }
            // One row per order in the parsed response.
            return object.getResponseObj().size();
        }
    }

    /**
     * Fetches the order history. activity only hosts the alert popups. The token is read from
     * default shared preferences, is empty when none is stored, and is sent as "bearer " followed
     * by the token.
     */
    public void getOrderHistory(final Activity activity) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String accesstoken = pref.getString("access_token", "");
        // When offline, no request is made and no message is shown.
        if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            RestClient.getApiService().orderhistory("bearer " + accesstoken, new retrofit.Callback<String>() {
                private JSONObject jObj;

                @Override
                public void success(String response, Response response2) {
                    Log.i("Server response", "response = " + response);
                    Data.dismissLoadingDialog();
                    try {
                        jObj = new JSONObject(response);
                        // getString turns a numeric code into text, so both 1 and "1" pass this
                        // check.
                        if (jObj.getString("response_code").equalsIgnoreCase("1")) {
                            Gson gson = new Gson();
                            // Gson parses the whole raw body again into Orderhistory, replacing
                            // any earlier value.
                            object = gson.fromJson(response, Orderhistory.class);
                        } else {
                            String message = jObj.getString("response_message");
                            Data.alertPopup(activity, message);
                        }

                        // Attached after both branches, so an error reply still leaves an adapter
                        // that reports zero rows.
                        mAdapter = new SimpleAdapter();
                        listview.setAdapter(mAdapter);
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

}
