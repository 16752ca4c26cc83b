// Stand-in for Google Play Billing 3.x (not served here): answers unpaid (nothing is on sale or owned); only the members this app and its billing helpers call.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    /** The details Play shows for a test purchase's product: its SKU, and the "price" and "rewarded" its JSON may hold. */
    static SkuDetails of(Purchase purchase, String type) {
        try {
            JSONObject bought = new JSONObject(purchase.getOriginalJson());
            return new SkuDetails(new JSONObject().put("productId", purchase.getSku()).put("type", type)
                    .put("price", bought.optString("price")).put("rewarded", bought.optBoolean("rewarded")).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getSku() { return json.optString("productId"); }

    public String getType() { return json.optString("type"); }

    /** Formatted price; empty unless the test purchase gives one. */
    public String getPrice() { return json.optString("price"); }

    /** Whether the SKU is a rewarded (watch-an-ad) product; false unless its JSON says so. */
    public boolean isRewarded() { return json.optBoolean("rewarded"); }

    public String getOriginalJson() { return originalJson; }
}
