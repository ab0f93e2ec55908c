/*
 * Logs in by sending only the device IMEI when tv_login is tapped. On success it stores the user
 * and finishes, opening CenterActivity only when no "data" extra was passed. A failure with
 * msgtype "9" opens BindingActivity and leaves this page open. It then closes when
 * BindingProssActivity broadcasts its action after a successful bind.
 */
package com.zalbezo.xuanyun.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.net.UserModel;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.activity.user.CenterActivity;
import com.zalbezo.xuanyun.bill.ProtocolBill;
import com.zalbezo.xuanyun.utils.DeviceUtil;

public class LoginActivity extends BaseProtocolActivity implements View.OnClickListener {
    private TextView             tv_login;
    private String               msg;

    public LoginActivity() {
        super(R.layout.act_login);
    }

    @Override
    public void getIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // msg stays null when the intent carries no extras; when an extra is present it must
            // be a String, or the cast fails.
            msg = (String) getIntent().getExtras().getSerializable("data");
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalbezo.xuanyun.BindingProssActivity");
        registerReceiver(mBroadcast, filter);
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_home_menu_4);
        mTitle.setLeftIcon(R.drawable.ic_arrow_left, this);
        tv_login = findViewById(R.id.tv_login);
    }

    @Override
    public void initViews() {
        initEvent();
    }

    private void initEvent() {
        tv_login.setOnClickListener(this);
    }

    private void login() {
        ProtocolBill.getInstance().login(this, this, DeviceUtil.getIMEI(this));
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_login".equals(result.getRequest_code())) {
            showToast(result.getMsg());
            UserModel userModel = (UserModel) result.getResult();
            setNowUser(userModel);
            // A caller that passed "data" gets control back after finish, while a plain login goes
            // on to CenterActivity.
            if (msg == null) {
                startActivity(CenterActivity.class);
            }
            finish();
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        if (result.getMsgtype() == null) {
            super.onTaskFail(result);
        } else {
            // Only msgtype "9" opens the binding page; a null or any other msgtype uses the base
            // failure handling.
            if ("9".equals(result.getMsgtype())) {
                startActivity(BindingActivity.class);
            } else {
                super.onTaskFail(result);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_left:
                finish();
                break;
            case R.id.tv_login:
                login();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in getIntentData.
        unregisterReceiver(mBroadcast);
    }

    // 绑定成功后关闭本页面
    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
                                             @Override
                                             public void onReceive(Context context, Intent intent) {
                                                 String action = intent.getAction();
                                                 if ("com.zalbezo.xuanyun.BindingProssActivity".equals(action)) {
                                                     finish();
                                                 }
                                             }
                                         };
}
