/*
 * Gson model of one line of a viewed order, holding the item's name and price as the strings the
 * server sends under item_name and item_price.
 */
package com.belnonor.hungerzones.Datastructures.ViewOrder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one item of an order.
 */
public class Order {

    @SerializedName("item_name")
    @Expose
    private String itemName;
    @SerializedName("item_price")
    @Expose
    private String itemPrice;

    public String getItemName() {
        return itemName;
    }

    public String getItemPrice() {
        return itemPrice;
    }

}
