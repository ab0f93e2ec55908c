/*
 * Collects a nickname and a number and sends them with the device IMEI as a bind request. On
 * success it stores the returned user, opens CenterActivity, and broadcasts the action that makes
 * LoginActivity and BindingActivity finish, then finishes itself. A failure with msgtype "1" or
 * "2" swaps the form for a failure panel, and tv_sure swaps it back. Every other failure goes to
 * the base handling.
 */
package com.zalbezo.xuanyun.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.net.UserModel;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.activity.user.CenterActivity;
import com.zalbezo.xuanyun.bill.ProtocolBill;
import com.zalbezo.xuanyun.utils.DeviceUtil;

public class BindingProssActivity extends BaseProtocolActivity implements View.OnClickListener {
    private LinearLayout         ll_binding;
    private EditText             et_nickname;
    private EditText             et_number;
    private TextView             tv_binding;
    private LinearLayout         ll_binding_fail;
    private TextView             tv_fail_msg;
    private TextView             tv_fail_msg_web;
    private TextView             tv_sure;

    public BindingProssActivity() {
        super(R.layout.act_binding_pross);
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_binding_title);
        mTitle.setLeftIcon(R.drawable.ic_arrow_left, this);

        ll_binding = findViewById(R.id.ll_binding);
        et_nickname = findViewById(R.id.et_nickname);
        et_number = findViewById(R.id.et_number);
        tv_binding = findViewById(R.id.tv_binding);

        ll_binding_fail = findViewById(R.id.ll_binding_fail);
        tv_fail_msg = findViewById(R.id.tv_fail_msg);
        tv_fail_msg_web = findViewById(R.id.tv_fail_msg_web);
        tv_sure = findViewById(R.id.tv_sure);
    }

    @Override
    public void initViews() {
        initEvent();
    }

    private void initEvent() {
        tv_binding.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    private void bindUser() {
        // Sends the same trimmed values that checkInfo has just checked; it is only called after
        // checkInfo returns true.
        ProtocolBill.getInstance().bindUser(this, this, et_nickname.getText().toString().trim(), et_number.getText().toString().trim(), DeviceUtil.getIMEI(this));
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_bind".equals(result.getRequest_code())) {
            showToast(result.getMsg());
            UserModel userModel = (UserModel) result.getResult();
            // The user is stored before CenterActivity starts, so that page already has the bound
            // user.
            setNowUser(userModel);
            startActivity(CenterActivity.class);
            // 发送broadcast 关闭登录和绑定页面
            Intent intent = new Intent();
            // Must equal the action registered by LoginActivity and BindingActivity, otherwise
            // those pages stay open.
            intent.setAction("com.zalbezo.xuanyun.BindingProssActivity");
            sendBroadcast(intent);
            finish();
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        // A failure without msgtype falls back to the base handling.
        if (result.getMsgtype() == null) {
            super.onTaskFail(result);
        } else {
            // Msgtype "1" shows the phone message with the web hint visible, and "2" shows the
            // general message with the web hint hidden. Both hide the form.
            if ("1".equals(result.getMsgtype())) {
                showToast("绑定失败");
                ll_binding.setVisibility(View.GONE);
                ll_binding_fail.setVisibility(View.VISIBLE);
                tv_fail_msg.setText(R.string.ui_binding_fail_phone);
                tv_fail_msg_web.setVisibility(View.VISIBLE);
            } else if ("2".equals(result.getMsgtype())) {
                showToast("绑定失败");
                ll_binding.setVisibility(View.GONE);
                ll_binding_fail.setVisibility(View.VISIBLE);
                tv_fail_msg.setText(R.string.ui_binding_fail_msg);
                tv_fail_msg_web.setVisibility(View.GONE);
            } else {
                super.onTaskFail(result);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_left:
                hideKeyboard(this);
                finish();
                break;
            case R.id.tv_binding:
                if (checkInfo()) {
                    hideKeyboard(this);
                    bindUser();
                }
                break;
            case R.id.tv_sure:
                // Brings the form back; the typed fields are not cleared, so the user can correct
                // and retry.
                ll_binding.setVisibility(View.VISIBLE);
                ll_binding_fail.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Nickname is checked before number, so with both empty only the nickname toast shows. Input
     * is trimmed first, so a nickname of "  " counts as empty and returns false.
     */
    private boolean checkInfo() {
        boolean isable = false;
        String nickname = et_nickname.getText().toString().trim();
        String number = et_number.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            showToast(R.string.ui_binding_nickname_input);
        } else if (TextUtils.isEmpty(number)) {
            showToast(R.string.ui_binding_dog_num_input);
        } else {
            isable = true;
        }

        return isable;
    }
}
