/*
 * Gson model for the "k_delivery" object: two string lists read from the JSON keys "chandigarh"
 * and "panchkula".
 */
package com.belnonor.hungerzones.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class KDelivery {

    /**
     * Both lists start empty, so when the JSON omits a key, the getter returns an empty list
     * rather than null.
     */
    @SerializedName("chandigarh")
    @Expose
    private List<String> chandigarh = new ArrayList<>();
    @SerializedName("panchkula")
    @Expose
    private List<String> panchkula = new ArrayList<>();

    public List<String> getChandigarh() {
        return chandigarh;
    }

    public void setChandigarh(List<String> chandigarh) {
        this.chandigarh = chandigarh;
    }

    public List<String> getPanchkula() {
        return panchkula;
    }

    /**
     * The setters replace the list reference itself rather than copying the elements.
     */
    public void setPanchkula(List<String> panchkula) {
        this.panchkula = panchkula;
    }

}
