/*
 * Runs the recharge screen. The user picks the points tab or the food tab, taps an amount tile and
 * chooses WeChat or Alipay. RechargeAction then posts the order to "account/recharge". The order
 * JSON that comes back reaches payhandler, which either sends a WeChat PayReq or runs the Alipay
 * PayTask on a worker thread. The result returns through the local broadcast receiver for WeChat
 * or through mHandler for Alipay. Both re-enable the pay button, which is disabled from submit
 * until an answer arrives, and reload the balances through requestAccountData. The click methods
 * set the shared fields nChargeAmount, nRechargeType and paytypeindex, and these are read at
 * submit or when the reply arrives.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalbezo.xuanyun.NetData.AccountObject;
import com.zalbezo.xuanyun.NetData.UserAsset;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.LocalReceiver;
import com.zalbezo.xuanyun.Tools.Tool;
import com.zalbezo.xuanyun.wxapi.WXEntryActivity;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RechageActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout foodnumblayout,integralnumblayout,foodrechargelayout,integralrechargelayout;
    LinearLayout Integral30YLayout,Integral50YLayout,Integral80YLayout,Integral100YLayout;
    LinearLayout Integral200YLayout,Integral300YLayout,Integral500YLayout,Integral800YLayout;
    LinearLayout Food50YLayout,Food80YLayout,Food100YLayout,Food300YLayout,Food500YLayout;
    TextView IntegralRechargeTv,FoodRechargeTv;
    TextView curIntegNumber,curFoodNumber;
    ImageView wechatbutton,zhifubaobutton,backup;
    TextView title;
    Button paybtn;
    AccountObject accountobject;
    /**
     * paytypeindex starts at 0, so WeChat is the default. nChargeAmount 0 means no tile has been
     * picked and blocks RechargeAction. nRechargeType is sent as rechargeType: 1 for points (the
     * starting tab) and 2 for food.
     */
    int paytypeindex,nChargeAmount=0,nRechargeType=1,nPayType=13;
    int chargetypeindex=0; //0为积分  1为粮食

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        wechatbutton=findViewById(R.id.wechatbutton);
        zhifubaobutton=findViewById(R.id.zhifubaobutton);
        backup=findViewById(R.id.backupbutton);
        title=findViewById(R.id.mytitlename);
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        paybtn=findViewById(R.id.rechargebtn);
        foodnumblayout=findViewById(R.id.foodnumberlayout);
        integralnumblayout=findViewById(R.id.integnumberlayout);
        foodrechargelayout=findViewById(R.id.foodrechargelayout);
        integralrechargelayout=findViewById(R.id.integralrechargelayout);
        curIntegNumber=findViewById(R.id.currentintegnumber);
        curFoodNumber=findViewById(R.id.currentfoodnumber);
        Integral30YLayout=findViewById(R.id.integral30ylayout);
        Integral50YLayout=findViewById(R.id.integral50ylayout);
        Integral80YLayout=findViewById(R.id.integral80ylayout);
        Integral100YLayout=findViewById(R.id.integral100ylayout);
        Integral200YLayout=findViewById(R.id.integral200ylayout);
        Integral300YLayout=findViewById(R.id.integral300ylayout);
        Integral500YLayout=findViewById(R.id.integral500ylayout);
        Integral800YLayout=findViewById(R.id.integral800ylayout);
        Food50YLayout=findViewById(R.id.food50ylayout);
        Food80YLayout=findViewById(R.id.food80ylayout);
        Food100YLayout=findViewById(R.id.food100ylayout);
        Food300YLayout=findViewById(R.id.food300ylayout);
        Food500YLayout=findViewById(R.id.food500ylayout);
        // All thirteen tiles share onClick, which maps the tapped view's id to an amount.
        Integral30YLayout.setOnClickListener(this);
        Integral50YLayout.setOnClickListener(this);
        Integral80YLayout.setOnClickListener(this);
        Integral100YLayout.setOnClickListener(RechageActivity.this);
        Integral200YLayout.setOnClickListener(this);
        Integral300YLayout.setOnClickListener(this);
        Integral500YLayout.setOnClickListener(this);
        Integral800YLayout.setOnClickListener(this);
        Food50YLayout.setOnClickListener(this);
        Food80YLayout.setOnClickListener(this);
        Food100YLayout.setOnClickListener(this);
        Food300YLayout.setOnClickListener(this);
        Food500YLayout.setOnClickListener(this);
        // Loads the current balances as soon as the screen is built.
        requestAccountData();


    }
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;
    /**
     * Runs on every onStart and builds a fresh receiver, which onStop unregisters. The flag is set
     * to true here and set to false by the promotion screen, so it reflects the screen started
     * last.
     */
    private void addNotifi(){
        Tool.isUserPayAppid=true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WXEntryActivity.wxRespNotifi);
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(RechageActivity.this);
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
        localReceiver.callBack=new LocalReceiver.ReceiverLocalCallBack() {
            @Override
            public void receiveLocal(Intent intent) {
                // WeChat's answer to the payment
                Toast.makeText(RechageActivity.this, intent.getStringExtra("errStr"), Toast.LENGTH_LONG).show();
                // Re-enables the button that RechargeAction disabled, then reloads the balances so
                // a completed recharge shows up.
                paybtn.setEnabled(true);
                requestAccountData();
            }
        };
    }
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler=new Handler(){};
    @SuppressLint("HandlerLeak")
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An answer without the account's assets leaves the numbers as they are.
            if(msg.arg1==0 && accountobject!=null && accountobject.getUserAsset()!=null){
                UserAsset userAsset=accountobject.getUserAsset();
                curIntegNumber.setText(""+userAsset.getIntegral());
                curFoodNumber.setText(""+userAsset.getFood());
            }
        }

    };
    @SuppressLint("HandlerLeak")
    public Handler payhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The order reply arrives as a String. paytypeindex is read now, when the reply
            // arrives, and not when the order was sent.
            String payinfo=(String) msg.obj;
            // The order goes to WeChat or to Alipay; their answer comes back to the receiver of
            // addNotifi or to mHandler. A refused order is shown as it is.
            try {
                JSONObject order = new JSONObject(payinfo);
                if (paytypeindex == 0) {
                    // Each WeChat field comes from its own key in the order. A missing key throws
                    // JSONException and ends in the catch, which re-enables the button.
                    PayReq req = new PayReq();
                    req.appId = order.getString("appid");
                    req.partnerId = order.getString("partnerid");
                    req.prepayId = order.getString("prepayid");
                    req.packageValue = order.getString("package");
                    req.nonceStr = order.getString("noncestr");
                    req.timeStamp = order.getString("timestamp");
                    req.sign = order.getString("sign");
                    // The WeChat API object is created with the appId taken from the order itself.
                    WXAPIFactory.createWXAPI(RechageActivity.this, req.appId).sendReq(req);
                } else {
                    String orderInfo = order.getString("orderInfo");
                    // PayTask.payV2 blocks until Alipay finishes and must not run on the main
                    // thread, so it runs on a new thread. Its result map is then sent to mHandler,
                    // which runs on the main thread.
                    new Thread(() -> {
                        Message result = new Message();
                        result.obj = new PayTask(RechageActivity.this).payV2(orderInfo, true);
                        mHandler.sendMessage(result);
                    }).start();
                }
            } catch (JSONException e) {
                Toast.makeText(RechageActivity.this, payinfo, Toast.LENGTH_LONG).show();
                paybtn.setEnabled(true);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            Log.i("jackjiao",""+payResult.toString());
            Toast.makeText(RechageActivity.this,payResult.getResult(), Toast.LENGTH_LONG).show();
            paybtn.setEnabled(true);
            requestAccountData();
        };
    };

    /**
     * Fetches "version/new" with the saved token. A timeout goes to Exceptionhandler, which does
     * not override handleMessage.
     */
    public void requestVersion(){

        UserLogin userdata;
        String loginstr = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        userdata = JsonUtil.fromJson(loginstr, UserLogin.class);
        String accesstoken = userdata.getAccess_token();
        YunlinRequest accountrequest= new YunlinRequest();
        String url="version/new";

        accountrequest.requestGet(getApplicationContext(), null, Tool.requestUrl(url), accesstoken, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String response, int status) {

            }
            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message msg = new Message();
                Exceptionhandler.sendMessage(msg);
            }
        });

    }
    /**
     * Called at create time and after every payment answer. Nothing is requested when no saved
     * login parses.
     */
    public void requestAccountData(){
        UserLogin userdata;
        String loginstr = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        userdata = JsonUtil.fromJson(loginstr, UserLogin.class);
        if(userdata!=null){
        String accesstoken = userdata.getAccess_token();
        YunlinRequest accountrequest= new YunlinRequest();
        String url="account";
        accountrequest.requestGet(getApplicationContext(), null, Tool.requestUrl(url), accesstoken, new YunlinRequest.appYunlinRequestListener() {

            @Override
            public void requestBackData(String response, int status) {
                // Assigned before the message is sent, so handler reads this reply.
                accountobject=JsonUtil.fromJson(response, AccountObject.class);
                Message msg = new Message();
                msg.arg1=0;
                handler.sendMessage(msg);
            }
            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message msg = new Message();
                Exceptionhandler.sendMessage(msg);
            }
        });
    }
    }
    @Override
    public void onClick(View v) {
        // Tiles on both tabs share values (50, 80, 100, 300, 500), so the amount alone does not
        // say which tab was used; nRechargeType does. For example, tapping food80ylayout on the
        // food tab gives nChargeAmount 80 with nRechargeType 2, which is sent as rechargeType=2
        // and amount=80. An unknown view id resets the amount to 0.
        switch (v.getId()){
            case R.id.integral30ylayout:
                nChargeAmount=30;
                break;
            case R.id.integral50ylayout:
                nChargeAmount=50;
                break;
            case R.id.integral80ylayout:
                nChargeAmount=80;
                break;
            case R.id.integral100ylayout:
                nChargeAmount=100;
                break;
            case R.id.integral200ylayout:
                nChargeAmount=200;
                break;
            case R.id.integral300ylayout:
                nChargeAmount=300;
                break;
            case R.id.integral500ylayout:
                nChargeAmount=500;
                break;
            case R.id.integral800ylayout:
                nChargeAmount=800;
                break;
            case R.id.food50ylayout:
                nChargeAmount=50;
                break;
            case R.id.food80ylayout:
                nChargeAmount=80;
                break;
            case R.id.food100ylayout:
                nChargeAmount=100;
                break;
            case R.id.food300ylayout:
                nChargeAmount=300;
                break;
            case R.id.food500ylayout:
                nChargeAmount=500;
                break;
            default:
                nChargeAmount=0;
                break;

        }
    }

    /**
     * Switching tabs clears nChargeAmount, so an amount picked on the other tab (800 exists only
     * for points) is not sent; the user picks again.
     */
    public void integralRechargeAction(View v){
        foodnumblayout.setVisibility(View.GONE);
        integralnumblayout.setVisibility(View.VISIBLE);
        foodrechargelayout.setVisibility(View.GONE);
        integralrechargelayout.setVisibility(View.VISIBLE);
        chargetypeindex=0;
        nChargeAmount=0;
        nRechargeType=1;
    }
    /**
     * Mirrors integralRechargeAction for food: it shows the food views, hides the points views and
     * clears the amount, and nRechargeType 2 is sent as rechargeType.
     */
    public void foodRechargeAction(View v){
        foodnumblayout.setVisibility(View.VISIBLE);
        integralnumblayout.setVisibility(View.GONE);
        foodrechargelayout.setVisibility(View.VISIBLE);
        integralrechargelayout.setVisibility(View.GONE);
        chargetypeindex=1;
        nChargeAmount=0;
        nRechargeType=2;
    }
    /**
     * paytypeindex 0 makes RechargeAction send payType 13 and makes payhandler take the WeChat
     * branch.
     */
    public void wechatAction(View v){
        zhifubaobutton.setImageResource(R.drawable.pay_nochoose);
        wechatbutton.setImageResource(R.drawable.pay_choose);
        paytypeindex=0;
    }
    /**
     * paytypeindex 1 makes RechargeAction send payType 23 and makes payhandler take the Alipay
     * branch.
     */
    public void zhifubaoAction(View v){
        zhifubaobutton.setImageResource(R.drawable.pay_choose);
        wechatbutton.setImageResource(R.drawable.pay_nochoose);
        paytypeindex=1;
    }
    /**
     * Nothing is sent when no saved login parses. For example, points tab, 100 tile and Alipay
     * send rechargeType=1, amount=100 and payType=23.
     */
    public void RechargeAction(View v){
        UserLogin userdata;
        String loginstr = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        userdata = JsonUtil.fromJson(loginstr, UserLogin.class);
        if(userdata!=null){
        String accesstoken = userdata.getAccess_token();
        // The amount is checked before the button is disabled, so a rejected tap leaves the button
        // usable.
        if(nChargeAmount==0){
            Toast.makeText(getApplicationContext(), "请选择充值金额", Toast.LENGTH_LONG).show();
            return;
        }
        // Disabled before the request so that repeated taps cannot send a second order until an
        // answer or a timeout re-enables it.
        paybtn.setEnabled(false);
        YunlinRequest rechargerequest= new YunlinRequest();
        String url="account/recharge";
        Map<String, String> params=new HashMap<String, String>();
        params.put("rechargeType",""+nRechargeType);
        params.put("amount",""+nChargeAmount);
        if(paytypeindex==0)params.put("payType","13");//13微信，23支付宝
        else params.put("payType","23");
        rechargerequest.requestPost(getApplicationContext(), params, Tool.requestUrl(url), accesstoken, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String response, int status) {
                // Every reply goes to payhandler whatever its status; a body that is not order
                // JSON is shown as a toast there.
                Message msg = new Message();
                msg.obj=response;
                payhandler.sendMessage(msg);
            }
            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                // runOnUiThread runs the action at once when already on the UI thread and
                // otherwise posts it there, so the button is touched only on the UI thread.
                runOnUiThread(() -> paybtn.setEnabled(true));
                Message msg = new Message();
                Exceptionhandler.sendMessage(msg);
            }
        });
    }
    }


    /**
     * addNotifi creates localBroadcastManager and localReceiver here, before onStop needs them.
     */
    protected void onStart() {
        super.onStart();
        addNotifi();
        Log.i("RechageActivity", "onStart: ");
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pairs with the registration in onStart, so no broadcasts reach this screen while it is
        // stopped.
        localBroadcastManager.unregisterReceiver(localReceiver);
        Log.i("RechageActivity", "onStop: ");
    }
}
