/*
 * Shows the signed-in user's promotion page: avatar and name, promotion counts and rewards, and a
 * QR code image. onCreate binds the views and starts three requests, each reading the saved login
 * JSON under "yunlinloginmessage" for its access token. The account and asset replies are parsed
 * into the fields accountobject and promotionobject, and a Message is then posted to handler or
 * fulihandler, which write them into the views. The QR reply is passed as raw bytes to QRhandler
 * for Glide to draw. Between onStart and onStop a local receiver for the WeChat response action is
 * registered, and Tool.isUserPayAppid is set to false.
 */
package com.zalbezo.xuanyun.Activity.PersonUser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.zalbezo.xuanyun.NetData.AccountObject;
import com.zalbezo.xuanyun.NetData.Promotion;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.LocalReceiver;
import com.zalbezo.xuanyun.Tools.Tool;
import com.zalbezo.xuanyun.wxapi.WXEntryActivity;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.io.ByteArrayOutputStream;

public class PersonUserPromition extends AppCompatActivity {

    WebView qrwbview;
    ImageView imgQRcode,header;
    TextView title,username,yituiguangshu,dailingfuli,zongjifuli,yilingfuli;
    ImageButton backup;
    /**
     * Written by requestData's callback just before handler is messaged; handler reads it and
     * needs it non-null.
     */
    AccountObject accountobject;
    /**
     * Written by requestUserMessage's callback just before fulihandler is messaged.
     */
    Promotion promotionobject;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personprotion);
        imgQRcode=findViewById(R.id.img_qrcode);
        username=findViewById(R.id.username);
        yituiguangshu=findViewById(R.id.yituiguangshu);
        dailingfuli=findViewById(R.id.dailingfuli);
        yilingfuli=findViewById(R.id.yilingfuli);
        zongjifuli=findViewById(R.id.zongjifuli);
        header=findViewById(R.id.header);
        backup=findViewById(R.id.backupbutton);
        title=findViewById(R.id.mytitlename);
        title.setText(R.string.navibar_mypromotion);
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Log.i("jackjiao","PersonUserPromition---->onCreate-->00");
        Log.i("jackjiao","PersonUserPromition---->onCreate-->11");
        // Each request updates only its own views (name and avatar, the four counts, the QR
        // image), so the order in which they finish does not matter.
        requestData();
        requestUserMessage();
        requestQRCode();
    }

    /**
     * Built with the activity on the main thread, so the no-argument Handler binds to the main
     * looper and handleMessage runs there whatever thread the request callback used; arg1 0 marks
     * a parsed account reply.
     */
    @SuppressLint("HandlerLeak")
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.arg1==0){
                if(accountobject.getUserInfo()!=null){
                    // The avatar URL is joined from the service host and the avatar path by
                    // Tool.hostUrl; without user info the header image keeps its layout default.
                    String headurl=Tool.hostUrl("https://cloud.service.example", accountobject.getUserInfo().getAvatar());
                    Glide.with(getApplicationContext())
                            .load(headurl)
                            .into(header);
                }
                // The name falls back to the cellphone when there is no user info or the user info
                // has no real name.
                if(accountobject.getUserInfo()==null){
                    username.setText(accountobject.getCellphone());
                }
                else{
                    if(accountobject.getUserInfo().getRealName()!=null)
                    username.setText(accountobject.getUserInfo().getRealName());
                    else username.setText(accountobject.getCellphone());
                }
            }
        }
    };

    public void shareToWX(View v){
    }



    @SuppressLint("HandlerLeak")
    Handler QRcodehandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Glide.with(getApplicationContext())
                    .load(msg.obj)
                    .into(imgQRcode);
        }
    };
    /**
     * msg.obj holds the byte array from requestQRCode, and Glide decodes it straight into
     * imgQRcode.
     */
    @SuppressLint("HandlerLeak")
    Handler QRhandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Glide.with(getApplicationContext())
                    .load(msg.obj)
                    .into(imgQRcode);
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler=new Handler(){};
    /**
     * The code query parameter carries a link ending in the saved user's id, and the bytes that
     * come back are handed to QRhandler unchanged.
     */
    public void requestQRCode(){
        UserLogin userdata;
        String loginstr = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        userdata = JsonUtil.fromJson(loginstr, UserLogin.class);
        String accesstoken = userdata.getAccess_token();
        YunlinRequest qrrequest= new YunlinRequest();
        String url="account/qr?code=http://cloud.service.example/api/account/p?c="+userdata.getId();
        qrrequest.requestGetStream(getApplicationContext(), null, Tool.requestUrl(url), accesstoken, new YunlinRequest.appYunlinRequestStreamListener() {
            @Override
            public void requestBackData(byte[] stream, int status) {
                Message msg = new Message();
                msg.obj = stream;
                QRhandler.sendMessage(msg);
            }
        });

    }
    /**
     * The bitmap is encoded as PNG, which is lossless, so the quality value 100 has no effect.
     * When needRecycle is true the bitmap is recycled after compressing and must not be used by
     * the caller again. The bytes are copied out before close, and closing a ByteArrayOutputStream
     * does not discard them.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Fetches "account" with the saved token. The reply is parsed into accountobject and then
     * handler gets arg1 0. A timeout posts to Exceptionhandler, which does not override
     * handleMessage, so the screen stays as it was.
     */
    public void requestData(){
        UserLogin userdata;
        String loginstr = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        userdata = JsonUtil.fromJson(loginstr, UserLogin.class);
        String accesstoken = userdata.getAccess_token();
        YunlinRequest accountrequest= new YunlinRequest();
        String url="account";
        accountrequest.requestGet(getApplicationContext(), null, Tool.requestUrl(url), accesstoken, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String response, int status) {
                // Assigned before the message is sent, so handler sees this reply and not an older
                // one.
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
    /**
     * Fetches "account/asset" into promotionobject for fulihandler. Nothing is requested when no
     * saved login parses.
     */
    public void requestUserMessage(){
        UserLogin userdata;
        String loginstr = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        userdata = JsonUtil.fromJson(loginstr, UserLogin.class);
        if(userdata!=null){
        String accesstoken = userdata.getAccess_token();
        YunlinRequest accountrequest= new YunlinRequest();
        String url="account/asset";
        accountrequest.requestGet(getApplicationContext(), null, Tool.requestUrl(url), accesstoken, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String response, int status) {
                promotionobject=JsonUtil.fromJson(response, Promotion.class);
                Message msg = new Message();
                msg.arg1=0;
                fulihandler.sendMessage(msg);
            }
            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message msg = new Message();
                Exceptionhandler.sendMessage(msg);
            }
        });
    }
    }
    /**
     * Concatenating with "" turns each value into a String, so setText never takes the int
     * overload that looks up a string resource. Inside the try, a getter that throws leaves that
     * view and the ones after it unchanged.
     */
    @SuppressLint("HandlerLeak")
    Handler fulihandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("jackjiao","promotionobject:"+promotionobject.toString());
            try{
                yituiguangshu.setText(""+promotionobject.getRecommendCount());
                dailingfuli.setText(""+promotionobject.getReward());
                zongjifuli.setText(""+promotionobject.getRewardTotal());
                yilingfuli.setText(""+promotionobject.getRewardGot());
            }
            catch (Exception e){
                e.printStackTrace();}
        }
    };

    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;
    /**
     * Runs on every onStart and builds a new receiver for WXEntryActivity.wxRespNotifi each time;
     * onStop unregisters that same instance. The flag is set to false here, while the recharge
     * screen sets it to true, so whichever screen started last decides it.
     */
    private void addNotifi(){
        Tool.isUserPayAppid=false;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WXEntryActivity.wxRespNotifi);
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(PersonUserPromition.this);
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
        // The callback is empty, so a WeChat answer received on this screen has no visible effect.
        localReceiver.callBack=new LocalReceiver.ReceiverLocalCallBack() {
            @Override
            public void receiveLocal(Intent intent) {

            }
        };
    }
    public void requestPromotionHtml(){
    }
    /**
     * addNotifi creates localBroadcastManager and localReceiver here, before onStop needs them.
     */
    protected void onStart() {
        super.onStart();
        addNotifi();
        Log.i("PersonUserPromition", "onStart: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so no broadcasts reach this screen while it is
        // stopped.
        localBroadcastManager.unregisterReceiver(localReceiver);
        Log.i("PersonUserPromition", "onStop: ");
    }

}
