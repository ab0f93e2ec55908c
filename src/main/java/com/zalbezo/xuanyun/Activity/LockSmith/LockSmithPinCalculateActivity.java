package com.zalbezo.xuanyun.Activity.LockSmith;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;
import com.zalbezo.xuanyun.Adapter.PinCalculateAdapterSS;
import com.zalbezo.xuanyun.Model.PinQueryOrder;
import com.zalbezo.xuanyun.NetData.PinCalculatorsFields;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.Tools.Tool;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * PIN calculation for a brand of type 1 (extra "autocars": JSON of its PinMenu). It lists the
 * brand's calculator fields (GET pin/calculator/{id}), and "计算" sends the inputs
 * (POST pin/calculate/{id}); a calculated PIN opens PinSearchSuccessAct.
 */
public class LockSmithPinCalculateActivity extends PinFieldsActivity {
    private List<PinCalculatorsFields> fields;
    private PinCalculateAdapterSS adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.string.pin_calculate);
        ((TextView) findViewById(R.id.mytitlename)).setText(R.string.pin_calculate);
        ((TextView) findViewById(R.id.pinformname)).setText(pinMenu.getName());
        requestFields();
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
    @Override
    protected void submit() {
        Map<String, String> inputs = new LinkedHashMap<>();
        if (adapter == null || !readInputs(fields.size(), i -> fields.get(i).getName(), adapter.getEdittexts(), inputs)) {
            return;
        }
        final String carVIN = this.carVIN;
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
}
