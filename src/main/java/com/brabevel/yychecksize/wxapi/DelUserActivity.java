/*
 * A button opens a confirm dialog, and only its sure answer calls delUser. delUser hands the
 * request to HttpUtilXYPro, whose result arrives on the main thread and either closes the screen
 * or shows the error.
 */
package com.brabevel.yychecksize.wxapi;

import android.os.Bundle;
import android.view.View;

import com.brabevel.yychecksize.AD.OnBasicListener;
import com.brabevel.yychecksize.Activity.BaseActivity;
import com.brabevel.yychecksize.R;
import com.brabevel.yychecksize.Util.LayoutDialogUtil;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;

/**
 * Deletes the signed-in account after a confirmation: the service ends the session, the account
 * state on the phone is cleared and the screen closes.
 */
public class DelUserActivity extends BaseActivity {
    private TitleBarView mIdTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_user);
        mIdTitleBar = findViewById(R.id.id_title_bar);
        finishOnBack(mIdTitleBar);
        findViewById(R.id.bt_del_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelable, so back or an outside touch dismisses it with no
                // callback; the cancel button reports false, which does nothing here.
                LayoutDialogUtil.showSureDialog(DelUserActivity.this, true, "温馨提示", "您确定要注销账号么？注销后账号和会员权益将无法恢复！", true, true, "取消", "确定注销", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean isDeter) {
                        if (isDeter) {
                            delUser();
                        }
                    }
                });
            }
        });
    }

    private void delUser() {
        // deleteUser reports failure only for an unknown session (with the expired-login message,
        // after clearing the stored account) or a network or HTTP error; any other answer has
        // already cleared the stored account and reports success.
        HttpUtilXYPro.getInstance().deleteUser(new OnBasicListener() {
            @Override
            public void result(boolean isSuccess, String msg) {
                if (isSuccess) {
                    ToastUtil.success("账号已注销");
                    finish();
                } else {
                    // msg is the expired-login or network-error text from HttpUtilXYPro.
                    ToastUtil.err(msg);
                }
            }
        });
    }
}
