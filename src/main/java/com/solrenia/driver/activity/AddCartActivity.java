/*
 * Checks the typed card fields one by one and hands them back to the caller as result extras. Each
 * failed check sets an error on its own field and returns, so only the first bad field is flagged
 * per tap. The brand comes from PeachPaymentBaseActivity.getCardType, and a NONE brand rejects the
 * number before the holder, dates or CVV are looked at.
 */
package com.solrenia.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.peachpayment.PeachPaymentBaseActivity;

/**
 * New card form for CardListActivity. On save it returns RESULT_OK with "card_number",
 * "card_holder", "expiry_month" (1 or 2 digits), "expiry_year" (4 digits), "card_cvv" and
 * "card_brand" (from the number's prefix); nothing is sent anywhere here.
 */
public class AddCartActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgAppBack;
    EditText edtCardNumber, edtCardHolder, edtExpiryMonth, edtExpiryYear, edtCvv;
    RelativeLayout relativeSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cart);
        activity = AddCartActivity.this;

        imgAppBack = findViewById(R.id.imgAppBack);
        edtCardNumber = findViewById(R.id.edtCardNumber);
        edtCardHolder = findViewById(R.id.edtCardHolder);
        edtExpiryMonth = findViewById(R.id.edtExpiryMonth);
        edtExpiryYear = findViewById(R.id.edtExpiryYear);
        edtCvv = findViewById(R.id.edtCvv);
        relativeSave = findViewById(R.id.relativeSave);

        imgAppBack.setOnClickListener(this);
        relativeSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppBack:
                finish();
                break;
            case R.id.relativeSave:
                saveCard();
                break;
        }
    }

    private void saveCard() {
        // Spaces are removed everywhere, not just trimmed, so "4111 1111 1111 1111" becomes 16
        // digits and passes the 12 to 19 digit check.
        String strNumber = edtCardNumber.getText().toString().replace(" ", "");
        String strHolder = edtCardHolder.getText().toString().trim();
        String strMonth = edtExpiryMonth.getText().toString().trim();
        String strYear = edtExpiryYear.getText().toString().trim();
        String strCvv = edtCvv.getText().toString().trim();

        if (!strNumber.matches("[0-9]{12,19}")) {
            edtCardNumber.setError(getString(R.string.please_enter_valid_card_number));
            return;
        }
        // The brand is looked up only after the digit check, so getCardType always gets a string
        // of digits only.
        String strBrand = PeachPaymentBaseActivity.getCardType(strNumber);
        if (strBrand.equals(PeachPaymentBaseActivity.NONE)) {
            edtCardNumber.setError(getString(R.string.card_brand_not_supported));
            return;
        }
        // The holder was trimmed above, so a name made only of spaces is refused here.
        if (strHolder.equals("")) {
            edtCardHolder.setError(getString(R.string.please_enter_card_holder_name));
            return;
        }
        // A two-digit year is taken as 20YY
        if (strYear.length() == 2)
            strYear = "20" + strYear;
        // Text that is not one or two digits becomes 0 and fails the range check. For example,
        // "07" parses to 7, while "13" and "00" are refused.
        int month = strMonth.matches("[0-9]{1,2}") ? Integer.parseInt(strMonth) : 0;
        if (month < 1 || month > 12) {
            edtExpiryMonth.setError(getString(R.string.please_enter_valid_expiry_date));
            return;
        }
        // This runs after the 20YY widening, so "27" is now "2027" and passes. A three-digit "202"
        // is left unchanged and fails.
        if (!strYear.matches("[0-9]{4}")) {
            edtExpiryYear.setError(getString(R.string.please_enter_valid_expiry_date));
            return;
        }
        if (!strCvv.matches("[0-9]{3,4}")) {
            edtCvv.setError(getString(R.string.please_enter_valid_cvv));
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("card_number", strNumber);
        intent.putExtra("card_holder", strHolder);
        // The month goes back as the parsed number, so "07" is returned as "7".
        intent.putExtra("expiry_month", "" + month);
        intent.putExtra("expiry_year", strYear);
        intent.putExtra("card_cvv", strCvv);
        intent.putExtra("card_brand", strBrand);
        setResult(RESULT_OK, intent);
        finish();
    }
}
