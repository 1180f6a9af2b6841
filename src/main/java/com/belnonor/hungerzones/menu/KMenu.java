/*
 * Gson model of one item in the k_menu list, with item id, name and price held as the server's
 * strings, filled by Gson and read through getters only.
 */
package com.belnonor.hungerzones.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one k_menu item.
 */
public class KMenu {

    @SerializedName("item_id")
    @Expose
    private String itemId;
    @SerializedName("item_name")
    @Expose
    private String itemName;
    @SerializedName("item_price")
    @Expose
    private String itemPrice;

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemPrice() {
        return itemPrice;
    }

}
