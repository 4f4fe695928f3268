/*
 * Each tap runs one membership purchase. The button is disabled and the unpaid note hidden while
 * HttpUtilXYPro.pay runs. Its main-thread result then re-enables the button and either closes the
 * screen or shows the error together with the unpaid note.
 */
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
 * Buys membership for the signed-in account. The account service decides: when it answers unpaid
 * the screen says so and the user stays a non-member; when paid, the membership is stored and the
 * screen closes.
 */
public class PayVIPActivity extends BaseActivity {
    private TitleBarView mIdTitleBar;
    private Button mBtPay;
    private TextView mPayState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_vip);
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mBtPay = findViewById(R.id.bt_pay);
        mPayState = findViewById(R.id.pay_state);
        finishOnBack(mIdTitleBar);
        mBtPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling blocks a second purchase request until the result returns, and both
                // result branches re-enable it.
                mBtPay.setEnabled(false);
                mPayState.setVisibility(View.GONE);
                // pay reports success only when the service answers paid and the follow-up account
                // fetch also succeeds; an unknown session during that fetch reports failure with
                // the expired-login message.
                HttpUtilXYPro.getInstance().pay(new OnBasicListener() {
                    @Override
                    public void result(boolean isSuccess, String msg) {
                        mBtPay.setEnabled(true);
                        if (isSuccess) {
                            ToastUtil.success("开通成功");
                            finish();
                        } else {
                            ToastUtil.err(msg);
                            // Every failure shows the unpaid note, including network errors and an
                            // expired session. msg can be "" when the stored session changed
                            // during the account fetch.
                            mPayState.setText(R.string.account_pay_unpaid);
                            mPayState.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }
}
