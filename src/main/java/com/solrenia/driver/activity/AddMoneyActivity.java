/*
 * Takes a positive amount, sends the driver to card payment for it, and on a successful card
 * result credits the wallet on the server. Control runs from onClick, which starts
 * CardListActivity under CARD_PAYMENT, to onActivityResult, which reads the charged amount and
 * transaction id back. From there it goes to getRetro_UpdateWallet, which sends them and closes
 * the screen on a "true" status. The quick amount buttons are filled from BaseVars.staAppInfo
 * while the screen is set up.
 */
package com.solrenia.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrenia.core.utils.BaseVars;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.api_response.Result_Common;
import com.solrenia.driver.utils.API_Calls;

/**
 * Wallet recharge: the amount is typed or taken from a quick amount of the app settings, paid in
 * CardListActivity ("from"="wallet_recharge"), then credited with PUT driver/profile/wallet.
 * Finishes with RESULT_OK once the wallet is updated.
 */
public class AddMoneyActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgAppBack;
    EditText edtAmount;
    TextView txtQuickMoney1, txtQuickMoney2, txtQuickMoney3;
    RelativeLayout relativeProceed;

    /**
     * This request code ties the card screen's result to onActivityResult; results under any other
     * code are ignored there.
     */
    private static final int CARD_PAYMENT = 1110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);
        activity = AddMoneyActivity.this;
        init();
    }

    private void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        edtAmount = findViewById(R.id.edtAmount);
        txtQuickMoney1 = findViewById(R.id.txtQuickMoney1);
        txtQuickMoney2 = findViewById(R.id.txtQuickMoney2);
        txtQuickMoney3 = findViewById(R.id.txtQuickMoney3);
        relativeProceed = findViewById(R.id.relativeProceed);

        setQuickMoney(txtQuickMoney1, BaseVars.staAppInfo.getQuick_money_1());
        setQuickMoney(txtQuickMoney2, BaseVars.staAppInfo.getQuick_money_2());
        setQuickMoney(txtQuickMoney3, BaseVars.staAppInfo.getQuick_money_3());

        imgAppBack.setOnClickListener(this);
        relativeProceed.setOnClickListener(this);
    }

    // A quick amount is shown only when the settings give one; a tap puts it in the amount field
    private void setQuickMoney(TextView txtQuickMoney, String amount) {
        // Both null and empty hide the button, so an empty setting never shows a blank quick
        // amount.
        if (amount == null || amount.equals("")) {
            txtQuickMoney.setVisibility(View.GONE);
        } else {
            txtQuickMoney.setVisibility(View.VISIBLE);
            txtQuickMoney.setText(amount);
            txtQuickMoney.setOnClickListener(v -> {
                edtAmount.setText(amount);
                // The cursor is put after the filled-in amount, so further typing continues the
                // number.
                edtAmount.setSelection(amount.length());
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppBack:
                finish();
                break;
            case R.id.relativeProceed:
                String strAmount = edtAmount.getText().toString().trim();
                // Any amount that converts to zero or less sets the error instead of opening the
                // card screen. So "0" is refused and "50" goes through.
                if (support.convertToDouble(strAmount) <= 0) {
                    edtAmount.setError(getString(R.string.please_enter_valid_amount));
                } else {
                    Intent in = new Intent(activity, CardListActivity.class);
                    in.putExtra("from", "wallet_recharge");
                    // The typed text is passed on as the amount. What gets credited is the amount
                    // the card screen returns, rounded by userPaymentRoundAmount.
                    in.putExtra("amount", strAmount);
                    startActivityForResult(in, CARD_PAYMENT);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled payment or missing result data leaves the wallet untouched and this screen
        // open.
        if (requestCode == CARD_PAYMENT && resultCode == RESULT_OK && data != null) {
            // The wallet is credited with what the card was charged
            getRetro_UpdateWallet(support.userPaymentRoundAmount(data.getStringExtra("amount")), data.getStringExtra("transaction_id"));
        }
    }

    private void getRetro_UpdateWallet(final String strAmount, final String strTransactionId) {
        // On success a "true" status shows the server message as a toast and finishes with
        // RESULT_OK. Any other status shows the message in an error alert and keeps the screen
        // open. A null parsed result does nothing.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateWalletAmount(support.buildDBString(activity), support.buildAccessToken(activity),
                strAmount, strTransactionId), true,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object obj) {
                        Result_Common resultObj = support.onPojoBuilder(obj, Result_Common.class);
                        if (resultObj != null) {
                            if (resultObj.getStatus().equals("true")) {
                                support.showToast(activity, resultObj.getMessage());
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                support.showAlertWithTitle(activity, getString(R.string.error), resultObj.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // After each failure the same request is sent again with the same amount
                        // and transaction id.
                        getRetro_UpdateWallet(strAmount, strTransactionId);
                    }
                });
    }
}
