// Stand-in for Google Play Billing 3.x (not served here): answers unpaid (nothing is on sale or owned); only the members this app and its billing helpers call.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {
    /**
     * TEST-ONLY hook: the purchases a test's own call puts here are the only ones this stand-in knows.
     * Empty by default, so: no SKU details, no owned purchases, and every purchase flow reports ITEM_UNAVAILABLE.
     * A purchase listed here is owned (queryPurchases), offered (querySkuDetailsAsync, with the "price" and
     * "rewarded" its JSON may hold), bought by a flow for
     * its SKU (delivered to the PurchasesUpdatedListener; a second flow for it, while it is not consumed, answers
     * ITEM_ALREADY_OWNED, as Play does), and removed when consumed.
     */
    public static final List<Purchase> testPurchases = new CopyOnWriteArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Set<String> delivered = new HashSet<>();
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    public static Builder newBuilder(Context context) { return new Builder(); }

    /** Connects at once (on the calling thread) with OK. */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public void endConnection() { ready = false; }

    public boolean isReady() { return ready; }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList())
            if (find(sku) != null) details.add(SkuDetails.of(find(sku), params.getSkuType()));
        responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), details);
    }

    /** Delivers the test purchase for the SKU to the listener (once), or ITEM_UNAVAILABLE; later, on the main thread, as the Play UI would. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED);
        Purchase bought = find(params.getSkuDetails().getSku());
        boolean owned = bought != null && !delivered.add(bought.getPurchaseToken());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bought == null) listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_UNAVAILABLE), null);
            else if (owned) listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
            else listener.onPurchasesUpdated(result(BillingResponseCode.OK), new ArrayList<>(Collections.singletonList(bought)));
        });
        return result(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), new ArrayList<>(testPurchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean owned = false;
        for (Purchase p : testPurchases)
            if (p.getPurchaseToken().equals(params.getPurchaseToken())) owned |= testPurchases.remove(p);
        delivered.remove(params.getPurchaseToken());
        int code = owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        responseListener.onConsumeResponse(result(code), params.getPurchaseToken());
    }

    private static Purchase find(String sku) {
        for (Purchase p : testPurchases) if (p.getSku().equals(sku)) return p;
        return null;
    }

    private static BillingResult result(int code) {
        String message = code == BillingResponseCode.OK ? "" : "Play Billing stand-in (no Play Store here): response " + code;
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() { return this; }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("A PurchasesUpdatedListener is required");
            return new BillingClient(listener);
        }
    }
}
