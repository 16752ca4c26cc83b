// Stand-in for the Cloudipsp (Fondy) payment SDK (not served here): no payment can be made, so Google Pay is reported unsupported; only the members this app calls.
package com.cloudipsp.android;

public class Order {
    public final int amount;
    public final String currency;
    public final String id;
    public final String description;

    public Order(int amount, String currency, String id, String description) {
        this.amount = amount;
        this.currency = currency;
        this.id = id;
        this.description = description;
    }
}
