/*
 * Entry screen that offers sign-in or registration. Sign-in opens LoginActivity, which builds its
 * own sign-up object. Registration first refills the shared Vars.pojoSignUp with empty strings and
 * the default dial code, then opens RegisterActivity.
 */
package com.solrenia.driver.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.solrenia.core.utils.App_Setting;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;
import com.solrenia.driver.pojo.PojoSignUp;
import com.solrenia.driver.utils.Vars;

public class LoginBaseActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout relativeSignIn, relativeRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_base);

        init();
        declareBottomLanguageUpdate();

    }

    public void init() {

        relativeSignIn = findViewById(R.id.relativeSignIn);
        relativeRegister = findViewById(R.id.relativeRegister);

        relativeSignIn.setOnClickListener(this);
        relativeRegister.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.relativeSignIn:
                // No reset here, because LoginActivity.init replaces Vars.pojoSignUp itself.
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.relativeRegister:

                // Every field is set explicitly, so registration starts from empty strings with
                // the configured dial code preset, whatever an earlier flow left behind.
                Vars.pojoSignUp = new PojoSignUp();
                Vars.pojoSignUp.setStrName("");
                Vars.pojoSignUp.setStrPassword("");
                Vars.pojoSignUp.setStrReferral("");
                Vars.pojoSignUp.setStrEmail("");
                Vars.pojoSignUp.setStrCCP(App_Setting.default_country_code);
                Vars.pojoSignUp.setStrPhoneNumber("");

                startActivity(new Intent(this, RegisterActivity.class));

                break;

        }
    }


}
