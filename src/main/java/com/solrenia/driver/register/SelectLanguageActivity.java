/*
 * Builds a single-choice list of language names in the same order as listLanguages, so a row
 * position indexes both lists, and ticks the language whose code equals the stored preference.
 */
package com.solrenia.driver.register;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solrenia.core.pojo.Pojo_Language;
import com.solrenia.core.utils.BaseVars;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.Index;
import com.solrenia.driver.R;

import java.util.ArrayList;

/**
 * First-run language choice (Index, footer). A tap stores the code in Pref_App_Language and
 * restarts Index, which applies it and speaks "updated_language".
 */
public class SelectLanguageActivity extends BaseActivity {

    ListView listLanguage;
    ArrayList<Pojo_Language> listLanguages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        activity = SelectLanguageActivity.this;
        // The spoken prompt starts as soon as the screen is created, before the list is filled.
        speechComment(BaseVars.SPEECH_LANGUAGE);

        listLanguage = findViewById(R.id.listLanguage);
        listLanguages = support.getLanguages(activity);

        String strCurrentLanguage = support.getPrefDefault(activity, "Pref_App_Language", "");
        ArrayList<String> listName = new ArrayList<>();
        for (Pojo_Language language : listLanguages) {
            listName.add(language.getLanguage_name());
        }
        listLanguage.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listLanguage.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, listName));
        // If no code matches, no row starts ticked; in single-choice mode a later match replaces
        // an earlier tick.
        for (int i = 0; i < listLanguages.size(); i++) {
            if (listLanguages.get(i).getLanguage_code().equals(strCurrentLanguage)) {
                listLanguage.setItemChecked(i, true);
            }
        }

        listLanguage.setOnItemClickListener((parent, view, position, id) -> {
            // The code is saved before Index starts, and clearing the task drops this screen, so
            // Index starts with the new value already stored.
            support.setPref(activity, "Pref_App_Language", listLanguages.get(position).getLanguage_code());
            startActivity(new Intent(activity, Index.class).putExtra("voice", "updated_language").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        });
    }
}
