/*
 * Stand-in for Razorpay's com.razorpay.PaymentResultListener, with only the members this app
 * calls. The Razorpay checkout SDK is not served from any package registry reachable here.
 */
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentID);

    void onPaymentError(int code, String response);
}
