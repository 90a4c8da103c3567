// Stand-in for the oppwa payment SDK's CheckoutInfo: what the payment provider knows of a checkout.
package com.oppwa.mobile.connect.payment;

public class CheckoutInfo {

    private final String resourcePath;
    private final double amount;
    private final String currencyCode;

    public CheckoutInfo(String resourcePath, double amount, String currencyCode) {
        this.resourcePath = resourcePath;
        this.amount = amount;
        this.currencyCode = currencyCode;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
