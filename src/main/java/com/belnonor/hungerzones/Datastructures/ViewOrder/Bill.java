/*
 * Gson model of a viewed order's bill: discount and total, both kept as the server's strings, so
 * any number formatting happens where they are shown.
 */
package com.belnonor.hungerzones.Datastructures.ViewOrder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an order's bill.
 */
public class Bill {

    @SerializedName("discount")
    @Expose
    private String discount;
    @SerializedName("total")
    @Expose
    private String total;

    public String getDiscount() {
        return discount;
    }

    public String getTotal() {
        return total;
    }

}
