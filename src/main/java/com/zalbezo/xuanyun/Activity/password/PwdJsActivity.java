package com.zalbezo.xuanyun.activity.password;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zalbezo.xuanyun.Model.JsqObj;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.adapter.JsqAdapter;
import com.zalbezo.xuanyun.bill.ProtocolBill;

import java.util.ArrayList;

/**
 * 密码计算: the kinds of calculation the server offers; pick one, type the code read from the car, and
 * the server calculates the password (charged to the account).
 */
public class PwdJsActivity extends BaseProtocolActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView lv_jsq;
    private TextView tv_jsq_name;
    private EditText et_input;
    private TextView tv_calc;
    private TextView tv_result;
    private ArrayList<JsqObj> listdata = new ArrayList<>();
    private JsqAdapter adapter;
    private JsqObj selected;

    public PwdJsActivity() {
        super(R.layout.act_pwd_js);
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_home_menu_5);
        mTitle.setLeftIcon(R.drawable.ic_arrow_left, this);
        lv_jsq = findViewById(R.id.lv_jsq);
        tv_jsq_name = findViewById(R.id.tv_jsq_name);
        et_input = findViewById(R.id.et_input);
        tv_calc = findViewById(R.id.tv_calc);
        tv_result = findViewById(R.id.tv_result);
    }

    @Override
    public void initViews() {
        adapter = new JsqAdapter(this, listdata);
        lv_jsq.setAdapter(adapter);
        lv_jsq.setOnItemClickListener(this);
        tv_calc.setOnClickListener(this);
        ProtocolBill.getInstance().getJsqDetail(this, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selected = listdata.get(position);
        tv_jsq_name.setText(selected.getName());
        tv_result.setText("");
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_jsq_detail".equals(result.getRequest_code())) {
            listdata.clear();
            if (result.getResult() != null) {
                listdata.addAll((ArrayList<JsqObj>) result.getResult());
            }
            adapter.notifyDataSetChanged();
        } else if ("rq_get_jsq_result".equals(result.getRequest_code())) {
            tv_result.setText((String) result.getResult());
            showToast(result.getMsg());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_left:
                hideKeyboard(this);
                finish();
                break;
            case R.id.tv_calc:
                String input = et_input.getText().toString().trim();
                if (selected == null) {
                    showToast(R.string.ui_pwd_js_select);
                } else if (TextUtils.isEmpty(input)) {
                    showToast(R.string.ui_pwd_input);
                } else {
                    hideKeyboard(this);
                    ProtocolBill.getInstance().getJsqResult(this, this, selected.getId(), input);
                }
                break;
        }
    }
}
