/*
 * Lets the user pick a city and a sector, then fetches and lists the kitchens for that pair.
 * onCreate wires both spinners and calls getlocations, whose reply fills `sec` and the city
 * spinner. Picking a city fills the sector spinner from that city's sector array. Picking a sector
 * calls kitchenlocation with the shared `city` and `sectors` fields; its reply is parsed into
 * `object` and a new SimpleAdapter draws rows straight from `object`. Both requests run only when
 * AppStatus reports the device online, and each uses the "access_token" stored in the default
 * shared preferences.
 */
package com.belnonor.hungerzones;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnonor.hungerzones.Datastructures.Listkitchen;
import com.belnonor.hungerzones.Datastructures.ResponseObj;
import com.belnonor.hungerzones.Datastructures.Sector;
import com.belnonor.hungerzones.retrofit.RestClient;
import com.belnonor.hungerzones.utils.AppStatus;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * The OnItemSelectedListener methods this class implements are empty; each spinner gets its own
 * anonymous listener in onCreate instead.
 */
public class Location extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * One Sector per city from the last locations reply, in server order, so a city spinner
     * position is an index into this list; a position equal to its size is the "City" hint.
     */
    ArrayList<Sector> sec = new ArrayList<Sector>();
    Spinner citySpinner, sector;
    /**
     * Query values for kitchenlocation: city changes only when a real city is picked, and sectors
     * holds the sector spinner text without its "Sector " prefix.
     */
    String city ="", sectors = "";
    RecyclerView listview;
    RecyclerView.Adapter mAdapter;
    /**
     * Last parsed kitchen reply; SimpleAdapter reads it on every bind and count, so it must be set
     * before an adapter is attached to listview.
     */
    Listkitchen object;
    TextView title, textextra;
    ImageView backBtn;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_location);
        // Zero resource ids turn off the enter transition animation for this screen.
        this.overridePendingTransition(0, 0);
        citySpinner = (Spinner) findViewById(R.id.citySpinner);
        sector = (Spinner) findViewById(R.id.sector);
        // The call returns at once; the city spinner is filled later, when the reply arrives, by
        // which time the listeners below are attached.
        getlocations(this);

        textextra = (TextView) findViewById(R.id.textextra);

        listview = (RecyclerView) findViewById(R.id.listview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        listview.setLayoutManager(mLayoutManager);
        backBtn = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        title.setText("Location");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                overridePendingTransition(0, 0);
            }
        });
        sector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Strips the display prefix, e.g. "Sector 17" becomes "17", which is what
                // kitchenlocation sends.
                sectors = sector.getSelectedItem().toString().replace("Sector ", "");
                // Every sector selection starts a new kitchen request using the city currently
                // stored in the city field.
                kitchenlocation(Location.this, "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e("str", "==" + position);
                // The hint "City" sits right after the real cities, so this position means no city
                // is chosen: the sector spinner gets only a "Sector" placeholder and city keeps
                // its old value.
                if (sec.size() == position) {
                    List<String> list = new ArrayList<String>();
                    list.add("Sector");
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Location.this,
                            android.R.layout.simple_spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.layout);
                    sector.setAdapter(adapter);
                } else {
                    List<String> list = new ArrayList<String>();
                    // The chosen city's sector array is turned into its text form and its brackets
                    // are removed; if that text is ["12","14"], splitting on commas and dropping
                    // quotes below yields "Sector 12" and "Sector 14".
                    String str = sec.get(position).sector.toString().replace("[", "").replace("]", "");
                    ArrayList<String> aList = new ArrayList<String>(Arrays.asList(str.split(",")));
                    for (int i = 0; i < aList.size(); i++) {
                        System.out.println(" -->" + aList.get(i));
                        list.add("Sector " + aList.get(i).replace("\"", ""));
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Location.this,
                            android.R.layout.simple_spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.layout);
                    sector.setAdapter(adapter);
                    // This is the only place city is set, so it always names a city whose sectors
                    // are now in the sector spinner.
                    city = citySpinner.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void getlocations(final Activity activity) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // With no stored token the header is sent as "Bearer " followed by nothing.
        String accesstoken = sharedPref.getString("access_token", "");
        // When offline no request is made and nothing is shown to the user.
        if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            RestClient.getApiService().getlocations("Bearer "+accesstoken, new Callback<String>() {

                private JSONObject jObj;

                @Override
                public void success(String response, Response r) {
                    Log.i("Server response", "response = " + response);
                    Data.dismissLoadingDialog();
                    String msg ="";
                    ArrayList<String> str = new ArrayList<>();
                    try {
                        jObj = new JSONObject(response);
                        String responseCode = jObj.getString("response_code");
                        // Cleared before the response code is checked, so a reply with a code
                        // other than "1" leaves sec empty rather than holding old cities.
                        if (sec.size() > 0) {
                            sec.clear();
                        }
                        if (responseCode.equalsIgnoreCase("1")) {
                            JSONArray response_obj = jObj.getJSONArray("response_obj");
                            for(int i =0; i<response_obj.length();i++){
                                JSONObject sector = response_obj.getJSONObject(i);
                                // Each entry keeps its city name and raw sector array together, at
                                // the same index as the name added to str.
                                sec.add(new Sector(sector.getString("city"),sector.getJSONArray("sector")));
                                str.add(sector.getString("city"));

                            }
                            // Hint entry, selected initially and hidden from the dropdown
                            str.add("City");
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(Location.this,
                                    android.R.layout.simple_spinner_item, str) {
                                @Override
                                public int getCount() {
                                    // Reporting only sec.size() items keeps the trailing "City"
                                    // hint out of the dropdown; e.g. with 3 cities str has 4
                                    // entries but the dropdown shows 3.
                                    return sec.size(); // Truncate the list
                                }
                            };
                            adapter.setDropDownViewResource(R.layout.layout);
                            citySpinner.setAdapter(adapter);
                            // Selects the hint at index sec.size(), e.g. index 3 for 3 cities, so
                            // the spinner starts on "City" and the city listener takes its hint
                            // branch.
                            citySpinner.setSelection(str.size()-1);


                        } else {
                            // Any code other than "1" shows the server's response_message in a
                            // popup.
                            msg = jObj.getString("response_message");
                            Data.alertPopup(activity, msg);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        Data.alertPopup(activity, "Connection lost. Please try again later.");
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e("request fail", error.toString());
                    Data.dismissLoadingDialog();
                    try {
                        // When no HTTP response exists, getResponse() is null. The outer catch
                        // then shows the generic popup.
                        String json = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                        Log.i("json", "==" + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // The server's own message is shown when the error body is JSON with
                            // response_message; other JSON errors fall to the inner catch.
                            String error_message = jsonObject.get("response_message").toString();
                            Data.alertPopup(activity, error_message);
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

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Reads the token and the current city and sectors fields at call time; the name argument is
     * not used in the request.
     */
    public void kitchenlocation(final Activity activity, String name) {
        Log.e("data", "==" + Data.uniqueDeviceId);
        Log.e("data", "==" + Data.deviceToken);
        Log.e("data", "==" + Data.appVersion);
        Log.e("data", "==" + Data.osVersion);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String accesstoken = sharedPref.getString("access_token", "");

        if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            // The reply body arrives as a raw String, which success parses both as a JSONObject
            // and with Gson.
            RestClient.getApiService().kitchenlocation("bearer "+accesstoken, city, sectors,new Callback<String>() {

                private JSONObject jObj;

                @Override
                public void success(String response, Response r) {
                    Log.i("Server response", "response = " + response);
                    Data.dismissLoadingDialog();
                    String msg ="";
                    try {
                        jObj = new JSONObject(response);
                        Gson gson = new Gson();
                        // The same reply text is also mapped by Gson onto Listkitchen, and the
                        // adapter reads kitchens from that object rather than from jObj.
                        object = gson.fromJson(response,Listkitchen.class);
                        // An empty kitchen list shows the textextra view; any other size hides it.
                        if(object.getResponseObj().size()==0){
                            textextra.setVisibility(View.VISIBLE);
                        }else{
                            textextra.setVisibility(View.GONE);
                        }
                        // A fresh adapter per reply resets lastPosition to -1, so the first rows
                        // of each new list all enter from the bottom.
                        mAdapter = new SimpleAdapter();
                        listview.setAdapter(mAdapter);
                        String responseCode = jObj.getString("response_code");

                        // The list is already shown before the code is checked, so a non-"1" reply
                        // still displays whatever kitchens it parsed, followed by the popup.
                        if (responseCode.equalsIgnoreCase("1")) {

                        } else {
                            msg = jObj.getString("response_message");
                            Data.alertPopup(activity, msg);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        Data.alertPopup(activity, "Connection lost. Please try again later.");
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
                            JSONObject jsonObject = new JSONObject(json);
                            String error_message = jsonObject.get("response_message").toString();
                            Data.alertPopup(activity, error_message);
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
     * Binds one kitchen card per entry of object's response list, toggling badge icons from that
     * entry's flag fields and opening the menu screen on tap.
     */
    public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.ViewHolder> {
        List<String> mItems;
        /** The last bound position: a row below it enters from the bottom, one above from the top. */
        int lastPosition = -1;

        @Override public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_home, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            // Each bind reads entry i of the shared object, so object must not be replaced without
            // attaching a new adapter.
            viewHolder.name.setText(object.getResponseObj().get(i).getKName());
            viewHolder.address.setText(object.getResponseObj().get(i).getKAddress());
            Picasso.with(Location.this)
                    .load(object.getResponseObj().get(i).getKLogo())
                    .into(viewHolder.logo);
            // Flags use mixed encodings: isCard, isNight, isNonveg and isVeg compare to the string
            // "1", isDiscount to the int 1, and isActive to "Y".
            if (object.getResponseObj().get(i).getIsCard().equalsIgnoreCase("1")){
                viewHolder.card.setVisibility(View.VISIBLE);
            }else{
                viewHolder.card.setVisibility(View.GONE);
            }
            if(object.getResponseObj().get(i).getIsDiscount()==1){
                viewHolder.discount.setVisibility(View.VISIBLE);
                viewHolder.imdisc.setVisibility(View.VISIBLE);
            }else{
                viewHolder.discount.setVisibility(View.GONE);
                viewHolder.imdisc.setVisibility(View.GONE);
            }
            // Any isActive value other than "Y" (any case) shows the closed overlay on the card.
            if(object.getResponseObj().get(i).getIsActive().equalsIgnoreCase("Y")){
                viewHolder.closed.setVisibility(View.GONE);
            }else {
                viewHolder.closed.setVisibility(View.VISIBLE);
            }
            if(object.getResponseObj().get(i).getIsNight().equalsIgnoreCase("1")) {
                viewHolder.night.setVisibility(View.VISIBLE);
                viewHolder.imnight.setVisibility(View.VISIBLE);
            }else {viewHolder.night.setVisibility(View.GONE); viewHolder.imnight.setVisibility(View.GONE);}
            if(object.getResponseObj().get(i).getIsNonveg().equalsIgnoreCase("1")) {
                viewHolder.nonveg.setVisibility(View.VISIBLE);
                viewHolder.imnonveg.setVisibility(View.VISIBLE);
            }else{
                viewHolder.nonveg.setVisibility(View.GONE);
                viewHolder.imnonveg.setVisibility(View.GONE);
            }
            if(object.getResponseObj().get(i).getIsVeg().equalsIgnoreCase("1")) {
                viewHolder.veg.setVisibility(View.VISIBLE);
                viewHolder.imveg.setVisibility(View.VISIBLE);
            }else{
                viewHolder.veg.setVisibility(View.GONE);
                viewHolder.imveg.setVisibility(View.GONE);
            }
            // Example: scrolling down binds row 5 after row 4, so it enters from the bottom;
            // scrolling back up binds row 2 after row 9, so it enters from the top.
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),  (i > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            viewHolder.card_view.startAnimation(animation);
            lastPosition = i;
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen kitchen id travels through the static HomeActivity.k_id field,
                    // not through the Intent, so it must be set before startActivity.
                    HomeActivity.k_id = object.getResponseObj().get(i).getKId();
                    Intent in = new Intent(Location.this,Menu.class);
                    startActivity(in);
                    overridePendingTransition(R.anim.right_in,R.anim.right_out);
                }
            });
        }

        @Override
        public void onViewDetachedFromWindow(final ViewHolder holder) {
            // Stopping the card's entry animation when the row leaves the window keeps a recycled
            // view from being reused mid-animation.
            holder.card_view.clearAnimation();
            super.onViewDetachedFromWindow(holder);
        }

        @Override
        public int getItemCount() {
            // The count comes from the same list that onBindViewHolder indexes, so positions
            // always stay in range of object's current list.
            return object.getResponseObj().size();
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            public TextView name;
            public TextView address;
            public TextView company;
            ImageView logo,card, night,nonveg,discount,veg,imdisc,imveg,imnonveg,imnight;
            RelativeLayout closed;
            RelativeLayout root;
            CardView card_view;
            /**
             * The views are looked up once for each inflated row and reused on every bind of a
             * recycled holder.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.txtNameHotel);
                address = (TextView) itemView.findViewById(R.id.hotelDescription);
                logo = (ImageView) itemView.findViewById(R.id.imageHotel);
                root = (RelativeLayout) itemView.findViewById(R.id.root);
                card = (ImageView) itemView.findViewById(R.id.card);
                night = (ImageView) itemView.findViewById(R.id.night);
                card_view = (CardView) itemView.findViewById(R.id.card_view);
                nonveg = (ImageView) itemView.findViewById(R.id.nonveg);
                veg = (ImageView) itemView.findViewById(R.id.veg);
                discount = (ImageView) itemView.findViewById(R.id.discount);
                imdisc = (ImageView) itemView.findViewById(R.id.imdisc);
                imnonveg = (ImageView) itemView.findViewById(R.id.imnonveg);
                imnight = (ImageView) itemView.findViewById(R.id.imnight);
                imveg = (ImageView) itemView.findViewById(R.id.imveg);
                closed = (RelativeLayout) itemView.findViewById(R.id.closed);
            }
        }
    }
}
