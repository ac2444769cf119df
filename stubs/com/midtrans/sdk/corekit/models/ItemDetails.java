// Stand-in for the Midtrans SDK's item details (Midtrans SDK not served).
package com.midtrans.sdk.corekit.models;

public class ItemDetails {
    private final String id;
    private final double price;
    private final int quantity;
    private final String name;

    public ItemDetails(String id, double price, int quantity, String name) {
        this.id = id;
        this.price = price;
        this.quantity = quantity;
        this.name = name;
    }
}
