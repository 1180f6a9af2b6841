/*
 * Gson model of the order history answer: response_obj becomes a list of orders, which starts
 * empty so an answer without that key gives no orders rather than null.
 */
package com.belnonor.hungerzones.Datastructures.OrderHistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the orderhistory answer.
 */
public class Orderhistory {

    @SerializedName("response_obj")
    @Expose
    private List<ResponseObj> responseObj = new ArrayList<>();

    public List<ResponseObj> getResponseObj() {
        return responseObj;
    }

}
