// Stand-in for Google Play Billing 3.x (not served here): answers unpaid (nothing is on sale or owned); only the members this app and its billing helpers call.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
