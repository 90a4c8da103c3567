/*
 * Lists the configured currencies as single-choice rows and checks the one stored for the user. A
 * different choice is saved and the app is rebuilt from Index. When the preference is unset, the
 * stored code falls back to App_Setting.currency. Rows are matched to currencies by code only.
 */
package com.solrenia.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrenia.core.api_response.Res_Currency;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.BaseVars;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.Index;
import com.solrenia.driver.R;

import java.util.ArrayList;

/**
 * Currency choice from Settings, among the currencies of the app settings. A tap on another
 * currency stores its code in Pref_User_Currency (read back by AccessAppInfo), makes it the
 * user's currency and restarts Index with "voice"="updated_currency"; back or the current
 * currency just closes.
 */
public class ChangeCurrencyActivity extends BaseActivity {

    ImageView imgAppBack;
    ListView listCurrency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_currency);
        activity = ChangeCurrencyActivity.this;

        imgAppBack = findViewById(R.id.imgAppBack);
        listCurrency = findViewById(R.id.listCurrency);
        imgAppBack.setOnClickListener(v -> finish());

        final ArrayList<Res_Currency> listCurrencies = App_Setting.listCurrency;
        String strCurrentCurrency = support.getPrefDefault(activity, BaseVars.Pref_User_Currency, App_Setting.currency);
        ArrayList<String> listName = new ArrayList<>();
        for (Res_Currency currency : listCurrencies) {
            // Row text is the code plus the symbol, for example "ZAR (R)". Rows keep the order of
            // listCurrencies, so a tapped position maps straight back to its Res_Currency.
            listName.add(currency.getCurrency_code() + " (" + currency.getCurrency_symbol() + ")");
        }
        listCurrency.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listCurrency.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, listName));
        // If no code matches the stored one, no row is checked. If codes repeat, every match is
        // checked in turn and the single-choice list keeps the last one.
        for (int i = 0; i < listCurrencies.size(); i++) {
            if (listCurrencies.get(i).getCurrency_code().equals(strCurrentCurrency)) {
                listCurrency.setItemChecked(i, true);
            }
        }

        listCurrency.setOnItemClickListener((parent, view, position, id) -> {
            Res_Currency currency = listCurrencies.get(position);
            if (currency.getCurrency_code().equals(strCurrentCurrency)) {
                finish();
            } else {
                support.setPref(activity, BaseVars.Pref_User_Currency, currency.getCurrency_code());
                // The static is set as well as the preference, so code that reads
                // BaseVars.staUserCurrency sees the new currency without reloading it.
                BaseVars.staUserCurrency = currency;
                // CLEAR_TASK removes this screen along with every other activity in the task, so
                // no finish call is needed here.
                startActivity(new Intent(activity, Index.class).putExtra("voice", "updated_currency").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });
    }
}
