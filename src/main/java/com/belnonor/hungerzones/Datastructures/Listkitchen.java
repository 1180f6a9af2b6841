package com.belnonor.hungerzones.Datastructures;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a kitchen list answer (listkitchen, searchkitchen, kitchenlocation).
 */
public class Listkitchen {

    @SerializedName("response_obj")
    @Expose
    private List<ResponseObj> responseObj = new ArrayList<>();

    public List<ResponseObj> getResponseObj() {
        return responseObj;
    }

}
