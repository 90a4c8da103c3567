/*
 * Answers the checkout screen's before-submit broadcast by starting the sending component again
 * with the same checkout ID and a not-aborted flag, so the payment can go ahead. The sender is
 * first checked against this app's package and the checkout library's class prefix, and the
 * broadcast is dropped when that check fails.
 */
package com.solrenia.driver.peachpayment.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class CheckoutBroadcastReceiver extends BroadcastReceiver {

    public CheckoutBroadcastReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // intent dispatched from the checkout screen before the payment is submitted
        if ("com.oppwa.mobile.connect.checkout.dialog.action.ACTION_ON_BEFORE_SUBMIT".equals(action)) {
            intent.getStringExtra("com.oppwa.mobile.connect.checkout.dialog.EXTRA_PAYMENT_BRAND");
            String transactionId = intent.getStringExtra("com.oppwa.mobile.connect.checkout.dialog.EXTRA_CHECKOUT_ID");
            ComponentName senderComponentName = (ComponentName) intent.getParcelableExtra("com.oppwa.mobile.connect.checkout.dialog.EXTRA_SENDER_COMPONENT_NAME");
            // Returning here means no activity is started for a null sender or for one outside
            // this app's package or the checkout class prefix.
            if (!isCheckoutComponent(context, senderComponentName)) {
                return;
            }

            Intent onBeforeSubmitIntent = new Intent("com.oppwa.mobile.connect.checkout.dialog.action.ACTION_ON_BEFORE_SUBMIT");
            onBeforeSubmitIntent.setComponent(senderComponentName);
            onBeforeSubmitIntent.setPackage(senderComponentName.getPackageName());
            // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called with the
            // receiver's Context, not an Activity.
            onBeforeSubmitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            onBeforeSubmitIntent.putExtra("com.oppwa.mobile.connect.checkout.dialog.EXTRA_CHECKOUT_ID", transactionId);
            // False tells the checkout screen that the transaction was not aborted, so submission
            // continues.
            onBeforeSubmitIntent.putExtra("com.oppwa.mobile.connect.checkout.dialog.EXTRA_TRANSACTION_ABORTED", false);

            context.startActivity(onBeforeSubmitIntent);
        }
    }

    private static boolean isCheckoutComponent(Context context, ComponentName componentName) {
        return componentName != null
                && context.getPackageName().equals(componentName.getPackageName())
                && componentName.getClassName().startsWith("com.oppwa.mobile.connect.checkout.");
    }
}
