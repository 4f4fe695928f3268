package com.brabevel.yychecksize.Activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brabevel.yyviewsdklibrary.View.TitleBarView;

/**
 * Base of every screen of the app.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Makes the title bar's back icon close this screen; its title and menu do nothing.
     */
    protected void finishOnBack(TitleBarView titleBar) {
        // The only callback that acts is back. Title and menu taps are consumed and do nothing.
        titleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                // Only this screen finishes; screens below it stay open.
                finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onMenuClick(View v) {
            }
        });
    }
}
