package com.belnonor.hungerzones.Datastructures;

/**
 * One cart entry: item id, quantity, name and unit price, all as text.
 */
public class OrderProcessing {
    public String ItemID, ItemCount, ItemName, Price;

    public OrderProcessing(String ItemID, String ItemCount, String ItemName, String Price) {
        this.ItemID = ItemID;
        this.ItemCount = ItemCount;
        this.ItemName = ItemName;
        this.Price = Price;
    }
}
