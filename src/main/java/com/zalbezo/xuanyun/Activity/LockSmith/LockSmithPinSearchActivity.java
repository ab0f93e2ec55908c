package com.zalbezo.xuanyun.Activity.LockSmith;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;
import com.zalbezo.xuanyun.Adapter.PinQueryAdapter;
import com.zalbezo.xuanyun.Model.PinQuery;
import com.zalbezo.xuanyun.NetData.PinCarModel;
import com.zalbezo.xuanyun.NetData.PinField;
import com.zalbezo.xuanyun.NetData.PinMenu;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.Tool;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * PIN query for a brand that is not calculated (extra "autocars": JSON of its PinMenu). It shows
 * the car model the brand's query covers and its fields (GET pin/query/model/{id}), and "查询"
 * places the order (POST pin/query): a PIN found opens PinSearchSuccessActivity, an order still
 * open PinSearchingActivity.
 */
public class LockSmithPinSearchActivity extends AppCompatActivity {
    private PinMenu pinMenu;
    private String carModelJson;
    private PinCarModel carModel;
    private PinQueryAdapter adapter;
    private ListView fieldList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_fields);
        pinMenu = JsonUtil.fromJson(getIntent().getStringExtra("autocars"), PinMenu.class);
        ((TextView) findViewById(R.id.mytitlename)).setText(pinMenu.getName());
        ((ImageView) findViewById(R.id.homebtn)).setVisibility(View.GONE);
        ((ImageButton) findViewById(R.id.backupbutton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fieldList = findViewById(R.id.pinfieldlist);
        Button query = findViewById(R.id.pinsubmitbutton);
        query.setText(R.string.pin_query);
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryAction();
            }
        });
        requestCarModel();
    }

    private String token() {
        UserLogin userLogin = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);
        return userLogin == null ? null : userLogin.getAccess_token();
    }

    private void requestCarModel() {
        new YunlinRequest().requestGet(getApplicationContext(), null, Tool.requestUrl("pin/query/model/" + pinMenu.getId()), token(),
                new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void requestBackData(final String result, final int code) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (code != 200) {
                                    toast(result);
                                    return;
                                }
                                carModelJson = result;
                                carModel = JsonUtil.fromJson(result, PinCarModel.class);
                                ((TextView) findViewById(R.id.pinformname)).setText(carModel.getName());
                                adapter = new PinQueryAdapter();
                                adapter.setContext(LockSmithPinSearchActivity.this);
                                adapter.setmList(carModel.getFields());
                                fieldList.setAdapter(adapter);
                            }
                        });
                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception e) {
                        networkFailed();
                    }
                });
    }

    /** Checks that every field is filled, then places the query order. */
    private void queryAction() {
        if (adapter == null) {
            return;
        }
        List<PinField> fields = carModel.getFields();
        Map<String, String> inputs = new LinkedHashMap<>();
        inputs.put("carModelId", carModel.getId());
        String vin = null;
        for (int i = 0; i < fields.size(); i++) {
            String name = fields.get(i).getName();
            String value = adapter.getEdittexts().get(i).getText().toString().trim();
            if (value.isEmpty()) {
                toast(getString(R.string.pin_field_empty, name));
                return;
            }
            inputs.put(name, value);
            if (name.contains("VIN")) {
                vin = value;
            }
        }
        final String carVIN = vin;
        new YunlinRequest().requestPost(getApplicationContext(), inputs, Tool.requestUrl("pin/query"), token(),
                new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void requestBackData(final String result, final int code) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (code != 200) {
                                    toast(result);
                                    return;
                                }
                                PinQuery order = JsonUtil.fromJson(result, PinQuery.class);
                                Intent intent = new Intent();
                                intent.putExtra("pinquery", result);
                                intent.putExtra("pincarobject", carModelJson);
                                intent.putExtra("vin", carVIN);
                                intent.setClass(LockSmithPinSearchActivity.this,
                                        order.getPin() != null ? PinSearchSuccessActivity.class : PinSearchingActivity.class);
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception e) {
                        networkFailed();
                    }
                });
    }

    private void networkFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast(getString(R.string.network_timeout_exception));
            }
        });
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
}
