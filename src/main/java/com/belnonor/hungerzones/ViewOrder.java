/*
 * Shows the details of one order. On creation the activity binds its views, then requests the
 * order for Orderdetails.order_id using the stored access token. A response with response_code "1"
 * is mapped by Gson into object, whose kitchen, date, status code, bill figures and order id fill
 * the text views. Only then is SimpleAdapter attached, and it reads the item list from that same
 * object. Any other code, a failed request or an exception ends in a popup. The back button closes
 * the screen with a slide animation.
 */
package com.belnonor.hungerzones;

import android.app.Activity;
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
import android.widget.TextView;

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

public class ViewOrder extends AppCompatActivity {
    RecyclerView listview;
    ImageView backBtn;
    TextView kitchenName,date,address,contact,status,orderId,coupon,discount,total,title;
    RecyclerView.Adapter mAdapter;
    /**
     * Set only by a successful response in getView and read by SimpleAdapter on every call. It
     * stays null until then, so the adapter must not be attached earlier.
     */
    com.belnonor.hungerzones.Datastructures.ViewOrder.ViewOrder object;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_view_detail);
        backBtn = (ImageView) findViewById(R.id.back);
        listview = (RecyclerView)findViewById(R.id.listview);
        // Tells RecyclerView that changes to the adapter's contents do not change its own size, so
        // it can skip a full relayout.
        listview.setHasFixedSize(true);
        orderId = (TextView) findViewById(R.id.orderId);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
         kitchenName = (TextView) findViewById(R.id.kitchenName12);
        date = (TextView) findViewById(R.id.date);
        address = (TextView) findViewById(R.id.address);
        contact = (TextView) findViewById(R.id.contact);
        status = (TextView) findViewById(R.id.status);
        coupon = (TextView) findViewById(R.id.coupon);
        discount = (TextView) findViewById(R.id.discount);
        total = (TextView) findViewById(R.id.total);
        listview.setLayoutManager(mLayoutManager);
        title=(TextView)findViewById(R.id.title);
        title.setText("Order Details");

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Called after finish so the closing screen uses the left_in and left_out
                // animations instead of the default transition.
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        // Runs last, once every view field is bound, because the response callback writes to those
        // views.
        getView(ViewOrder.this);
    }

    public void getView(final Activity activity)
    {
        // An empty string is the default when no token is stored, which still sends a header of
        // just "Bearer ".
        String accesstoken= PreferenceManager.getDefaultSharedPreferences(this).getString("access_token","");
        Log.e("data","=="+Orderdetails.order_id);
        // When offline, no request is sent and no message is shown, so the views keep their layout
        // text.
        if(AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            RestClient.getApiService().vieworder("Bearer "+accesstoken,Orderdetails.order_id, new retrofit.Callback<String>() {
                private JSONObject jObj;


                @Override
                public void success(String s, Response response)
                {
                    Log.i("Server response","response = " + s);
                    Data.dismissLoadingDialog();
                    try
                    {
                        jObj = new JSONObject(s);

                        // Only "1", in any letter case, counts as success. getString throws if the
                        // key is missing, and that exception lands in the catch below.
                        if(jObj.getString("response_code").equalsIgnoreCase("1"))
                        {
                            final Gson gson = new Gson();
                            // The whole body is parsed a second time, now into typed classes, so
                            // the views and the adapter read getters instead of raw JSON.
                            object = gson.fromJson(s, com.belnonor.hungerzones.Datastructures.ViewOrder.ViewOrder.class);
                            title.setText("Order Details");
                            kitchenName.setText(object.getResponseObj().getKName());
                            address.setText(object.getResponseObj().getKAddress());
                            contact.setText(object.getResponseObj().getKContact());
                            // Server dates in yyyy-MM-dd form are shown as a two-digit day, a
                            // short month name and a four-digit year, using the default locale.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat NewFormat = new SimpleDateFormat("dd MMM yyyy");
                            try
                            {
                                Date myDate = sdf.parse(object.getResponseObj().getDate());
                                date.setText(NewFormat.format(myDate));
                            }
                            catch (ParseException e)
                            {
                                // An unparsable date leaves the date view unchanged, and the rest
                                // of the screen still fills in.
                                e.printStackTrace();
                            }
                            // Each of the six known codes maps to a label. Any other code leaves
                            // the status view unchanged, and a null code throws into the catch
                            // below.
                            if(object.getResponseObj().getOrderStatus().equalsIgnoreCase("P"))
                            {
                                status.setText("Status: Pending");
                            }
                            else if(object.getResponseObj().getOrderStatus().equalsIgnoreCase("PR"))
                            {
                                status.setText("Status: Preparing");
                            }
                            else if(object.getResponseObj().getOrderStatus().equalsIgnoreCase("OD"))
                            {
                                status.setText("Status: Out For Delivery");
                            }
                            else if(object.getResponseObj().getOrderStatus().equalsIgnoreCase("UD"))
                            {
                                status.setText("Status: Undelivered");
                            }
                            else if(object.getResponseObj().getOrderStatus().equalsIgnoreCase("DL"))
                            {
                                status.setText("Status: Delivered");
                            }
                            else if(object.getResponseObj().getOrderStatus().equalsIgnoreCase("RJ"))
                            {
                                status.setText("Status: Rejected");
                            }
                            coupon.setText("₹"+object.getResponseObj().getBill().getDiscount());
                            discount.setText("₹"+object.getResponseObj().getBill().getDiscount());
                            // The rupee sign is prefixed to the bill value as plain text.
                            total.setText("₹"+object.getResponseObj().getBill().getTotal());
                            orderId.setText("Order Id-"+object.getResponseObj().getOrderId());

                            // Created only after object is assigned, because the adapter's item
                            // count and bindings read object's order list.
                            mAdapter = new SimpleAdapter();
                            listview.setAdapter(mAdapter);
                        }
                        else
                        {
                            String msg = jObj.getString("response_message");
                            Data.alertPopup(activity, msg);
                        }
                    }
                    catch (Exception e)
                    {
                        // Any exception here, whether from JSON parsing, a missing key or a null
                        // field in the mapped object, ends in the same generic popup.
                        e.printStackTrace();
                        String msg = "Connection lost. Please try again later.";
                        Data.alertPopup(activity, msg);
                    }
                }

                @Override
                public void failure(RetrofitError error)
                {
                    Log.e("request fail", error.toString());
                    Data.dismissLoadingDialog();
                    // With no HTTP response, getResponse() returns null. The outer catch then
                    // shows the generic popup.
                    try
                    {
                        // The error body's bytes become a string in the platform default charset.
                        // A body that is not a TypedByteArray throws ClassCastException into the
                        // outer catch.
                        String json = new String(((TypedByteArray)error.getResponse().getBody()).getBytes());
                        Log.i("json", "==" + json);
                        try
                        {
                            JSONObject jObj = new JSONObject(json);
                            // get(...).toString() also accepts a non-string value. A missing key
                            // throws JSONException, which shows the generic message instead.
                            String msg_desc = jObj.get("response_message").toString();
                            Data.alertPopup(activity, msg_desc);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            String msg = "Connection lost. Please try again later.";
                            Data.alertPopup(activity, msg);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Data.alertPopup(activity, "Connection lost. Please try again later.");
                    }
                }
            });
        }
    }


    /**
     * Keeps no copy of the items. Every count and bind reads the outer object, so the rows reflect
     * whatever object holds at that moment.
     */
    public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.ViewHolder>
    {
        List<String> mItems;

        /**
         * Caches the two text views of one row so that binding does not look them up again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView  itemname, itemprice;

            public ViewHolder(View v) {
                super(v);
                itemname = (TextView) v.findViewById(R.id.itemname);
                itemprice = (TextView) v.findViewById(R.id.itemprice);
            }

        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            // Inflated with attachToRoot false because RecyclerView adds the row to its parent
            // itself.
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item_view_order, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;

        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            viewHolder.itemname.setText(object.getResponseObj().getOrder().get(i).getItemName());
            // Appending an empty string turns the price into text, so setText receives a String.
            viewHolder.itemprice.setText(object.getResponseObj().getOrder().get(i).getItemPrice()+"");
        }

        @Override
        public int getItemCount() {
            // Returns the size of the order list, so every position passed to onBindViewHolder
            // indexes an existing item.
            return object.getResponseObj().getOrder().size();
        }
    }
}
