/*
 * Lets the user start binding: the back arrow closes the page and tv_binding opens
 * BindingProssActivity. It listens for the action that BindingProssActivity broadcasts after a
 * successful bind and finishes when that action arrives, so the user does not come back to it. The
 * receiver is registered in getIntentData and unregistered in onDestroy.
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
import com.zalbezo.xuanyun.R;

public class BindingActivity extends BaseProtocolActivity implements View.OnClickListener {
    private TextView             tv_binding;

    public BindingActivity() {
        super(R.layout.act_binding);
    }

    @Override
    public void getIntentData() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalbezo.xuanyun.BindingProssActivity");
        // mBroadcast is a field initializer, so it is already set when this runs even though it is
        // declared below.
        registerReceiver(mBroadcast, filter);
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_home_menu_4);
        mTitle.setLeftIcon(R.drawable.ic_arrow_left, this);
        tv_binding = findViewById(R.id.tv_binding);
    }

    @Override
    public void initViews() {
        initEvent();
    }

    private void initEvent() {
        tv_binding.setOnClickListener(this);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // im_left is treated as back, matching the left icon given this listener in findIds.
            case R.id.im_left:
                finish();
                break;
            case R.id.tv_binding:
                // 跳到绑定中页面
                startActivity(BindingProssActivity.class);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in getIntentData, so each page registers and unregisters
        // exactly once.
        unregisterReceiver(mBroadcast);
    }

    // 绑定成功后关闭本页面
    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
                                             @Override
                                             public void onReceive(Context context, Intent intent) {
                                                 String action = intent.getAction();
                                                 // This string must match the action sent by
                                                 // BindingProssActivity and the one registered in
                                                 // LoginActivity.
                                                 if ("com.zalbezo.xuanyun.BindingProssActivity".equals(action)) {
                                                     finish();
                                                 }
                                             }
                                         };
}
