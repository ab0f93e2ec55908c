package com.zalbezo.xuanyun.activity.password;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.bill.ProtocolBill;

/**
 * 密码查询: the server's terms of the search (what to type, what it costs), then the password found for
 * the number typed (charged to the account).
 */
public class PwdSeachActivity extends BaseProtocolActivity implements View.OnClickListener {
    private TextView tv_explain;
    private EditText et_code;
    private TextView tv_search;
    private TextView tv_result;

    public PwdSeachActivity() {
        super(R.layout.act_pwd_seach);
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_home_menu_6);
        mTitle.setLeftIcon(R.drawable.ic_arrow_left, this);
        tv_explain = findViewById(R.id.tv_explain);
        et_code = findViewById(R.id.et_code);
        tv_search = findViewById(R.id.tv_search);
        tv_result = findViewById(R.id.tv_result);
    }

    @Override
    public void initViews() {
        tv_search.setOnClickListener(this);
        ProtocolBill.getInstance().getPwdSeaDetail(this, this);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_pwd_sea_detail".equals(result.getRequest_code())) {
            tv_explain.setText((String) result.getResult());
        } else if ("rq_get_pwd_sea_result".equals(result.getRequest_code())) {
            tv_result.setText((String) result.getResult());
            showToast(result.getMsg());
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        if ("rq_get_pwd_sea_result".equals(result.getRequest_code())) {
            tv_result.setText("");
        }
        super.onTaskFail(result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_left:
                hideKeyboard(this);
                finish();
                break;
            case R.id.tv_search:
                String code = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast(R.string.ui_pwd_input);
                } else {
                    hideKeyboard(this);
                    ProtocolBill.getInstance().getPwdSeaResult(this, this, code);
                }
                break;
        }
    }
}
