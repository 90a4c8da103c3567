// Stand-in for the oppwa payment SDK's PaymentError: why a payment request failed.
package com.oppwa.mobile.connect.exception;

public class PaymentError {

    private final String errorMessage;

    public PaymentError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
