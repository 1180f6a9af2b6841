/*
 * Keeps a list of push notifications, saved as JSON in the "pref" preferences file, and shows it
 * newest first. onCreate loads the list into the static mItems and publishes itself in the static
 * parsedata, so incoming pushes can reach the live screen through pushparser. pushparser puts each
 * new entry at the head and refreshes the list on the UI thread. It then writes the whole list
 * back and reloads it. Tapping a row whose action code is "1" opens that order's details.
 */
package com.belnonor.hungerzones;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonor.hungerzones.Datastructures.NotificationData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Notification extends AppCompatActivity implements SaveData {

    RecyclerView listview;
    RecyclerView.Adapter mAdapter;
    /**
     * Shared by the adapter and pushparser; it is replaced by a freshly loaded list after each
     * save.
     */
    public static List<NotificationData> mItems;
    TextView title,noNotificationtxt;
    ImageView backBtn;
    /**
     * Set to the current instance in onCreate so code outside this class can call pushparser on
     * it; nothing in this class clears it.
     */
    public static SaveData parsedata;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_layout);

        title = (TextView) findViewById(R.id.title);
        backBtn = (ImageView) findViewById(R.id.back);
        listview= (RecyclerView) findViewById(R.id.notificationList);
        noNotificationtxt = (TextView) findViewById(R.id.noNotificationtxt);
        listview.setHasFixedSize(true);
        parsedata = this;

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        listview.setLayoutManager(mLayoutManager);
        title.setText("Notifications");

        // The adapter reads mItems on every call, so creating it before the list is loaded works.
        mAdapter = new SimpleAdapter();


        mItems = loadSharedPreferencesLogList(this);

        // The empty-state text shows only when no notifications are stored.
        if(mItems.size()>0){
            noNotificationtxt.setVisibility(View.GONE);
        }else {
            noNotificationtxt.setVisibility(View.VISIBLE);
        }

        listview.setAdapter(mAdapter);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
    }


    public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.ViewHolder> {
        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView message;
            public TextView title;
            public TextView date;
            LinearLayout root;
            public ViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.title);
                message = (TextView) itemView.findViewById(R.id.message);
                date = (TextView) itemView.findViewById(R.id.date);
                root = (LinearLayout) itemView.findViewById(R.id.root);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_notification, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

            viewHolder.message.setText(mItems.get(i).Message);
            viewHolder.title.setText(mItems.get(i).Title);
            viewHolder.date.setText(mItems.get(i).Date);

            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only action code "1" acts on a tap. It passes the order id through the
                    // static Orderdetails.order_id, then opens ViewOrder; other codes ignore the
                    // tap.
                    if(mItems.get(i).actioncode.equalsIgnoreCase("1")){
                        Log.e("orderid", "==" + mItems.get(i).orderid);
                        Orderdetails.order_id = mItems.get(i).orderid;
                        Intent in = new Intent(Notification.this, ViewOrder.class);
                        startActivity(in);
                    }

                }
            });

        }


        @Override
        public int getItemCount() {
            return mItems.size();
        }

    }


    @Override
    public void pushparser(String title, String message, String actioncode,String orderid,Context context) {

        // Stays an empty string if formatting throws.
        String dateStr = "";
        try {
            // Formats the current date as the full month name, day and four-digit year, followed
            // by a trailing space.
            dateStr =  DateFormat.format("MMMM d, yyyy ", new Date().getTime()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Index 0 puts the newest notification at the top of both the list and the saved JSON.
        mItems.add(0, new NotificationData(title, message, dateStr, actioncode, orderid));
        // The adapter and the empty-state view are updated on the main thread, whatever thread
        // calls pushparser.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
                noNotificationtxt.setVisibility(View.GONE);
            }
        });
        // Saving the whole list and then reloading it replaces mItems with a new list read back
        // from storage.
        saveSharedPreferencesLogList(context, mItems);
        mItems = loadSharedPreferencesLogList(context);

    }


    /**
     * Serialises the whole list with Gson under the key myJson, overwriting the previous value;
     * commit writes synchronously before it returns.
     */
    public static void saveSharedPreferencesLogList(Context context, List<NotificationData> notifications) {
        SharedPreferences mPrefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(notifications);
        prefsEditor.putString("myJson", json);
        prefsEditor.commit();
    }

    /**
     * Reads the list saved under myJson. A missing or empty value yields a new empty list, and the
     * TypeToken keeps the elements typed as NotificationData.
     */
    public static List<NotificationData> loadSharedPreferencesLogList(Context context) {
        List<NotificationData> notifications = new ArrayList<NotificationData>();
        SharedPreferences mPrefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("myJson", "");
        if (json.isEmpty()) {
            notifications = new ArrayList<NotificationData>();
        } else {
            Type type = new TypeToken<List<NotificationData>>() {
            }.getType();
            notifications = gson.fromJson(json, type);
        }
        return notifications;
    }
}
