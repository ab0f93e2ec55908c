/*
 * Shows a service fee read from the "fee" intent extra and starts a payment for it through WeChat
 * or Alipay. onCreate parses the FeeObject and initView shows its amount. The two choice buttons
 * set paytypeindex, and feeAction starts the matching payment. WeChat's answer comes back as a
 * local broadcast that addNotifi listens for, and Alipay's result map is handed to mHandler; both
 * are shown as toasts. addNotifi is called from onStart and its receiver is removed in onStop, so
 * each visible period has its own receiver.
 */
package com.zalbezo.xuanyun.Activity.PersonUser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalbezo.xuanyun.Model.FeeObject;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.LocalReceiver;
import com.zalbezo.xuanyun.Tools.Tool;
import com.zalbezo.xuanyun.wxapi.WXEntryActivity;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.util.Map;

public class FeeActivity extends AppCompatActivity {
    ImageButton backup;
    TextView title;

    ImageView weixinbutton,zhifubaobutton;
    TextView feemoneylabel;
    FeeObject feeobject;
    /**
     * Selected payment channel: 0 means WeChat and 1 means Alipay. As an int field it starts at 0,
     * so feeAction takes the WeChat path if neither option has been tapped.
     */
    int paytypeindex;

    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on the main thread. It receives the map that PayTask.payV2 returned on feeAction's
     * worker thread and wraps it in PayResult so its result text can be shown in a toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            Log.i("jackjiao","" + payResult.toString());
            Toast.makeText(FeeActivity.this,payResult.getResult(),Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee);

        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        title.setText("服务费支付系统");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeeActivity.this.finish();
            }
        });

        // The "fee" extra must hold FeeObject JSON. initView reads feeobject right after this
        // line, so the parse has to come first.
        feeobject = JsonUtil.fromJson(getIntent().getStringExtra("fee"),FeeObject.class);

        initView();
        // The receiver is registered in onStart() and unregistered in onStop().
    }

    /**
     * Each call builds a new LocalReceiver for the WXEntryActivity.wxRespNotifi action and stores
     * it in the fields that onStop unregisters. It also sets the shared flag Tool.isUserPayAppid
     * to true.
     */
    private void addNotifi(){
        Tool.isUserPayAppid = true;
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(WXEntryActivity.wxRespNotifi);
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(localReceiver,localIntentFilter);
        localReceiver.callBack = new LocalReceiver.ReceiverLocalCallBack() {
            @Override
            public void receiveLocal(Intent intentdata) {
                // WeChat's answer to the payment
                Toast.makeText(FeeActivity.this, intentdata.getStringExtra("errStr"), Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Bound from the layout. It marks the WeChat image as chosen, clears the Alipay image and
     * selects channel 0; zhifubaoAction does the mirror image for channel 1.
     */
    public void weixinAction(View v){
        zhifubaobutton.setImageResource(R.drawable.pay_nochoose);
        weixinbutton.setImageResource(R.drawable.pay_choose);
        paytypeindex = 0;
    }

    public void zhifubaoAction(View v){
        zhifubaobutton.setImageResource(R.drawable.pay_choose);
        weixinbutton.setImageResource(R.drawable.pay_nochoose);
        paytypeindex = 1;
    }

    public void feeAction(View v){
        UserLogin userlogin = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null),UserLogin.class);
        String token = userlogin.getAccess_token();
        // WeChat answers through the receiver of addNotifi, Alipay through mHandler.
        switch (paytypeindex){
            case 0:
                WXAPIFactory.createWXAPI(this, null).sendReq(new PayReq());
                break;
            case 1:
                // PayTask.payV2 blocks until the Alipay flow returns, so it runs on a new thread.
                // The amount is passed as the single order field "total_amount=<amount>", and the
                // result goes to mHandler rather than touching views from this thread.
                new Thread(() -> {
                    Message result = new Message();
                    result.obj = new PayTask(FeeActivity.this).payV2("total_amount=" + feeobject.getAmount(), true);
                    mHandler.sendMessage(result);
                }).start();
                break;
        }
    }

    public void initView(){
        feemoneylabel = findViewById(R.id.feemoneylabel);
        weixinbutton = findViewById(R.id.weixinbutton);
        zhifubaobutton = findViewById(R.id.zhifubaobutton);
        feemoneylabel.setText(feeobject.getAmount());
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.addNotifi();
        Log.i("FeeActivity", "onStart: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This undoes the registration from onStart's addNotifi call. The receiver stored in the
        // fields is always the one from the latest onStart.
        localBroadcastManager.unregisterReceiver(localReceiver);
        Log.i("FeeActivity", "onStop: ");
    }
}
