/*
 * Fills the about screen's version line from the installed app's versionName and lets the title
 * bar close the screen.
 */
package com.brabevel.yychecksize.wxapi;

import android.os.Bundle;
import android.widget.TextView;

import com.brabevel.yychecksize.Activity.BaseActivity;
import com.brabevel.yychecksize.R;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;

/**
 * Shows the app's icon, name and version.
 */
public class AboutUsActivity extends BaseActivity {
    private TitleBarView mIdTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        mIdTitleBar = findViewById(R.id.id_title_bar);
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.account_version, PhoneUtil.getAPPVersionName()));
        finishOnBack(mIdTitleBar);
    }
}
