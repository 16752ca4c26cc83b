// Stand-in for Google Play Billing 3.x (not served here): answers unpaid (nothing is on sale or owned); only the members this app and its billing helpers call.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
