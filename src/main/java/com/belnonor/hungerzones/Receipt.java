/*
 * Shows the order receipt screen. It lists the chosen items from Menu.menuData in a RecyclerView,
 * with a total, a discount and a discounted subtotal held as "₹"-prefixed label text. A coupon
 * entered with the Done key goes to the server through Retrofit. When the server accepts it, the
 * three labels take the server's amounts and the coupon field locks. Proceed reads the labels back
 * as numbers, checks them against Menu.price, copies the discount and subtotal into static fields,
 * and then starts Addresss.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonor.hungerzones.Datastructures.OrderProcessing;
import com.belnonor.hungerzones.retrofit.RestClient;
import com.belnonor.hungerzones.utils.AppStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class Receipt extends AppCompatActivity {
    TextView proceed;
    TextView title, editOrder;
    ImageView back;
    RecyclerView listView;
    EditText coupon;
    /**
     * Filled once in onCreate and read by position in SimpleAdapter. Its order is the row order on
     * screen.
     */
    ArrayList<OrderProcessing> processings = new ArrayList<>();
    TextView total, discount, subtotalWithDiscount;
    Double totalAmt = 0.0;


    RecyclerView.Adapter mAdapter;
    /**
     * couponcode is written only when the server answers with response_code "1". Otherwise it
     * keeps "" or a value from an earlier accepted coupon.
     */
    public static String discountamt = "",subtotalWithDiscountamt = "",couponcode="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_receipt);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        editOrder = (TextView) findViewById(R.id.editOrder);
        title.setText("Order Receipt");
        listView = (RecyclerView) findViewById(R.id.listView);

        total = (TextView) findViewById(R.id.total);
        discount = (TextView) findViewById(R.id.discount);
        subtotalWithDiscount = (TextView) findViewById(R.id.subtotalWithDiscount);
        coupon = (EditText) findViewById(R.id.coupon);
        proceed = (TextView) findViewById(R.id.proceed);
        // Enabled at start. A successful coupon disables it, so each screen instance accepts at
        // most one coupon.
        coupon.setEnabled(true);
        listView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(mLayoutManager);
        //Setting functionality for the back button

        back.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // overridePendingTransition runs right after finish so that the slide
                        // animation applies to this exit.
                        Receipt.this.finish();
                        Receipt.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);

                    }
                });
        // Behaves the same as back: it closes this screen and returns to the one that opened it.
        editOrder.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Receipt.this.finish();
                        Receipt.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);

                    }
                });

        // Rows follow the key iteration order of Menu.menuData. The list and the three summary
        // labels (from OrderReciept.totalAmt, with a zero discount) are filled once, in onCreate,
        // so only a coupon response changes the labels.
        for (String value : Menu.menuData.keySet()) {
            System.out.println("value:" + value);
            System.out.println("value:" + Menu.menuData.get(value));
            processings.add(Menu.menuData.get(value));

        }
        mAdapter = new SimpleAdapter();
        listView.setAdapter(mAdapter);
        // Concatenating a Double gives text such as "₹250.0". The proceed check later parses this
        // label back.
        total.setText("₹" + OrderReciept.totalAmt);
        discount.setText("₹" + "0");
        subtotalWithDiscount.setText("₹" + OrderReciept.totalAmt);


        proceed.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // The label text minus "₹" is the amount compared. For example, "₹250.0" gives
                // 250.0, and with Menu.price at 300 the alert shows. An amount equal to Menu.price
                // passes. After a coupon, this label holds the server's total_amount.
                if (Menu.price > (Double.parseDouble(total.getText().toString().replace("₹", "")))) {
                    Data.alertPopup(Receipt.this, "Order value less than minimum billing amount");
                } else {

                    // The static discountamt field takes the discount label's amount, without "₹".
                    // These statics are class-wide, so they outlive this activity instance.
                    discountamt = discount.getText().toString().replace("₹", "");
                    // Both statics are set before startActivity, so they hold this screen's
                    // amounts once Addresss starts.
                    subtotalWithDiscountamt = subtotalWithDiscount.getText().toString().replace("₹", "");

                    Intent address = new Intent(Receipt.this, Addresss.class);
                    startActivity(address);
                }
            }
        });


        coupon.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action applies the coupon. Returning false leaves the event
                // unconsumed, so the default Done handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    coupon(Receipt.this);
                }
                return false;
            }
        });
    }

    /**
     * Reads the stored access token, checks connectivity, then shows a loading dialog and sends
     * the request asynchronously. When offline, nothing is sent and no message is shown. The
     * activity argument receives the dialogs and popups.
     */
    public void coupon(final Activity activity) {
        //get access token from shared preference
        SharedPreferences objPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing token defaults to "", which sends a header of just "bearer ".
        String accesstoken = objPreferences.getString("access_token", "");

        if (AppStatus.getInstance(

                getApplicationContext())

                .isOnline(

                        getApplicationContext())) {
            Data.showLoadingDialog(activity, "Loading..");
            // The amount sent comes from OrderReciept.totalAmt, not from the total label, and is
            // converted to text by concatenation.
            RestClient.getApiService().applycoupon("bearer " + accesstoken, HomeActivity.k_id, OrderReciept.totalAmt + "", coupon.getText().toString(), new Callback<String>() {

                private JSONObject jObj;

                @Override
                public void success(String response, Response r) {
                    Log.i("Server response", "response = " + response);
                    // The dialog is dismissed before parsing, so it closes whichever branch
                    // follows.
                    Data.dismissLoadingDialog();

                    try {
                        jObj = new JSONObject(response);
                        // The code is compared as a string. "1" means the coupon was accepted; any
                        // other value counts as a rejection and shows the server's
                        // response_message.
                        if (jObj.getString("response_code").equalsIgnoreCase("1")) {
                            // The server amounts are written into the labels as they arrive. The
                            // proceed check parses the total label, so total_amount needs to be
                            // numeric there.
                            String total_amount     = jObj.getJSONObject("response_obj").getString("total_amount");
                            String discount_amount     = jObj.getJSONObject("response_obj").getString("discount_amount");
                            String order_amount     = jObj.getJSONObject("response_obj").getString("order_amount");

                            total.setText("₹" +total_amount );
                            discount.setText("₹" +discount_amount );
                            subtotalWithDiscount.setText("₹" +order_amount );
                            couponcode= coupon.getText().toString();
                            // Locking the field and swapping its background marks the coupon as
                            // applied and stops a second request for this screen.
                            coupon.setEnabled(false);
                            coupon.setBackgroundResource(R.drawable.discount_applied);


                        } else {

                            coupon.setBackgroundResource(R.drawable.discount_not_applied);
                            String msg = jObj.getString("response_message");

                            Data.alertPopup(activity, msg);

                        }
                    } catch (Exception ex) {
                        // This handles an unparsable body or a missing key, such as an absent
                        // response_obj, by showing the generic message.
                        ex.printStackTrace();
                        Data.alertPopup(activity, "Connection lost. Please try again later.");

                    }

                }

                @Override
                public void failure
                        (RetrofitError error) {
                    // The failure path also closes the dialog first, then tries to show the
                    // server's own message from the error body.
                    Log.e("request fail", error.toString());
                    Data.dismissLoadingDialog();
                    String json = null;
                    try {
                        // On a network failure with no HTTP response, getResponse() is null. The
                        // outer catch then shows the generic popup.
                        json = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                        Log.i("json", "==" + json);
                        JSONObject jObj = null;
                        try {
                            // get throws JSONException when response_message is absent, so that
                            // case also ends in the generic message.
                            jObj = new JSONObject(json);
                            String msg = jObj.get("response_message").toString();

                            Data.alertPopup(activity, msg);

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
     * Rows come from the outer processings list, so the adapter shows whatever onCreate put there.
     */
    public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.ViewHolder> {


        List<String> mItems;


        @Override

        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            // attachToRoot is false because RecyclerView attaches row views itself. The parent is
            // still passed so the layout params resolve.
            View v = LayoutInflater.from(viewGroup.getContext())

                    .inflate(R.layout.list_item_recept, viewGroup, false);

            ViewHolder viewHolder = new ViewHolder(v);

            return viewHolder;

        }


        @Override

        public void onBindViewHolder(ViewHolder viewHolder, final int i) {

            viewHolder.name.setText(processings.get(i).ItemName);
            // The line price is ItemCount times Price, both parsed as doubles. For example, "2"
            // and "120" show "₹240.0".
            viewHolder.itemprice.setText("₹" + Double.parseDouble(processings.get(i).ItemCount) * Double.parseDouble(processings.get(i).Price));
            viewHolder.count.setText(processings.get(i).ItemCount);


        }


        @Override

        public int getItemCount() {

            // The row count follows processings.size(), which matches the indexes used in
            // onBindViewHolder.
            return processings.size();

        }


        /**
         * Each holder looks up its three TextViews once per inflated row, and every later bind
         * reuses them.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            public TextView name;
            public TextView itemprice;
            public TextView count;

            RelativeLayout root;
            ImageView searchImage;


            public ViewHolder(View itemView) {

                super(itemView);

                name = (TextView) itemView.findViewById(R.id.itemname);
                itemprice = (TextView) itemView.findViewById(R.id.fare);
                count = (TextView) itemView.findViewById(R.id.itemcount);


            }

        }

    }
}
