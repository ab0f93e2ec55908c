package com.zalbezo.xuanyun.Activity.LockSmith;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;
import com.zalbezo.xuanyun.Adapter.PinQueryAdapter;
import com.zalbezo.xuanyun.Model.PinQuery;
import com.zalbezo.xuanyun.NetData.PinCarModel;
import com.zalbezo.xuanyun.NetData.PinField;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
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
public class LockSmithPinSearchActivity extends PinFieldsActivity {
    private String carModelJson;
    private PinCarModel carModel;
    private PinQueryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.string.pin_query);
        ((TextView) findViewById(R.id.mytitlename)).setText(pinMenu.getName());
        requestCarModel();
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
    @Override
    protected void submit() {
        if (adapter == null) {
            return;
        }
        final List<PinField> fields = carModel.getFields();
        Map<String, String> inputs = new LinkedHashMap<>();
        inputs.put("carModelId", carModel.getId());
        if (!readInputs(fields.size(), i -> fields.get(i).getName(), adapter.getEdittexts(), inputs)) {
            return;
        }
        final String carVIN = this.carVIN;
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
}
