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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;
import com.zalbezo.xuanyun.Adapter.PinCalculateAdapterSS;
import com.zalbezo.xuanyun.Model.PinQueryOrder;
import com.zalbezo.xuanyun.NetData.PinCalculatorsFields;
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
 * PIN calculation for a brand of type 1 (extra "autocars": JSON of its PinMenu). It lists the
 * brand's calculator fields (GET pin/calculator/{id}), and "计算" sends the inputs
 * (POST pin/calculate/{id}); a calculated PIN opens PinSearchSuccessAct.
 */
public class LockSmithPinCalculateActivity extends AppCompatActivity {
    private PinMenu pinMenu;
    private List<PinCalculatorsFields> fields;
    private PinCalculateAdapterSS adapter;
    private ListView fieldList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_fields);
        pinMenu = JsonUtil.fromJson(getIntent().getStringExtra("autocars"), PinMenu.class);
        ((TextView) findViewById(R.id.mytitlename)).setText(R.string.pin_calculate);
        ((TextView) findViewById(R.id.pinformname)).setText(pinMenu.getName());
        ((ImageView) findViewById(R.id.homebtn)).setVisibility(View.GONE);
        ((ImageButton) findViewById(R.id.backupbutton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fieldList = findViewById(R.id.pinfieldlist);
        Button calculate = findViewById(R.id.pinsubmitbutton);
        calculate.setText(R.string.pin_calculate);
        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculateAction();
            }
        });
        requestFields();
    }

    private String token() {
        UserLogin userLogin = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);
        return userLogin == null ? null : userLogin.getAccess_token();
    }

    private void requestFields() {
        new YunlinRequest().requestGet(getApplicationContext(), null, Tool.requestUrl("pin/calculator/" + pinMenu.getId()), token(),
                new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void requestBackData(final String result, final int code) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (code == 200) {
                                    fields = new Gson().fromJson(result, new TypeToken<List<PinCalculatorsFields>>() {
                                    }.getType());
                                    adapter = new PinCalculateAdapterSS(LockSmithPinCalculateActivity.this, fields);
                                    fieldList.setAdapter(adapter);
                                } else {
                                    toast(result);
                                }
                            }
                        });
                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception e) {
                        networkFailed();
                    }
                });
    }

    /** Checks that every field is filled, then asks the server to calculate. */
    private void calculateAction() {
        if (adapter == null) {
            return;
        }
        Map<String, String> inputs = new LinkedHashMap<>();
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
        new YunlinRequest().requestPinCalPost(getApplicationContext(), inputs, Tool.requestUrl("pin/calculate/" + pinMenu.getId()), token(),
                new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void requestBackData(final String result, int code) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PinQueryOrder answer = JsonUtil.fromJson(result, PinQueryOrder.class);
                                if (answer == null || answer.getPin() == null) {
                                    toast(result);
                                    return;
                                }
                                Intent intent = new Intent(LockSmithPinCalculateActivity.this, PinSearchSuccessAct.class);
                                intent.putExtra("pinquery", result);
                                intent.putExtra("carName", pinMenu.getName());
                                intent.putExtra("carVIN", carVIN);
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
