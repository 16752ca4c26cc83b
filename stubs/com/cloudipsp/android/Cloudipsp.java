// Stand-in for the Cloudipsp (Fondy) payment SDK (not served here): no payment can be made, so Google Pay is reported unsupported; only the members this app calls.
package com.cloudipsp.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;

public final class Cloudipsp {
    private final int merchantId;

    public Cloudipsp(int merchantId, CloudipspView view) { this.merchantId = merchantId; }

    public static boolean supportsGooglePay(Context context) { return false; }

    /** No Google Pay here: the payment fails at once. */
    public void googlePayInitialize(Order order, Activity activity, int requestCode, GooglePayCallback callback) {
        callback.onPaidFailure(new Exception("Google Pay is not available (merchant " + merchantId + ")"));
    }

    public void googlePayInitialize(Order order, Fragment fragment, int requestCode, GooglePayCallback callback) {
        googlePayInitialize(order, fragment.requireActivity(), requestCode, callback);
    }

    /** Nothing was paid: returns false (no Google Pay result to complete). */
    public boolean googlePayComplete(int resultCode, Intent data, GooglePayCall call, PayCallback callback) { return false; }

    public interface Callback {
        void onPaidFailure(Exception e);
    }

    public interface PayCallback extends Callback {
        void onPaidProcessed(Receipt receipt);
    }

    public interface GooglePayCallback extends Callback {
        void onGooglePayInitialized(GooglePayCall result);
    }

    public static class Exception extends java.lang.Exception {
        public Exception(String message) { super(message); }
    }
}
