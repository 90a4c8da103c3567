package com.solrenia.driver.peachpayment;

import android.content.Intent;
import android.os.Bundle;

import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;

public class PeachPaymentBaseActivity extends BaseActivity {
    public static final String VISA = "VISA";
    public static final String MASTERCARD = "MASTER";
    public static final String AMEX = "AMEX";
    public static final String DISCOVER = "DISCOVER";
    public static final String MAESTRO = "MAESTRO";
    public static final String NONE = "";
    public static final String VISA_PREFIX = "4";
    public static final String MASTERCARD_PREFIX = "51,52,53,54,55,";
    public static final String AMEX_PREFIX = "34,37,";
    public static final String DISCOVER_PREFIX = "6011";
    public static final String MAESTRO_PREFIX = "67,";

    // key under which the resource path is kept in the saved instance state
    private static final String STATE_RESOURCE_PATH = "STATE_RESOURCE_PATH";
    protected String resourcePath;

    public PeachPaymentBaseActivity() {
    }

    /**
     * Maps a card number to its card type.
     *
     * @param cardNumber - the card number.
     * @return the card brand (e.g: VISA / MASTER).
     */
    public static String getCardType(String cardNumber) {
        String prefix = cardNumber.substring(0, 1);

        // determine card type by a checking issuer identification number (IIN)
        // of the PAN (Primary account number)
        if (VISA_PREFIX.equals(prefix)) {
            return VISA;
        } else if (MASTERCARD_PREFIX.contains(cardNumber.substring(0, 2) + ",")) {
            return MASTERCARD;
        } else if (AMEX_PREFIX.contains(cardNumber.substring(0, 2) + ",")) {
            return AMEX;
        } else if (DISCOVER_PREFIX.equals(cardNumber.substring(0, 4))) {
            return DISCOVER;
        } else if (MAESTRO_PREFIX.contains(cardNumber.substring(0, 2) + ",")) {
            return MAESTRO;
        }
        return NONE;
    }

    protected boolean hasCallbackScheme(Intent intent) {
        String scheme = intent.getScheme();

        String callbackScheme = getString(R.string.payment_schema);

        return callbackScheme.equals(scheme);
    }

    // The provider calls back off the UI thread, so the app's dialogs are shown on it. Its
    // progress dialog has no text, so messageId is not shown.
    protected void showProgressDialog(int messageId) {
        runOnUiThread(() -> showProgress(this));
    }

    protected void hideProgressDialog() {
        runOnUiThread(() -> hideProgress(this));
    }

    protected void showAlertDialog(String message) {
        support.showAlertWithOutTitle(this, message);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_RESOURCE_PATH, this.resourcePath);
    }

}
