/*
 * Collects the first step of a record form: real name, QQ number, ID number, a region chosen with
 * AddressPickTask and a typed detail address. NextAction checks the required fields, reads the
 * access token from the stored login JSON and posts the fields as a form to
 * "account/record/step1". A 200 reply posts a message to handler, which opens
 * RecordSecondActivity. The region chosen in addressAction fills lianxidizhi, and NextAction then
 * joins it with the detail address.
 */
package com.zalbezo.xuanyun.Activity.PersonUser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.addapp.androidpickers.AddressPickTask;
import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;

import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.Tool;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class RecordOneActivity extends AppCompatActivity {
    ImageView signbutton;
    TextView title;
    ImageButton backup;
    TextView lianxidizhi;
    EditText xiangxidizhi;
    EditText qqnumber;
    EditText zhenshixingming;
    EditText shenfenzhenghaoma;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent();
            intent.setClass(RecordOneActivity.this,RecordSecondActivity.class);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_first);
        backup = findViewById(R.id.backupbutton);
        signbutton = findViewById(R.id.signbutton);
        lianxidizhi = findViewById(R.id.lianxidizhi);
        zhenshixingming = findViewById(R.id.zhenshixingming);
        shenfenzhenghaoma = findViewById(R.id.shenfenzhenghaoma);
        qqnumber = findViewById(R.id.qqnumber);
        xiangxidizhi = findViewById(R.id.xiangxidizhi);

        title = findViewById(R.id.mytitlename);
        title.setText("个人中心");


        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * xiangxidizhi is not among the required fields, so an empty detail address sends only the
     * region text.
     */
    public void NextAction(View view){
        // lianxidizhi is filled only by the address picker, so this check fails until a region has
        // been picked.
        if(zhenshixingming.getText().length() == 0 || qqnumber.getText().length() == 0 ||
                shenfenzhenghaoma.getText().length() == 0 || lianxidizhi.getText().length() == 0){
            Toast.makeText(this,"填写详细信息",Toast.LENGTH_SHORT).show();
            return;
        }
        // The token is read from the login JSON stored under "yunlinloginmessage", and this key
        // must match the one written at login. With no stored login nothing is sent.
        UserLogin userlogin = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);
        if (userlogin == null) {
            return;
        }
        String token  = userlogin.getAccess_token();
        Map<String,String> params = new HashMap<>();
        params.put("name",zhenshixingming.getText().toString());
        params.put("qq",qqnumber.getText().toString());
        params.put("idCardNumber",shenfenzhenghaoma.getText().toString());
        // The region and the detail are joined with no separator: region "AB" and detail "12" send
        // "AB12".
        params.put("address",lianxidizhi.getText().toString() + xiangxidizhi.getText().toString());
        // Only the key names are logged, not the values entered.
        Log.i("tracelog", "params:" + params.keySet());
        YunlinRequest yr = new YunlinRequest();
        yr.requestPostFormBackCode(getApplicationContext(), params, Tool.requestUrl("account/record/step1"),
                token, new YunlinRequest.appYunlinRequestCodeListener() {
                    @Override
                    public void requestBackData(int code) {
                        // Only 200 leads on to the next step; any other code falls into the empty
                        // default and the screen stays as it is.
                        switch (code) {
                            case 200:
                                Message msg = new Message();
                                // handler does not read arg1.
                                msg.arg1 = 0;
                                handler.sendMessage(msg);
                                break;
                            default:

                                break;
                        }
                    }

                });


    }
    /**
     * Province and county are both shown in the picker, so a full three-level address can be
     * chosen.
     */
    public void addressAction(View view){
        AddressPickTask task = new AddressPickTask(this);
        task.setHideProvince(false);
        task.setHideCounty(false);

        task.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {
                Log.i("tracelog", "数据初始化失败");
            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // Without a county the text is province plus city; the names are joined with no
                // separator.
                if (county == null) {
                    lianxidizhi.setText(province.getAreaName()+ city.getAreaName());
                } else {
                    lianxidizhi.setText(province.getAreaName()+ city.getAreaName() + county.getAreaName());
                }

            }
        });

        // The three names are handed to the task as the initial province, city and county
        // selection.
        task.execute("贵州","毕节", "纳雍");
    }
}
