/*
 * Gson model of one order history row: order id, status, k_name, k_number and date as the server's
 * strings, plus a nested Bill. Gson fills the private fields by reflection when the answer is
 * parsed, and the class offers only getters, so callers read a row but never change it.
 */
package com.belnonor.hungerzones.Datastructures.OrderHistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one order in the order history.
 */
public class ResponseObj {

    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("order_status")
    @Expose
    private String orderStatus;
    @SerializedName("k_name")
    @Expose
    private String kName;
    @SerializedName("k_number")
    @Expose
    private String kNumber;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("bill")
    @Expose
    private Bill bill;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getKName() {
        return kName;
    }

    public String getKNumber() {
        return kNumber;
    }

    public String getDate() {
        return date;
    }

    public Bill getBill() {
        return bill;
    }

}
