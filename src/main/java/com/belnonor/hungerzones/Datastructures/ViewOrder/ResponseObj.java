/*
 * Gson model of a single order's details: id, k_name, k_address, k_contact, date and status as
 * strings, a nested Bill, and a list of Order lines read from the order array. The list starts
 * empty, so an answer without an order key yields no lines instead of null. Only getters are
 * offered; Gson sets the private fields by reflection when the answer is parsed.
 */
package com.belnonor.hungerzones.Datastructures.ViewOrder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one order with its kitchen, bill and items.
 */
public class ResponseObj {

    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("k_name")
    @Expose
    private String kName;
    @SerializedName("k_address")
    @Expose
    private String kAddress;
    @SerializedName("k_contact")
    @Expose
    private String kContact;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("order_status")
    @Expose
    private String orderStatus;
    @SerializedName("bill")
    @Expose
    private Bill bill;
    @SerializedName("order")
    @Expose
    private List<Order> order = new ArrayList<>();

    public String getOrderId() {
        return orderId;
    }

    public String getKName() {
        return kName;
    }

    public String getKAddress() {
        return kAddress;
    }

    public String getKContact() {
        return kContact;
    }

    public String getDate() {
        return date;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public Bill getBill() {
        return bill;
    }

    public List<Order> getOrder() {
        return order;
    }

}
