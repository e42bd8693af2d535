/*
 * Stand-in for Razorpay's com.razorpay.Checkout, with only the members this app calls. The
 * Razorpay checkout SDK is not served from any package registry reachable here, so no payment can
 * be taken: open always answers as a cancelled payment, and nothing can make it answer paid.
 */
package com.razorpay;

import android.app.Activity;

import org.json.JSONObject;

public class Checkout {

    /**
     * The code given to onPaymentError for every payment opened here.
     */
    public static final int PAYMENT_CANCELED = 0;

    private int image;

    public Checkout() {
    }

    /**
     * Kept only; there is no checkout screen to show it on.
     */
    public void setImage(int image) {
        this.image = image;
    }

    /**
     * Answers unpaid at once: when the activity implements PaymentResultListener its
     * onPaymentError is called, so no money or token is ever added. Otherwise nothing happens.
     */
    public void open(Activity activity, JSONObject options) {
        if (activity instanceof PaymentResultListener) {
            ((PaymentResultListener) activity).onPaymentError(PAYMENT_CANCELED,
                    "Payment cancelled: no payment gateway is available in this build");
        }
    }
}
