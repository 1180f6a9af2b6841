/*
 * Shows one kitchen's menu and builds a cart in the static menuData map, which is keyed by item
 * id. kitchenmenu requests the menu for HomeActivity.k_id. On a "1" response code it parses the
 * body into a Kitchenmenu, installs the adapter whose rows read that parsed object, fills the
 * header views and records the minimum order in the static price. Tapping a row's counter icon
 * adds that item with a quantity of one and bumps the badge. Checkout opens OrderReciept, which
 * reads and edits the same map, and onResume resyncs the badge from the map afterwards.
 */
package com.belnonor.hungerzones;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonor.hungerzones.Datastructures.OrderProcessing;
import com.belnonor.hungerzones.menu.Kitchenmenu;
import com.belnonor.hungerzones.retrofit.RestClient;
import com.belnonor.hungerzones.utils.AppStatus;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class Menu extends AppCompatActivity {

    RecyclerView listview;
    RecyclerView.Adapter mAdapter;

    RelativeLayout checkout;
    TextView kitchenName,orderTime,minimumOrder,kitchenName1;
    ImageView kitchenImage,backBtn;

    /**
     * Number of distinct items in the cart as shown on the badge. onResume resets it to
     * menuData.size(), and a row tap adds one only for a new key, so the two stay equal.
     */
    int counter = 0;
    /**
     * Quantity given to a newly added item; it is set to 1 right before each insert.
     */
    int items = 0;
    TextView count;

    /**
     * Minimum order value of the loaded kitchen, parsed from the API string. It is static so
     * OrderReciept can reject totals below it, and it keeps its previous value until a successful
     * load replaces it.
     */
    public static Double price = 0.0;
    /**
     * Parsed menu response. It is null until a successful load, so the adapter that reads it is
     * created only after it is assigned.
     */
    Kitchenmenu object;
    /**
     * Cart shared with OrderReciept: the item id as a string maps to that item's quantity, name
     * and price. Being static, it lives as long as the process, and this class never clears it.
     */
    public static Map<String, OrderProcessing> menuData = new HashMap<String, OrderProcessing>();

    /**
     * Filled from menuData on each checkout tap and never cleared here; the cart screen builds its
     * own list from the map instead.
     */
    ArrayList<OrderProcessing> order = new ArrayList<OrderProcessing>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_layout);
        listview = (RecyclerView) findViewById(R.id.listview);
        listview.setHasFixedSize(true);


        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        checkout = (RelativeLayout) findViewById(R.id.checkout);
        count = (TextView) findViewById(R.id.count);


        listview.setLayoutManager(mLayoutManager);
        kitchenName = (TextView) findViewById(R.id.kitchenName);
        orderTime = (TextView) findViewById(R.id.orderTime);
        minimumOrder = (TextView) findViewById(R.id.minimumOrder);
        kitchenImage = (ImageView) findViewById(R.id.kitchenImage);
        backBtn = (ImageView) findViewById(R.id.backBtn);
        count = (TextView) findViewById(R.id.count);
        kitchenName1 = (TextView) findViewById(R.id.kitchenName1);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Copies each cart entry into order. HashMap key order is unspecified, so the copy
                // follows no menu order.
                for (String key : menuData.keySet()) {
                    System.out.println("value:" + key);
                    System.out.println("value:" + menuData.get(key));

                    order.add(menuData.get(key));
                }
                // An empty cart stops here with an alert. Otherwise the cart screen opens and
                // reads menuData itself, since nothing is passed in the Intent.
                if(menuData.size() == 0) {
                    Data.alertPopup(Menu.this, "Please add items to cart.");
                }else {
                    Intent in = new Intent(Menu.this, OrderReciept.class);
                    startActivity(in);
                    overridePendingTransition(R.anim.right_in, R.anim.right_out);
                    for (String key : menuData.keySet()) {
                        System.out.println("value:" + key);
                        System.out.println("value:" + menuData.get(key));
                    }
                }
            }
        });


        // Starts the menu request. The list stays empty until the success callback sets an
        // adapter.
        kitchenmenu(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(menuData != null){
            Log.e("count",""+"="+menuData.size());
            // This runs on first start and on return from the cart screen, where items may have
            // been deleted from menuData, so counter and the badge are reset to the map's size.
            counter = menuData.size();
            count.setText("" + menuData.size());
        }
    }

    /**
     * Fetches the menu and fills the screen from it. The request goes out only when AppStatus
     * reports the device online; otherwise no call is made and no message is shown. Both callbacks
     * dismiss the loading dialog first and report any problem through Data.alertPopup.
     */
    public void kitchenmenu(final Activity activity) {

        Log.e("data", "==" + Data.uniqueDeviceId);
        Log.e("data", "==" + Data.deviceToken);
        Log.e("data", "==" + Data.appVersion);
        Log.e("data", "==" + Data.osVersion);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Token saved under access_token. When it is absent, the header becomes just "bearer ".
        String accesstoken = pref.getString("access_token", "");
        if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {

            RestClient.getApiService().kitchenmenu("bearer " + accesstoken, HomeActivity.k_id, new Callback<String>() {
                private JSONObject jObj;

                @Override
                public void success(String response, Response retrofitResponse) {
                    Log.i("Server response", "response = " + response);

                    Data.dismissLoadingDialog();
                    try {
                        // Any failure from here on (bad JSON, a missing key, a null field, a
                        // non-numeric minimum) lands in the catch below and shows the generic
                        // connection alert.
                        jObj = new JSONObject(response);
                        String respCode = jObj.getString("response_code");
                        // Success is a response_code of "1", compared ignoring case. Any other
                        // code shows the server's response_message.
                        if (respCode.equalsIgnoreCase("1")) {

                            Gson gson = new Gson();
                            object = gson.fromJson(response, Kitchenmenu.class);

                            // The adapter is created only after object is set, because every bind
                            // and getItemCount call reads it.
                            mAdapter = new SimpleAdapter();
                            listview.setAdapter(mAdapter);

                            kitchenName1.setText(object.getResponseObj().getKName());
                            kitchenName.setText(object.getResponseObj().getKAddress());
                            minimumOrder.setText("Min. Order: ₹"+object.getResponseObj().getKMiniOrder());


                            Picasso.with(Menu.this).load(object.getResponseObj().getKLogo()).into(kitchenImage);

                            // For a minimum order of "150", the label reads "Min. Order: ₹150" and
                            // price becomes 150.0. This parse runs after the adapter and header
                            // are set, so a non-numeric value still leaves the list showing while
                            // the alert appears.
                            price = Double.parseDouble(object.getResponseObj().getKMiniOrder());

                        } else {

                            String responseMsg = jObj.getString("response_message");
                            Data.alertPopup(activity, responseMsg);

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
                        // Reads the raw error body. With no HTTP response, as on a network
                        // failure, getResponse() is null and the outer catch shows the generic
                        // alert.
                        String json = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                        Log.i("json", "==" + json);

                        try {
                            // An error body that is not JSON, or that lacks response_message,
                            // falls back to the generic alert.
                            JSONObject jsonObject = new JSONObject(json);
                            String responseMsg = jsonObject.get("response_message").toString();

                            Data.alertPopup(activity, responseMsg);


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



    /**
     * Lists the entries of object.getResponseObj().getKMenu() by position; each row binds only its
     * name, its price and the counter icon.
     */
    public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.ViewHolder> {
        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public TextView itemprice;
            public TextView company;
            ImageView count;
            ImageView searchImage;
            RelativeLayout root;

            public ViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.itemname);
                itemprice = (TextView) itemView.findViewById(R.id.itemprice);
                count = (ImageView) itemView.findViewById(R.id.counter);
            }
        }

        List<String> mItems;


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_menu, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

            // Rows are bound by position i into the menu list, which is read fresh on each bind.
            viewHolder.name.setText(object.getResponseObj().getKMenu().get(i).getItemName());
            viewHolder.itemprice.setText("₹"+object.getResponseObj().getKMenu().get(i).getItemPrice());

            // Item ids are turned into strings because menuData is keyed by strings; the same key
            // is looked up first and then used for the insert.
            viewHolder.count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.e("menuData","==="+menuData.get(""+(object.getResponseObj().getKMenu().get(i).getItemId())));

                    // Only items not yet in the cart are added, with a count of one
                    if (menuData.get("" + (object.getResponseObj().getKMenu().get(i).getItemId())) == null) {
                        // counter is raised only here, for a new key. Tapping an item already in
                        // the cart changes neither the badge nor its quantity; quantities are
                        // edited on the cart screen.
                        counter++;
                        count.setText("" + counter);

                        // Pops the badge in from zero to full size around its centre over 300 ms,
                        // overshooting slightly before it settles.
                        ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                        scale.setDuration(300);
                        scale.setInterpolator(new OvershootInterpolator());
                        count.startAnimation(scale);
                        items =1;
                        // The entry is built from the id, the quantity "1", the name and the
                        // price. The arguments come in the same order OrderReciept uses when it
                        // rewrites entries.
                        menuData.put("" + (object.getResponseObj().getKMenu().get(i).getItemId()), new OrderProcessing("" + object.getResponseObj().getKMenu().get(i).getItemId(),"" + items,object.getResponseObj().getKMenu().get(i).getItemName(),object.getResponseObj().getKMenu().get(i).getItemPrice()));
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Row count equals the number of menu items in the parsed response.
            return object.getResponseObj().getKMenu().size();
        }
    }



}
