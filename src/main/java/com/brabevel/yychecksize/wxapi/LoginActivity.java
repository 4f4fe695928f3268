package com.brabevel.yychecksize.wxapi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brabevel.yychecksize.AD.OnBasicListener;
import com.brabevel.yychecksize.Activity.BaseActivity;
import com.brabevel.yychecksize.R;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;

/**
 * Signs in with the device ID (PhoneUtil.getIMEI). On success the session is stored and the
 * screen closes; the main screen then shows the account.
 */
public class LoginActivity extends BaseActivity {
    private TitleBarView mIdTitleBar;
    private Button mBtLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mBtLogin = findViewById(R.id.bt_login);
        // The ID is read once per screen, and the same value is shown and sent.
        final String deviceId = PhoneUtil.getIMEI(this);
        ((TextView) findViewById(R.id.login_device_id)).setText(getString(R.string.account_device_id, deviceId));
        finishOnBack(mIdTitleBar);
        mBtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled while the request runs, so one tap signs in once.
                mBtLogin.setEnabled(false);
                HttpUtilXYPro.getInstance().login(deviceId, new OnBasicListener() {
                    @Override
                    public void result(boolean isSuccess, String msg) {
                        // The button is re-enabled on both outcomes, so a failed sign-in can be
                        // tried again.
                        mBtLogin.setEnabled(true);
                        if (isSuccess) {
                            ToastUtil.success("登录成功");
                            finish();
                        } else {
                            // msg is the service's "msg" field or NET_ERROR.
                            ToastUtil.err(msg);
                        }
                    }
                });
            }
        });
    }
}
