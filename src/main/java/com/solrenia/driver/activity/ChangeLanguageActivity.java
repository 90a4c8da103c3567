/*
 * Shows the languages from support.getLanguages as single-choice rows and checks the stored one.
 * When Pref_App_Language is unset it falls back to "en". A different choice only writes the
 * preference here; nothing else changes before Index is restarted with a cleared task.
 */
package com.solrenia.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrenia.core.pojo.Pojo_Language;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.Index;
import com.solrenia.driver.R;

import java.util.ArrayList;

/**
 * Language choice from Settings. A tap on another language stores it in Pref_App_Language and
 * restarts Index with "voice"="updated_language"; back or the current language just closes.
 */
public class ChangeLanguageActivity extends BaseActivity {

    ImageView imgAppBack;
    ListView listLanguage;
    ArrayList<Pojo_Language> listLanguages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        activity = ChangeLanguageActivity.this;

        imgAppBack = findViewById(R.id.imgAppBack);
        listLanguage = findViewById(R.id.listLanguage);
        imgAppBack.setOnClickListener(v -> finish());

        // This replaces the field's initial empty list. The click listener indexes this list by
        // row position, so the rows must stay in its order.
        listLanguages = support.getLanguages(activity);
        String strCurrentLanguage = support.getPrefDefault(activity, "Pref_App_Language", "en");
        ArrayList<String> listName = new ArrayList<>();
        for (Pojo_Language language : listLanguages) {
            listName.add(language.getLanguage_name());
        }
        listLanguage.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listLanguage.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, listName));
        for (int i = 0; i < listLanguages.size(); i++) {
            // Codes are compared exactly, so a stored "en" does not check a row whose code is
            // "EN".
            if (listLanguages.get(i).getLanguage_code().equals(strCurrentLanguage)) {
                listLanguage.setItemChecked(i, true);
            }
        }

        listLanguage.setOnItemClickListener((parent, view, position, id) -> {
            String strCode = listLanguages.get(position).getLanguage_code();
            if (strCode.equals(strCurrentLanguage)) {
                finish();
            } else {
                support.setPref(activity, "Pref_App_Language", strCode);
                // Clearing the task also ends this screen and the activities below it, so the
                // restart needs no finish call.
                startActivity(new Intent(activity, Index.class).putExtra("voice", "updated_language").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });
    }
}
