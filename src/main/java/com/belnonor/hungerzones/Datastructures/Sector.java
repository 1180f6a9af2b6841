package com.belnonor.hungerzones.Datastructures;

import org.json.JSONArray;

/**
 * Pairs an item id with its sector array, held by reference, not copied.
 */
public class Sector {
    public String ItemID;
    public JSONArray sector;

    public Sector(String ItemID, JSONArray sector) {
        this.ItemID = ItemID;
        this.sector = sector;
    }
}
