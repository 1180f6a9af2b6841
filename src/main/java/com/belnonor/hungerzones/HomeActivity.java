/*
 * Shows a home screen that lists kitchens fetched from a server, with a drawer whose rows open
 * other screens. onCreate wires the click handlers and copies the device's last known network
 * position into Data.latitude and Data.longitude. It then calls listkitchen, which sends those
 * coordinates with a bearer token. Typing in the search box calls searchkitchen instead, once the
 * text reaches three characters. Both request callbacks parse the reply into the shared field
 * object with Gson and install a new SimpleAdapter, which reads that field on every bind and
 * count. A row tap stores the kitchen id in the static k_id before opening Menu.
 */
package com.belnonor.hungerzones;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonor.hungerzones.Datastructures.Listkitchen;
import com.belnonor.hungerzones.Datastructures.ResponseObj;
import com.belnonor.hungerzones.retrofit.RestClient;
import com.belnonor.hungerzones.utils.AppStatus;
import com.belnonor.hungerzones.utils.RoundedCornersTransformation;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private LayoutInflater inflater;
    private ArrayList<View> viewsList;
    NavigationView navigationView;
    LinearLayout orderlinear,location,profile,contactus,resturants, info, notification;
    ImageView locationbtn, search;
    RecyclerView listview;
    RecyclerView.Adapter mAdapter;
    /**
     * Last parsed server reply; each successful listkitchen or searchkitchen response replaces it,
     * and SimpleAdapter reads it directly instead of keeping its own copy.
     */
    Listkitchen object;
    EditText searchHotels;
    /**
     * Static, so its value outlives this activity instance; each row tap overwrites it.
     */
    public static String k_id = "";
    /**
     * Kept only so alertPopup can dismiss the previous dialog before showing a new one.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Zero resources for both directions turn off the window animation when this screen first
        // appears.
        overridePendingTransition(0,0);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        orderlinear=(LinearLayout)findViewById(R.id.orderlinear);
        resturants=(LinearLayout)findViewById(R.id.resturants);
        locationbtn=(ImageView) findViewById(R.id.locationbtn);
        listview=(RecyclerView)findViewById(R.id.listView);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of the parent.
        listview.setHasFixedSize(true);
        contactus=(LinearLayout) findViewById(R.id.contactus);
        location=(LinearLayout)findViewById(R.id.location);
        info = (LinearLayout) findViewById(R.id.info);
        notification=(LinearLayout)findViewById(R.id.notification);
        search=(ImageView) findViewById(R.id.search);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        listview.setLayoutManager(mLayoutManager);
        searchHotels=(EditText) findViewById(R.id.searchHotels);
        profile=(LinearLayout)findViewById(R.id.profile);
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iin=new Intent(HomeActivity.this,Profile.class);
                startActivity(iin);
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });
        orderlinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ne= new Intent(HomeActivity.this,Orderdetails.class);
                startActivity(ne);
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });
        contactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ne= new Intent(HomeActivity.this,Contact.class);
                startActivity(ne);
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ne= new Intent(HomeActivity.this,Location.class);
                startActivity(ne);
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ne= new Intent(HomeActivity.this,Notification.class);
                startActivity(ne);
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });
        locationbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ne= new Intent(HomeActivity.this,Location.class);
                startActivity(ne);
                overridePendingTransition(R.anim.right_in, R.anim.right_out);

            }
        });
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ne= new Intent(HomeActivity.this,Information.class);
                startActivity(ne);
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });
        resturants.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerLayout mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
                mDrawerLayout.closeDrawers();

            }
        });
        // Each edit triggers a request, so the list tracks the text as it is typed.
        searchHotels.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                // Example: typing "pi" reloads the full listing, "piz" searches for "piz", and
                // deleting back to "pi" reloads the full listing again.
                if(text.length()>=3){
                    searchkitchen(HomeActivity.this,text.toString());
                }else{
                    listkitchen(HomeActivity.this);
                }
            }
        });
        // Initial load, filtered by the device's last known position.
        try {
            // getLastKnownLocation returns null when no fix is cached, and getLatitude then
            // throws; a missing location permission throws as well. Either way the catch below
            // leaves Data.latitude and Data.longitude with the values they already held.
            android.location.Location here = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            Data.latitude = here.getLatitude();
            Data.longitude = here.getLongitude();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the location block so the request carries the coordinates just read, when
        // there were any.
        listkitchen(this);

        // Filled only by MyPagesAdapter.instantiateItem.
        viewsList = new ArrayList<>();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer; syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        inflater = getLayoutInflater();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Blank until the geocoded city name is set further down.
        getSupportActionBar().setTitle("");
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the text watcher, the button sends the text whatever its length,
                // including an empty string.
                searchkitchen(HomeActivity.this, searchHotels.getText().toString());
            }
        });
        try {
            Geocoder gcd = new Geocoder(this, Locale.getDefault());
            // A blocking lookup on the main thread using whatever Data.latitude and Data.longitude
            // hold; at most one result is asked for, and an IOException from the geocoder service
            // skips the title update.
            final List<Address> addresses = gcd.getFromLocation(Data.latitude,Data.longitude, 1);
            Handler handler=new Handler();
            // The addresses are already resolved here; only setting the title waits the 1000 ms
            // delay.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (addresses != null && addresses.size() > 0) {
                        String city = addresses.get(0).getAddressLine(1);
                        getSupportActionBar().setTitle(city);
                    }
                }
            },1000);


        } catch (IOException e1) {
            e1.printStackTrace();
        }


    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each time this screen returns to the foreground, Menu.menuData is emptied and
        // OrderReciept.totalAmt is zeroed. The total is reset only when menuData exists.
        if (Menu.menuData!=null) {
            Menu.menuData.clear();
            OrderReciept.totalAmt = 0.00;
        }
    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; it leaves the activity only when the drawer is already
        // shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Every drawer menu item only closes the drawer; the screens are opened by the
        // LinearLayout click listeners set in onCreate.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * A pager with exactly three pages, each inflated from content_home and labelled "Hello" plus
     * its position, giving "Hello0", "Hello1" and "Hello2".
     */
    class MyPagesAdapter extends PagerAdapter {
        ImageView logo,logo2;
        int size=0;
        @Override
        public int getCount() {
            return 3;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = inflater.inflate(R.layout.content_home, null);
            // Pages are appended to viewsList on every instantiate and are not removed in
            // destroyItem.
            viewsList.add(page);



            TextView serviceName1Txt = (TextView) page.findViewById(R.id.text);

            // If the inflated page has no R.id.text view, findViewById gives null and the
            // swallowed exception leaves the page unlabelled.
            try {
                serviceName1Txt.setText("Hello" + position);
            }catch(Exception e){

            }

            ((ViewPager) container).addView(page, position);
            return page;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }
    /**
     * Rows come straight from the outer field object on each bind and count, so it must be
     * assigned before this adapter is installed.
     */
    public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.ViewHolder> {
        List<String> mItems;
        /** The last bound position: a row below it enters from the bottom, one above from the top. */
        int lastPosition = -1;
        @Override
        public SimpleAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_home, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }
        @Override
        public void onBindViewHolder(SimpleAdapter.ViewHolder viewHolder, final int i) {
            // Each field is read by position i from object's response list, which must be non-null
            // and hold at least getItemCount entries.
            viewHolder.name.setText(object.getResponseObj().get(i).getKName());
            viewHolder.address.setText(object.getResponseObj().get(i).getKAddress());
            Picasso.with(HomeActivity.this).load(object.getResponseObj().get(i).getKLogo()).transform(new RoundedCornersTransformation(30, 30)).into(viewHolder.logo);
            // Every flag sets visibility in both branches because holders are recycled; without
            // the else branch a reused row would keep the previous kitchen's icons.
            if(object.getResponseObj().get(i).getIsCard().equalsIgnoreCase("1")){
                viewHolder.card.setVisibility(View.VISIBLE);
            }else{
                viewHolder.card.setVisibility(View.GONE);
            }
            // isDiscount is compared as the int 1, while the other flags are compared as the text
            // "1", ignoring case.
            if(object.getResponseObj().get(i).getIsDiscount()==1){
                viewHolder.discount.setVisibility(View.VISIBLE);
                viewHolder.imdisc.setVisibility(View.VISIBLE);
            }else{
                viewHolder.discount.setVisibility(View.GONE);
                viewHolder.imdisc.setVisibility(View.GONE);
            }
            // Only "Y", in any case, hides the closed overlay; any other value shows it.
            if(object.getResponseObj().get(i).getIsActive().equalsIgnoreCase("Y")){
                viewHolder.closed.setVisibility(View.GONE);
            }else{
                viewHolder.closed.setVisibility(View.VISIBLE);
            }
            if(object.getResponseObj().get(i).getIsNight().equalsIgnoreCase("1")){
                viewHolder.night.setVisibility(View.VISIBLE);
                viewHolder.imnight.setVisibility(View.VISIBLE);
            }else{
                viewHolder.night.setVisibility(View.GONE);
                viewHolder.imnight.setVisibility(View.GONE);
            }
            if(object.getResponseObj().get(i).getIsNonveg().equalsIgnoreCase("1")){
                viewHolder.nonveg.setVisibility(View.VISIBLE);
                viewHolder.imnonveg.setVisibility(View.VISIBLE);
            }else{
                viewHolder.nonveg.setVisibility(View.GONE);
                viewHolder.imnonveg.setVisibility(View.GONE);
            }
            if(object.getResponseObj().get(i).getIsVeg().equalsIgnoreCase("1")){
                viewHolder.veg.setVisibility(View.VISIBLE);
                viewHolder.imveg.setVisibility(View.VISIBLE);
            }else{
                viewHolder.veg.setVisibility(View.GONE);
                viewHolder.imveg.setVisibility(View.GONE);
            }
            // Example: with lastPosition -1 the first row 0 slides up from the bottom; scrolling
            // down binds 5 after 4 (up from bottom), and scrolling back binds 2 after 8 (down from
            // top).
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), (i > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            viewHolder.card_view.startAnimation(animation);
            lastPosition = i;


            // The listener captures i as it was at bind time.
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // k_id is overwritten before the active check, so tapping a closed kitchen
                    // also changes it.
                    k_id=object.getResponseObj().get(i).getKId();
                    if(object.getResponseObj().get(i).getIsActive().equalsIgnoreCase("Y")) {
                        Intent in = new Intent(HomeActivity.this, Menu.class);
                        startActivity(in);
                        overridePendingTransition(R.anim.right_in, R.anim.right_out);
                    }
                    else{
                        // Uses Data.alertPopup, not this class's own alertPopup.
                        Data.alertPopup(HomeActivity.this,"Sorry, this kitchen is not accepting orders right now.");
                    }





                }
            });

        }
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Stops any running entry animation so a recycled card does not carry it into its next
            // bind.
            holder.card_view.clearAnimation();
        }
        @Override
        public int getItemCount() {
            // Throws if object or its response list is null, which is why the adapter is only
            // created after object is assigned.
            return object.getResponseObj().size();
        }
        /**
         * Looks up every row view once per holder so that binding does not repeat findViewById.
         */
        class ViewHolder extends RecyclerView.ViewHolder{

            public TextView name,company,address;
            ImageView logo,imnight,imdisc,imveg,imnonveg,nonveg,discount,card,night,veg;
            CardView card_view;

            RelativeLayout root,closed;

            public ViewHolder(View itemView) {
                super(itemView);
                name=(TextView)itemView.findViewById(R.id.txtNameHotel);
                address=(TextView)itemView.findViewById(R.id.hotelDescription);
                logo=(ImageView)itemView.findViewById(R.id.imageHotel);
                root=(RelativeLayout)itemView.findViewById(R.id.root);
                card=(ImageView)itemView.findViewById(R.id.card);
                night=(ImageView)itemView.findViewById(R.id.night);
                card_view=(CardView)itemView.findViewById(R.id.card_view);
                nonveg=(ImageView)itemView.findViewById(R.id.nonveg);
                veg=(ImageView)itemView.findViewById(R.id.veg);
                discount=(ImageView)itemView.findViewById(R.id.discount);
                imdisc=(ImageView)itemView.findViewById(R.id.imdisc);
                imnonveg=(ImageView)itemView.findViewById(R.id.imnonveg);
                imnight=(ImageView)itemView.findViewById(R.id.imnight);
                imveg=(ImageView)itemView.findViewById(R.id.imveg);
                closed=(RelativeLayout)itemView.findViewById(R.id.closed);
            }

        }

    }

    /**
     * Does nothing when AppStatus reports the device offline: no request and no popup. With no
     * stored token the header becomes just "bearer ". Coordinates go as text, so 12.5 is sent as
     * "12.5".
     */
    public void listkitchen(final Activity activity) {
        Log.e("data", "==" + Data.uniqueDeviceId);
        Log.e("data", "==" + Data.deviceToken);
        Log.e("data", "==" + Data.appVersion);
        Log.e("data", "==" + Data.osVersion);
        String accesstoken = PreferenceManager.getDefaultSharedPreferences(this).getString("access_token", "");
        if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            RestClient.getApiService().listkitchen("bearer " + accesstoken,"" + Data.latitude, "" + Data.longitude, new retrofit.Callback<String>() {
                private JSONObject jObj;
                @Override
                public void success(String response, Response arg1) {
                    Log.i("Server response", "response = " + response);
                    // The loading dialog is dismissed on both success and failure.
                    Data.dismissLoadingDialog();
                    try {
                        jObj = new JSONObject(response);
                        Gson gson = new Gson();
                        // The list is rebuilt before response_code is checked. A reply whose code
                        // is not "1" still replaces the list with whatever Gson parsed. A parse
                        // error keeps the old list and shows the generic popup.
                        object = gson.fromJson(response,Listkitchen.class);
                        mAdapter=new SimpleAdapter();
                        listview.setAdapter(mAdapter);


                        // A code of "1" needs no further action; any other code shows the server's
                        // response_message.
                        if (jObj.getString("response_code").equalsIgnoreCase("1")) {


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
                        String json = null;


                            // Only works for responses whose body is a TypedByteArray. With no
                            // HTTP response at all, getResponse() is null, and the outer catch
                            // shows the generic popup.
                            json = new String(
                                    ((TypedByteArray) error.getResponse().getBody())
                                            .getBytes());

                        // Logs the raw error body before it is parsed.
                        Log.i("json", "==" + json);
                        JSONObject jsonObject;

                        try {
                            // A body that is not JSON, or one without response_message, raises
                            // JSONException and shows the generic popup.
                            jsonObject = new JSONObject(json);

                            String message = jsonObject.get("response_message").toString();
                            Data.alertPopup(activity, message);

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
     * Same request flow and reply handling as listkitchen, but sends the search text in place of
     * the coordinates, so results do not depend on location.
     */
    public void searchkitchen(final Activity activity, String name ) {
        Log.e("data", "==" + Data.uniqueDeviceId);
        Log.e("data", "==" + Data.deviceToken);
        Log.e("data", "==" + Data.appVersion);
        Log.e("data", "==" + Data.osVersion);
        String accesstoken = PreferenceManager.getDefaultSharedPreferences(this).getString("access_token", "");
        if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            RestClient.getApiService().searchkitchen("bearer " + accesstoken, name, new retrofit.Callback<String>() {
                private JSONObject jObj;
                @Override
                public void success(String response, Response arg1) {
                    Log.i("Server response", "response = " + response);
                    Data.dismissLoadingDialog();
                    try {
                        jObj = new JSONObject(response);
                        Gson gson = new Gson();
                        object = gson.fromJson(response,Listkitchen.class);
                        mAdapter=new SimpleAdapter();
                        listview.setAdapter(mAdapter);
                        // As in listkitchen, the adapter is already replaced before this code
                        // check runs.
                        if (jObj.getString("response_code").equalsIgnoreCase("1")) {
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
                        String json = null;


                            // Casting to TypedByteArray needs an HTTP response; with none,
                            // getResponse() is null and the outer catch shows the generic popup.
                            json = new String(
                                    ((TypedByteArray) error.getResponse().getBody())
                                            .getBytes());

                        Log.i("json", "==" + json);
                        JSONObject jsonObject;

                        try {
                            jsonObject = new JSONObject(json);

                            String message = jsonObject.get("response_message").toString();
                            Data.alertPopup(activity, message);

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
     * Finds the search box by id and attaches a further watcher that lowercases its text in the
     * default locale after each edit.
     */
    private void doSearch(){
        final EditText et = (EditText) findViewById(R.id.searchHotels);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String filterText = et.getText().toString().toLowerCase(Locale.getDefault());
            }
        });
    }



    /**
     * Shows one message dialog at a time: any dialog still showing from an earlier call is
     * dismissed first. Errors from that dismissal are ignored.
     */
    public void alertPopup(final Activity activity, final String message) {

        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();

            }
        } catch (Exception e) {
        }
        try {

            // The field now owns the new dialog, so the next call can dismiss it.
            dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.two_button_dialog);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = Data.DIALOG_DIM_AMOUNT;
            // FLAG_DIM_BEHIND is what makes the dimAmount set above take effect.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Neither back nor a touch outside closes the dialog; only views inside the
            // two_button_dialog layout can.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView textMessage = (TextView) dialog.findViewById(R.id.tvInfo);
            // Lets a long message scroll inside the TextView instead of being cut off.
            textMessage.setMovementMethod(new ScrollingMovementMethod());
            textMessage.setText(message);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
