/*
 * Lets the user choose between two themes and save the choice. onCreate reads the saved theme id
 * from support into strThemeId and highlights the matching tile. Tapping a tile only changes
 * strThemeId and the highlight, and nothing is stored until the update button is pressed. That
 * button writes strThemeId to the "Pref_App_Theme" preference and restarts HomeActivity in a
 * cleared task, so no older screen stays on the back stack.
 */
package com.solrenia.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;

public class ThemeActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout linearTheme1,linearTheme2;
    ImageView imgAppBack;
    RelativeLayout relativeUpdate;
    /**
     * Pending selection, starting at the saved theme.
     */
    String strThemeId = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        activity = ThemeActivity.this;

        init();
        // strThemeId must start from the saved value; otherwise pressing update without tapping a
        // tile would save the default "1" instead of the current theme.
        strThemeId = support.getTheme(activity);
        // Both tiles are reset to unselected first. A saved id other than "1" or "2" therefore
        // leaves neither tile highlighted, while strThemeId still holds that value.
        linearTheme1.setBackground(ContextCompat.getDrawable(activity, R.drawable.vehicle_type_uber_unselected));
        linearTheme2.setBackground(ContextCompat.getDrawable(activity, R.drawable.vehicle_type_uber_unselected));

        if (support.getTheme(activity).equals("1")) {
            linearTheme1.setBackground(ContextCompat.getDrawable(activity, R.drawable.vehicle_type_uber_selected));
        } else if (support.getTheme(activity).equals("2")) {
            linearTheme2.setBackground(ContextCompat.getDrawable(activity, R.drawable.vehicle_type_uber_selected));
        }
    }

    private void init() {
        linearTheme1 = findViewById(R.id.linearTheme1);
        linearTheme2 = findViewById(R.id.linearTheme2);
        imgAppBack = findViewById(R.id.imgAppBack);
        relativeUpdate = findViewById(R.id.relativeUpdate);

        imgAppBack.setOnClickListener(this);
        linearTheme1.setOnClickListener(this);
        linearTheme2.setOnClickListener(this);
        relativeUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppBack:

                finish();

                break;
            case R.id.linearTheme1:
                // A tile tap only sets the pending id and swaps the two backgrounds, so the last
                // tile tapped before update decides what is saved.
                strThemeId = "1";
                linearTheme1.setBackground(ContextCompat.getDrawable(activity, R.drawable.vehicle_type_uber_selected));
                linearTheme2.setBackground(ContextCompat.getDrawable(activity, R.drawable.vehicle_type_uber_unselected));
                break;
            case R.id.linearTheme2:
                strThemeId = "2";
                linearTheme1.setBackground(ContextCompat.getDrawable(activity, R.drawable.vehicle_type_uber_unselected));
                linearTheme2.setBackground(ContextCompat.getDrawable(activity, R.drawable.vehicle_type_uber_selected));

                break;
            case R.id.relativeUpdate:

                // The value is saved even when it equals the current theme, so the restart below
                // also happens when nothing changed.
                support.setPref(activity,"Pref_App_Theme",strThemeId);
                Toast.makeText(activity,"Theme Updated",Toast.LENGTH_SHORT).show();
                // NEW_TASK combined with CLEAR_TASK removes every activity in the task, this one
                // included, so Back cannot return to screens drawn before the update.
                startActivity(new Intent(activity, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));


                break;
        }
    }

    /**
     * Nothing in this screen asks for permissions, so the callback has nothing to do.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }
}
