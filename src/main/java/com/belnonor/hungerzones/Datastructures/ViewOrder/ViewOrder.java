/*
 * Gson model of the order details answer, whose response_obj is one object rather than a list as
 * in the history answer.
 */
package com.belnonor.hungerzones.Datastructures.ViewOrder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the vieworder answer.
 */
public class ViewOrder {

    @SerializedName("response_obj")
    @Expose
    private ResponseObj responseObj;

    public ResponseObj getResponseObj() {
        return responseObj;
    }

}
