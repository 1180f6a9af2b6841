package com.belnonor.hungerzones.Datastructures;

import org.json.JSONArray;

/**
 * Pairs a city with its sector array, held by reference, not copied.
 */
public class Sector {
    public String city;
    public JSONArray sector;

    public Sector(String city, JSONArray sector) {
        this.city = city;
        this.sector = sector;
    }
}
