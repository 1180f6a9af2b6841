package com.belnonor.hungerzones.Datastructures.OrderHistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an order history bill.
 */
public class Bill {

    @SerializedName("sub_total")
    @Expose
    private String subTotal;

    public String getSubTotal() {
        return subTotal;
    }

}
