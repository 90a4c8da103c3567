/*
 * Shows the driver's saved cards from Vars.staDriverInfo and runs card payments or card
 * registration through the payment SDK's ConnectService, which stays bound while the activity is
 * started. A new card comes back from AddCartActivity. The app server then issues a checkout id,
 * the SDK fetches checkout info, and the user confirms. The SDK then submits the transaction and
 * reports back through the ITransactionListener callbacks. Synchronous results go straight to the
 * server status check, while redirect results pass through WebViewPaymentActivity first. After a
 * successful status, the card is saved and driver info is reloaded, which either rebuilds the list
 * or returns the amount and transaction id to the caller; each step reads the fields the previous
 * step stored.
 */
package com.solrenia.driver.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.oppwa.mobile.connect.exception.PaymentError;
import com.oppwa.mobile.connect.exception.PaymentException;
import com.oppwa.mobile.connect.payment.BrandsValidation;
import com.oppwa.mobile.connect.payment.CheckoutInfo;
import com.oppwa.mobile.connect.payment.ImagesRequest;
import com.oppwa.mobile.connect.payment.PaymentParams;
import com.oppwa.mobile.connect.payment.card.CardPaymentParams;
import com.oppwa.mobile.connect.provider.Connect;
import com.oppwa.mobile.connect.provider.ITransactionListener;
import com.oppwa.mobile.connect.provider.Transaction;
import com.oppwa.mobile.connect.provider.TransactionType;
import com.oppwa.mobile.connect.service.ConnectService;
import com.oppwa.mobile.connect.service.IProviderBinder;
import com.solrenia.core.api_response.Result_Payment_Status;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.driver.R;
import com.solrenia.driver.adapter.CardListAdapter;
import com.solrenia.driver.api_response.Result_Common;
import com.solrenia.driver.api_response.Result_Driver_Info;
import com.solrenia.driver.peachpayment.PeachPaymentBaseActivity;
import com.solrenia.driver.utils.API_Calls;
import com.solrenia.driver.utils.CustomActionWindow;
import com.solrenia.driver.utils.Vars;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click handler and as the SDK transaction listener. The listener is registered in
 * onServiceConnected, so checkout-info and transaction results arrive back in this class.
 */
public class CardListActivity extends PeachPaymentBaseActivity implements View.OnClickListener, ITransactionListener {

    TextView txtAppHeader, txtAmount, txtNoResult;

    ImageView imgAppBack, imgAddCard;

    RecyclerView recyclerCardList;

    LinearLayout linearPayment;

    CardListAdapter mAdapter;

    /**
     * Request code for AddCartActivity; onActivityResult uses it to tell a newly entered card
     * apart from the redirect step's result.
     */
    private static final int CREATE_NEW_CARD = 1000;

    /**
     * Card details for the current payment, filled from the AddCartActivity result.
     * createPaymentParams and getRetroAddCard read them later, so they must be set before a
     * checkout starts.
     */
    String cardHolderName = "", cardNumber = "", cvv = "", brand = "", expiryMonth = "", expiryYear = "";

    /**
     * Defaults used when the screen is opened without a "from" extra. Any mode other than
     * "wallet_recharge" hides the payment panel and saves a card instead of charging through the
     * list.
     */
    String strAmount = "1", from = "save";

    /**
     * selectedCardId "0" marks a card that was typed in rather than picked from the list. The two
     * ids are overwritten from a successful status result, and paymentTransactionId is returned to
     * the caller.
     */
    public String selectedCardId = "0", paymentTransactionId = "123", registrationId = "123";

    /**
     * Request code for WebViewPaymentActivity, used when the SDK reports a transaction that needs
     * a redirect.
     */
    private static final int ASYC_PAYMENT = 1001;

    /**
     * Null until onServiceConnected runs and again after a disconnect; requestCheckoutInfo does
     * nothing while it is null.
     */
    private IProviderBinder providerBinder;
    /**
     * Set from the server response in getRetro_AccessCheckoutId and read by the confirmation
     * dialog's pay call, so both use the same checkout.
     */
    private String checkoutId;

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, ConnectService.class);
        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // Mirrors onStart: unbinds first, then stops the service, so the SDK is not kept alive
        // while the screen is hidden.
        super.onStop();
        unbindService(serviceConnection);
        stopService(new Intent(this, ConnectService.class));
    }

    public void init() {
        txtAppHeader = findViewById(R.id.txtAppHeader);
        txtAmount = findViewById(R.id.txtAmount);
        linearPayment = findViewById(R.id.linearPayment);
        imgAppBack = findViewById(R.id.imgAppBack);
        imgAddCard = findViewById(R.id.imgAddCard);
        recyclerCardList = findViewById(R.id.recyclerCardList);
        txtNoResult = findViewById(R.id.txtNoResult);
        imgAppBack.setOnClickListener(this);
        imgAddCard.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list);
        init();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("from")) {
                strAmount = bundle.getString("amount");
                from = bundle.getString("from");
                txtAmount.setText(Vars.strCurrency + " " + strAmount);
                // Only the wallet recharge mode shows the amount panel and the payment header;
                // every other mode is treated as card management.
                if (from.equals("wallet_recharge")) {
                    linearPayment.setVisibility(View.VISIBLE);
                    txtAppHeader.setText(R.string.app_header_proceed_payment);
                } else {
                    linearPayment.setVisibility(View.GONE);
                    txtAppHeader.setText(R.string.app_header_saved_cards);
                }
            }
        }
        getRetro_AccessDriverInfo("", false);
    }

    @Override
    public void onClick(View view) {
        Intent in;
        switch (view.getId()) {
            case R.id.imgAppBack:
                onBackPressed();
                break;

            case R.id.imgAddCard:
                in = new Intent(CardListActivity.this, AddCartActivity.class);
                startActivityForResult(in, CREATE_NEW_CARD);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = CardListActivity.this;
    }

    /**
     * Keeps the binder and registers this activity as its transaction listener. The provider mode
     * is chosen on each connect.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            providerBinder = (IProviderBinder) service;
            providerBinder.addTransactionListener(CardListActivity.this);
            try {
                // Case-insensitive match on the configured mode: "Test" or "TEST" selects the test
                // provider, and any other value selects live.
                if (App_Setting.payment_mode.equalsIgnoreCase("Test"))
                    providerBinder.initializeProvider(Connect.ProviderMode.TEST);
                else
                    providerBinder.initializeProvider(Connect.ProviderMode.LIVE);
            } catch (PaymentException e) {
                support.showAlertWithTitle(activity, getString(R.string.error), e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            providerBinder = null;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CREATE_NEW_CARD && resultCode == RESULT_OK) {
            showProgress(this);
            cardHolderName = data.getStringExtra("card_holder");
            cardNumber = data.getStringExtra("card_number");
            expiryMonth = data.getStringExtra("expiry_month");
            expiryYear = data.getStringExtra("expiry_year");
            cvv = data.getStringExtra("card_cvv");
            brand = data.getStringExtra("card_brand");
            // Left-pads the month to two digits. For example, "5" becomes "005" and then "05",
            // while "12" becomes "0012" and then "12".
            expiryMonth = "00" + expiryMonth;
            expiryMonth = expiryMonth.substring(expiryMonth.length() - 2, expiryMonth.length());
            // Marks the payment as using a freshly entered card, so a successful status saves the
            // card afterwards.
            selectedCardId = "0";
            hideProgress(this);

            // Starts the checkout only when every field except brand came back.
            if (cardHolderName != null && cardNumber != null && expiryMonth != null && expiryYear != null && cvv != null)
                getRetro_AccessCheckoutId(strAmount);
            else
                support.showAlertWithTitle(activity, getString(R.string.error), getString(R.string.please_fill_the_valid_card_details));
        }
        if (requestCode == ASYC_PAYMENT && resultCode == RESULT_OK) {
            // This local id shadows the checkoutId field; the status call strips the path parts
            // from it.
            String checkoutId = data.getStringExtra("checkout_id");
            getRetro_AccessPaymentStatus(checkoutId);
        }

    }

    /**
     * Asks the app server for a checkout for the rounded amount. The response object is turned
     * back into JSON with Gson so the nested result.code and the top-level id can be read.
     */
    protected void getRetro_AccessCheckoutId(final String strAmount) {

        API_Calls.getRetro_Call(this, API_Calls.service_development.generateCheckoutId(support.buildAccessToken(this),
                support.userPaymentRoundAmount(strAmount)), true,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object obj) {
                        try {
                            String response = new Gson().toJson(obj);
                            JSONObject object = new JSONObject(response);
                            JSONObject result = object.getJSONObject("result");
                            String code = result.getString("code");

                            // Only this exact result code continues to the SDK. Any other code
                            // shows a generic error, and the flow stops there.
                            if (TextUtils.equals(code, "000.200.100")) {
                                checkoutId = object.getString("id");
                                requestCheckoutInfo(checkoutId);
                            } else {
                                support.showAlertWithOutTitle(CardListActivity.this, getString(R.string.error_message));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        hideProgress(activity);
                        support.showAlertWithOutTitle(activity, getString(R.string.error_message));
                    }
                });
    }

    /**
     * Asks the SDK for the checkout's details. The answer arrives later in
     * paymentConfigRequestSucceeded or paymentConfigRequestFailed, which hide the progress dialog
     * shown here.
     */
    private void requestCheckoutInfo(String checkoutId) {
        if (providerBinder != null) {
            try {
                providerBinder.requestCheckoutInfo(checkoutId);
                showProgressDialog(R.string.validate_card);
            } catch (PaymentException e) {
                support.showAlertWithTitle(activity, getString(R.string.error), e.getMessage());
            }
        }
    }

    void getRetro_AccessPaymentStatus(final String paymentId) {
        // Reduces a resource path to its id. For example, "/v1/checkouts/ABC/payment" becomes
        // "ABC" after both replacements. A bare id passes through unchanged.
        String resource_id = paymentId.replace("/v1/checkouts/", "");
        resource_id = resource_id.replace("/payment", "");

        API_Calls.getRetro_Call(this, API_Calls.service_development.accessPaymentStatus(support.buildAccessToken(this), resource_id), false,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object obj) {
                        Result_Payment_Status resultObj = support.onPojoBuilder(obj, Result_Payment_Status.class);
                        if (resultObj != null) {
                            // The status is compared as text, so only "true" in any letter case
                            // counts as paid.
                            if (resultObj.getPayment_status().equalsIgnoreCase("true")) {
                                paymentTransactionId = resultObj.getTransaction_id();
                                registrationId = resultObj.getRegistration_id();
                                // In recharge mode, a new card (id "0") is saved before the
                                // completion alert, and a saved card goes straight to the alert.
                                // Other modes save the card and then rebuild the list without
                                // leaving the screen.
                                if (from.equals("wallet_recharge")) {
                                    if (selectedCardId.equals("0"))
                                        getRetroAddCard(cardHolderName, cardNumber, brand, expiryMonth + expiryYear, cvv, registrationId, resultObj.getMessage(), true);
                                    else
                                        showPaymentCompletedAlert(resultObj.getMessage());
                                } else {
                                    getRetroAddCard(cardHolderName, cardNumber, brand, expiryMonth + expiryYear, cvv, registrationId, resultObj.getMessage(), false);
                                }
                            } else {
                                support.showAlertWithOutTitle(activity, resultObj.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // A failed call is issued again with the same path.
                        getRetro_AccessPaymentStatus(paymentId);
                    }
                });
    }

    /**
     * Builds card parameters from the stored card fields and submits them through the bound SDK.
     * The outcome arrives in transactionCompleted or transactionFailed.
     */
    private void pay(String checkoutId) {
        try {
            PaymentParams paymentParams = createPaymentParams(checkoutId);
            paymentParams.setShopperResultUrl("shopperapp://result");
            Transaction transaction = new Transaction(paymentParams);
            providerBinder.submitTransaction(transaction);
            showProgressDialog(R.string.progress_message_processing_payment);
        } catch (PaymentException e) {
            support.showAlertWithTitle(activity, getString(R.string.error), e.getMessage());
        }
    }

    // Create card payment params for the given checkout
    private PaymentParams createPaymentParams(String checkoutId) throws PaymentException {
        return new CardPaymentParams(checkoutId, brand, cardNumber, cardHolderName, expiryMonth, expiryYear, cvv);
    }

    /**
     * Brand-validation and image callbacks are part of ITransactionListener, and this flow does
     * not use them.
     */
    @Override
    public void brandsValidationRequestSucceeded(BrandsValidation brandsValidation) {
    }

    @Override
    public void brandsValidationRequestFailed(PaymentError paymentError) {
    }


    @Override
    public void paymentConfigRequestSucceeded(CheckoutInfo checkoutInfo) {
        hideProgressDialog();

        if (checkoutInfo == null) {
            showErrorDialog(getString(R.string.error_message));
            return;
        }
        resourcePath = checkoutInfo.getResourcePath();

        runOnUiThread(() -> showConfirmationDialog(String.valueOf(checkoutInfo.getAmount()), checkoutInfo.getCurrencyCode()));
    }

    private void showConfirmationDialog(String amount, String currencyCode) {
        // The dialog cannot be dismissed by touching outside it. OK submits the payment with the
        // checkoutId field, and Cancel ends the flow without a charge.
        new AlertDialog.Builder(this).setMessage(String.format(getString(R.string.message_payment_confirmation), amount, currencyCode)).setPositiveButton(R.string.ok, (dialog, which) -> pay(checkoutId)).setNegativeButton(R.string.cancel, null).setCancelable(false).show();
    }

    @Override
    public void paymentConfigRequestFailed(PaymentError paymentError) {
        hideProgressDialog();

        showErrorDialog(paymentError);
    }

    @Override
    public void imagesRequestSucceeded(ImagesRequest imagesRequest) {

    }

    @Override
    public void imagesRequestFailed() {

    }

    @Override
    public void transactionCompleted(Transaction transaction) {
        hideProgressDialog();
        if (transaction == null) {
            showErrorDialog(getString(R.string.error_message));
            return;
        }

        if (transaction.getTransactionType() == TransactionType.SYNC) {
            getRetro_AccessPaymentStatus(resourcePath);
        } else {
            Intent in = new Intent(CardListActivity.this, WebViewPaymentActivity.class);
            in.putExtra("url", transaction.getRedirectUrl());
            startActivityForResult(in, ASYC_PAYMENT);
        }
    }

    @Override
    public void transactionFailed(Transaction transaction, PaymentError paymentError) {
        hideProgressDialog();

        showErrorDialog(paymentError);
    }

    /**
     * Posts the alert through runOnUiThread so it can be called both from SDK listener callbacks
     * and from the main thread.
     */
    private void showErrorDialog(String message) {
        runOnUiThread(() -> showAlertDialog(message));
    }

    private void showErrorDialog(PaymentError paymentError) {
        showErrorDialog(paymentError.getErrorMessage());
    }

    /**
     * Saves the card on the server along with its registration id. The expiry arrives as month
     * followed by year; for example, "05" and "2027" become "052027".
     */
    private void getRetroAddCard(final String cardHolderName, final String cardNumber, final String cardBrand, final String expiryDate, final String cardCVV,
                                 final String registrationId, final String msg, final boolean isRedirect) {

        API_Calls.getRetro_Call(this, API_Calls.service_development.getAddCardDetails(support.buildDBString(this), support.buildAccessToken(this),
                cardHolderName, cardNumber, cardBrand, expiryDate, cardCVV, registrationId), true,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object obj) {
                        Result_Common resultObj = support.onPojoBuilder(obj, Result_Common.class);
                        if (resultObj != null) {
                            if (resultObj.getStatus().equals("true")) {
                                // Without redirect, the success alert is shown now. With redirect,
                                // the completion alert is shown after the driver-info reload and
                                // closes the screen.
                                if (!isRedirect)
                                    showSuccessAlert();
                                getRetro_AccessDriverInfo(msg, isRedirect);
                            } else {
                                support.showAlertWithTitle(activity, getString(R.string.error), resultObj.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // A failed save is sent again with the same arguments.
                        getRetroAddCard(cardHolderName, cardNumber, cardBrand, expiryDate, cardCVV, registrationId, msg, isRedirect);
                    }
                });
    }

    /**
     * Both callbacks are empty, so the alert only informs the user; the list is rebuilt by the
     * driver-info reload that follows the save.
     */
    public void showSuccessAlert() {
        CustomActionWindow.showSingleButtonWindow(this, getString(R.string.your_card_has_been_added_successfully), "Ok", new CustomActionWindow.OnActionResult() {
            @Override
            public void onClickYes() {
            }

            @Override
            public void onClickNo() {
            }
        });
    }

    /**
     * Passes the fresh driver data to support.updateProfileInfo and support.accessDriverInfo. It
     * then either closes the screen through the completion alert (isRedirect true) or rebuilds the
     * card list. A response whose status is not "true" leaves the screen unchanged.
     */
    public void getRetro_AccessDriverInfo(final String msg, final boolean isRedirect) {
        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessDriverInfo(support.buildDBString(this), support.buildAccessToken(this)), false,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object obj) {
                        Result_Driver_Info resultObj = support.onPojoBuilder(obj, Result_Driver_Info.class);
                        if (resultObj != null) {
                            if (resultObj.getStatus().equals("true")) {
                                support.updateProfileInfo(CardListActivity.this, resultObj.getData());
                                support.accessDriverInfo(CardListActivity.this);
                                if (isRedirect) {
                                    showPaymentCompletedAlert(msg);
                                } else {
                                    profileCardSuccess();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // A failed load is requested again with the same message and redirect
                        // flag.
                        getRetro_AccessDriverInfo(msg, isRedirect);
                    }
                });
    }

    /**
     * Charges a saved card by its registration id through the app server, without going through
     * the SDK checkout. A successful result stores the transaction id and shows the completion
     * alert.
     */
    protected void getRetro_MakePayment(String amount, String registrationId) {
        API_Calls.getRetro_Call(this, API_Calls.service_development.makePayment(support.buildAccessToken(this),
                support.userPaymentRoundAmount(amount), registrationId), true,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object obj) {
                        Result_Payment_Status resultObj = support.onPojoBuilder(obj, Result_Payment_Status.class);
                        if (resultObj != null) {
                            if (resultObj.getPayment_status().equalsIgnoreCase("true")) {
                                paymentTransactionId = resultObj.getTransaction_id();
                                showPaymentCompletedAlert(resultObj.getMessage());
                            } else {
                                support.showAlertWithOutTitle(activity, resultObj.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // Hides the progress indicator and shows a generic error; unlike the other
                        // calls, this one is not retried.
                        hideProgress(activity);
                        support.showAlertWithOutTitle(activity, getString(R.string.error_message));
                    }
                });
    }

    /**
     * Confirming returns the amount and paymentTransactionId to the caller with RESULT_OK and
     * closes the screen.
     */
    public void showPaymentCompletedAlert(String msg) {
        CustomActionWindow.showSingleButtonWindow(this, msg, getString(R.string.ok), new CustomActionWindow.OnActionResult() {
            @Override
            public void onClickYes() {
                Intent intent = new Intent();
                intent.putExtra("amount", strAmount);
                intent.putExtra("transaction_id", paymentTransactionId);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onClickNo() {
            }
        });
    }

    /**
     * Rebuilds the list and its adapter from Vars.staDriverInfo's card list each time it runs.
     * Positions passed to the callbacks index into that same list.
     */
    public void profileCardSuccess() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerCardList.setLayoutManager(layoutManager);
        recyclerCardList.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerCardList.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CardListAdapter(activity, Vars.staDriverInfo.getCard_info(), new CardListAdapter.OnCardClick() {
            @Override
            public void onClickDeleteCard(int pos) {
                onDeleteCard(pos);
            }

            @Override
            public void onClickCard(int pos) {
                // Tapping a card charges it only in recharge mode; in every other mode, a tap does
                // nothing.
                if (from.equals("wallet_recharge")) {
                    getRetro_MakePayment(strAmount, Vars.staDriverInfo.getCard_info().get(pos).getRegistration_id());
                }
            }
        });
        recyclerCardList.setAdapter(mAdapter);

        // Shows the empty-state text when the driver has no cards.
        if (Vars.staDriverInfo.getCard_info().size() > 0) {
            txtNoResult.setVisibility(View.GONE);
        } else {
            txtNoResult.setVisibility(View.VISIBLE);
        }

    }

    // Asks for the CVV of a saved card, then starts a checkout with that card
    private void showCvvPopup(final int position) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_ask_cvv);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        final EditText edtField = dialog.findViewById(R.id.edtField);
        RelativeLayout relativePOPSubmit = dialog.findViewById(R.id.relativePOPSubmit);

        relativePOPSubmit.setOnClickListener(view -> {
            String cvv = edtField.getText().toString();
            if (cvv.equals("")) {
                edtField.setError(getString(R.string.please_enter_the_cvv));
            } else {
                dialog.dismiss();
                CardListActivity.this.cvv = cvv;
                String strExpiry = Vars.staDriverInfo.getCard_info().get(position).getExpiry_date();
                if (strExpiry != null && !strExpiry.equals("")) {
                    expiryMonth = "" + strExpiry.charAt(0) + strExpiry.charAt(1);
                    expiryYear = "20" + strExpiry.charAt(4) + strExpiry.charAt(5);
                }
                selectedCardId = Vars.staDriverInfo.getCard_info().get(position).getCard_id();
                brand = Vars.staDriverInfo.getCard_info().get(position).getBrand();
                cardNumber = Vars.staDriverInfo.getCard_info().get(position).getCard_no();
                cardHolderName = Vars.staDriverInfo.getCard_info().get(position).getCard_name();
                selectedCardId = Vars.staDriverInfo.getCard_info().get(position).getCard_id();

                getRetro_AccessCheckoutId(strAmount);
            }
        });

        dialog.show();
    }


    /**
     * Deletes the card on the server. On success it reloads driver info without redirect, so the
     * list is rebuilt without the card.
     */
    private void getRetroDeleteCard(final String cardId) {

        API_Calls.getRetro_Call(this, API_Calls.service_development.getDeleteCard(support.buildDBString(this), support.buildAccessToken(this),
                cardId), true,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object obj) {
                        Result_Common resultObj = support.onPojoBuilder(obj, Result_Common.class);
                        if (resultObj != null) {
                            if (resultObj.getStatus().equals("true")) {
                                getRetro_AccessDriverInfo("", false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // A failed delete is sent again for the same card id.
                        getRetroDeleteCard(cardId);
                    }
                });
    }

    /**
     * Asks for confirmation first. The card id is read from the list by position only when the
     * user confirms.
     */
    public void onDeleteCard(final int position) {
        CustomActionWindow.showDoubleButtonWindow(activity, getString(R.string.are_you_sure_want_to_delete_this_card), getString(R.string.yes), getString(R.string.no), new CustomActionWindow.OnActionResult() {
            @Override
            public void onClickYes() {
                getRetroDeleteCard(Vars.staDriverInfo.getCard_info().get(position).getCard_id());
            }

            @Override
            public void onClickNo() {
            }
        });
    }

    /**
     * Finishes the flow without a status check, using the stored card fields and registrationId.
     * Both recharge and ride payment modes save a new card (id "0") before the completion alert or
     * go straight to the alert for a saved card. Other modes only save the card and rebuild the
     * list.
     */
    public void paymentSkip() {
        if (from.equals("wallet_recharge") || from.equals("ride_payment")) {
            if (selectedCardId.equals("0"))
                getRetroAddCard(cardHolderName, cardNumber, brand, expiryMonth + expiryYear, cvv, registrationId, "Payment Completed Successfully", true);
            else
                showPaymentCompletedAlert("Payment Completed Successfully");

        } else {
            getRetroAddCard(cardHolderName, cardNumber, brand, expiryMonth + expiryYear, cvv, registrationId, "Payment Completed Successfully", false);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }
}
