/*
 * Gson model of the kitchen menu answer, wrapping the single response_obj object that Gson fills
 * on parsing.
 */
package com.belnonor.hungerzones.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the kitchenmenu answer.
 */
public class Kitchenmenu {

    @SerializedName("response_obj")
    @Expose
    private ResponseObj responseObj;

    public ResponseObj getResponseObj() {
        return responseObj;
    }

}
