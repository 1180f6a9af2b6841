/*
 * Shows the cart held in Menu.menuData, lets the user change quantities or delete items, and keeps
 * a grand total on screen. onCreate copies the map's entries into order, sums quantity times price
 * into totalAmt and binds one row per entry. Row buttons update the row, the displayed total and
 * the map together. Before every change, the total is re-read from the label text with the ₹ sign
 * removed. The done button checks the total against the kitchen minimum in Menu.price and checks
 * that the cart is not empty, then stores totalAmt and opens Receipt.
 */
package com.belnonor.hungerzones;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonor.hungerzones.Datastructures.OrderProcessing;

import java.util.ArrayList;
import java.util.List;

public class OrderReciept extends AppCompatActivity {

    RecyclerView listView;
    RecyclerView.Adapter mAdapter;
    /**
     * Grand total; it is static and set from the label just before Receipt starts.
     */
    public static Double totalAmt = 0.0;
    TextView total;
    Button fab;
    TextView donebtn, title;
    ImageView back;
    /**
     * Row data: one entry per cart item, in the map's iteration order. Rows index into it by
     * position.
     */
    ArrayList<OrderProcessing> order = new ArrayList<OrderProcessing>();
    Double price = 0.0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shipping_cart);
        donebtn = (TextView) findViewById(R.id.donebtn);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText("Shipping Cart");
        listView = (RecyclerView) findViewById(R.id.listView);
        total = (TextView) findViewById(R.id.total);
        listView.setHasFixedSize(true);
        fab = (Button) findViewById(R.id.fab);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        listView.setLayoutManager(mLayoutManager);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fab acts as a second back button.
                back.performClick();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        // The list is rebuilt from menuData each time this screen is created, so it reflects items
        // added on the menu screen.
        order.clear();
        for (String key : Menu.menuData.keySet()) {
            System.out.println("value:" + key);
            System.out.println("value:" + Menu.menuData.get(key));

            order.add(Menu.menuData.get(key));
        }

        totalAmt = 0.0;
        // Sums quantity times unit price, both stored as strings. For example, two units at 50 and
        // one at 30 give 130.0, shown as "₹130.0".
        for (int i = 0; i < order.size(); i++) {
            totalAmt = totalAmt + (Double.parseDouble(order.get(i).ItemCount) * Double.parseDouble(order.get(i).Price));
            Log.e("amount", "===" + totalAmt);
        }
        total.setText("₹" + totalAmt);


        donebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minimum check runs first: with Menu.price at 150.0 and a total of 130.0, the
                // minimum alert shows. An empty cart totals 0.0, so it reaches the second check
                // only when the minimum is not above 0.0.
                if (Menu.price > Double.parseDouble(total.getText().toString().replace("₹", ""))){
                    Data.alertPopup(OrderReciept.this,"Order value less than minimum billing amount");
                }else if(Menu.menuData.size() == 0){
                    Data.alertPopup(OrderReciept.this,"Please add items to cart.");
                } else{
                    Intent in = new Intent(OrderReciept.this, Receipt.class);
                    // totalAmt is refreshed from the label so it includes every edit made on this
                    // screen.
                    totalAmt = Double.parseDouble(total.getText().toString().replace("₹", ""));
                    startActivity(in);
                    overridePendingTransition(R.anim.right_in, R.anim.right_out);
                }
            }
        });

        mAdapter = new SimpleAdapter();
        listView.setAdapter(mAdapter);
    }


    public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.ViewHolder> {
        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public TextView itemcount, itemTotal;
            ImageView additems, delete, reduceitems;
            RelativeLayout root;

            public ViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.itemname);
                itemcount = (TextView) itemView.findViewById(R.id.itemcount);
                itemTotal = (TextView) itemView.findViewById(R.id.itemTotal);
                additems = (ImageView) itemView.findViewById(R.id.additems);
                delete = (ImageView) itemView.findViewById(R.id.delete);
                reduceitems = (ImageView) itemView.findViewById(R.id.reduceitems);
            }
        }

        List<String> mItems;


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_order, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

            viewHolder.name.setText(order.get(i).ItemName);
            viewHolder.itemcount.setText(order.get(i).ItemCount);
            // Row total is quantity times unit price; for example, 3 at 40 shows "₹120.0".
            viewHolder.itemTotal.setText("₹" + (Double.parseDouble(order.get(i).ItemCount) * Double.parseDouble(order.get(i).Price)));

            viewHolder.additems.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The current quantity is read back from the row's text, parsed as a double
                    // and truncated to an int.
                    int count = (int) Double.parseDouble(viewHolder.itemcount.getText().toString());
                    count++;
                    viewHolder.itemcount.setText("" + count);
                    viewHolder.itemTotal.setText("₹" + (count * Double.parseDouble(order.get(i).Price)));

                    // Adding one unit raises the grand total by exactly one unit price. The map
                    // entry and this row's list entry are then replaced with the new quantity.
                    totalAmt = Double.parseDouble(total.getText().toString().replace("₹", ""));
                    total.setText("₹" + (totalAmt + Double.parseDouble(order.get(i).Price)));

                    Menu.menuData.put(order.get(i).ItemID, new OrderProcessing(order.get(i).ItemID, viewHolder.itemcount.getText().toString(), viewHolder.name.getText().toString(), order.get(i).Price));
                    order.set(i, Menu.menuData.get(order.get(i).ItemID));
                }
            });

            viewHolder.reduceitems.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quantity never drops below 1; removing an item entirely is done with delete.
                    int count = (int) Double.parseDouble(viewHolder.itemcount.getText().toString());
                    count--;

                    // At quantity 1 the count is clamped back to 1 and the total is left alone.
                    // From 2 or more, the total drops by one unit price; for example, 130.0
                    // becomes 80.0 when an item priced 50 goes from 2 to 1.
                    if (count < 1)
                        count = 1;
                    else {
                        Log.e("order", "==" + order.get(i).Price);
                        totalAmt = Double.parseDouble(total.getText().toString().replace("₹", ""));
                        total.setText("₹" + (totalAmt - Double.parseDouble(order.get(i).Price)));
                    }

                    viewHolder.itemTotal.setText("₹" + count * Double.parseDouble(order.get(i).Price));
                    viewHolder.itemcount.setText("" + count);

                    // The map entry and this row's list entry are rewritten even when the count
                    // was clamped, keeping the same quantity.
                    Menu.menuData.put(order.get(i).ItemID, new OrderProcessing(order.get(i).ItemID, viewHolder.itemcount.getText().toString(), viewHolder.name.getText().toString(), order.get(i).Price));
                    order.set(i, Menu.menuData.get(order.get(i).ItemID));


                }
            });

            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The entry also leaves the shared map, so Menu's badge shrinks when that
                    // screen resumes.
                    Menu.menuData.remove(order.get(i).ItemID);
                    order.remove(i);

                    totalAmt = Double.parseDouble(total.getText().toString().replace("₹", ""));
                    // The deleted row's own displayed total is subtracted, so the grand total
                    // drops by that row's quantity times price.
                    total.setText("₹" + (totalAmt - Double.parseDouble(viewHolder.itemTotal.getText().toString().replace("₹", ""))));

                    // Each row captured its position i when it was bound. Rebuilding order from
                    // the map and re-binding every row gives each listener an index that matches
                    // the new list.
                    order.clear();
                    for (String key : Menu.menuData.keySet()) {
                        System.out.println("value:" + key);
                        System.out.println("value:" + Menu.menuData.get(key));
                        order.add(Menu.menuData.get(key));
                    }
                    mAdapter.notifyDataSetChanged();
                    listView.setAdapter(mAdapter);

                }
            });

        }


        @Override
        public int getItemCount() {
            // One row per cart entry in order.
            return order.size();
        }

    }
}
