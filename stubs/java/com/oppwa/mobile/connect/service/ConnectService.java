// Stand-in for the oppwa payment SDK's ConnectService: a bound Service with no payment provider behind it.
// Its binder asks the payment provider (the backend stand-in, host payments.example) for a checkout's
// amount and currency, and fails every transaction as declined; it never pays. Answers arrive on the
// main looper.
package com.oppwa.mobile.connect.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.oppwa.mobile.connect.exception.PaymentError;
import com.oppwa.mobile.connect.exception.PaymentException;
import com.oppwa.mobile.connect.payment.CheckoutInfo;
import com.oppwa.mobile.connect.provider.Connect;
import com.oppwa.mobile.connect.provider.ITransactionListener;
import com.oppwa.mobile.connect.provider.Transaction;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ConnectService extends Service {

    private final ProviderBinder binder = new ProviderBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static final String PROVIDER = "http://payments.example";

    private static class ProviderBinder extends Binder implements IProviderBinder {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<ITransactionListener> listeners = new ArrayList<>();
        private Connect.ProviderMode mode;

        @Override
        public void addTransactionListener(ITransactionListener listener) {
            listeners.add(listener);
        }

        @Override
        public void initializeProvider(Connect.ProviderMode mode) {
            this.mode = mode;
        }

        @Override
        public void requestCheckoutInfo(String checkoutId) throws PaymentException {
            checkInitialized();
            // This stub fetches from the fixed PROVIDER host whatever the provider mode, while the
            // SDK asks its test or live server according to that mode.
            new Thread(() -> {
                try (InputStream in = new URL(PROVIDER + "/v1/checkouts/" + checkoutId).openStream()) {
                    JSONObject o = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    if (!o.getJSONObject("result").getString("code").equals("000.200.100"))
                        throw new IOException(o.getJSONObject("result").getString("description"));
                    CheckoutInfo info = new CheckoutInfo("/v1/checkouts/" + checkoutId + "/payment",
                            o.getDouble("amount"), o.getString("currency"));
                    for (ITransactionListener listener : new ArrayList<>(listeners)) {
                        handler.post(() -> listener.paymentConfigRequestSucceeded(info));
                    }
                } catch (IOException | JSONException e) {
                    PaymentError error = new PaymentError(String.valueOf(e.getMessage()));
                    for (ITransactionListener listener : new ArrayList<>(listeners)) {
                        handler.post(() -> listener.paymentConfigRequestFailed(error));
                    }
                }
            }).start();
        }

        @Override
        public void submitTransaction(Transaction transaction) throws PaymentException {
            checkInitialized();
            // This stub sends nothing: every transaction fails as declined, while the SDK submits
            // it to the payment server, where it can complete.
            PaymentError declined = new PaymentError("Transaction declined");
            for (ITransactionListener listener : new ArrayList<>(listeners)) {
                handler.post(() -> listener.transactionFailed(transaction, declined));
            }
        }

        private void checkInitialized() throws PaymentException {
            if (mode == null) {
                throw new PaymentException(new PaymentError("Provider is not initialized"));
            }
        }
    }
}
