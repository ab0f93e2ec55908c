/*
 * Signs a user in with phone and password, then routes them by account state. loginAction posts
 * the credentials; a token in the reply is saved to shared preferences and handed through
 * messagehandler to requestMoney, whose account reply reaches backReadUser. An activated account
 * goes to handler, which closes this screen and opens MainActivity; otherwise requestFee reloads
 * the saved token, fetches the fee, and feehandler opens FeeActivity with it. The handlers are
 * fields built with the activity, so handleMessage runs on the thread that created it, while
 * addNotifi and onStop pair up around one local broadcast receiver.
 */
package com.zalbezo.xuanyun.Main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalbezo.xuanyun.Activity.PersonUser.FeeActivity;
import com.zalbezo.xuanyun.NetData.AccountObject;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.LocalReceiver;
import com.zalbezo.xuanyun.Tools.Tool;
import com.zalbezo.xuanyun.wxapi.WXEntryActivity;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity {

    /**
     * Bound in initLoginView, which onCreate calls right after setContentView, so these stay null
     * until the layout is set.
     */
    EditText loginpassword;
    EditText loginphone;
    Button loginbutton;
    /**
     * Both are assigned in addNotifi; onStop unregisters through them, relying on onCreate having
     * run addNotifi first.
     */
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;



    /**
     * Final step of a successful login: any message leads to MainActivity, whatever arg1 or obj it
     * carries.
     */
    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            loginbutton.setEnabled(true);
            // Finishing before starting MainActivity removes the login screen from the back stack,
            // so Back from the main screen does not return here.
            finish();
            Intent intent=new Intent();
            intent.setClass(LoginActivity.this,MainActivity.class);
            startActivity(intent);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_login);
        initLoginView();
        addNotifi();
    }
    //初始化界面
    public void initLoginView(){
        loginpassword=findViewById(R.id.loginpassword);
        loginphone=findViewById(R.id.loginphone);
        loginbutton=findViewById(R.id.loginbutton);
    }

    @Override
    protected void onPause() {
        // Zero resource ids turn off the exit and enter animations for this transition.
        overridePendingTransition(0, 0);
        super.onPause();
    }
    //请求费用
    public void requestFee(){
        // Reads the raw sign-in JSON that loginAction stored under this key; with nothing stored,
        // the default passed in is null.
        String logininfo= SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        UserLogin userLogin = JsonUtil.fromJson(logininfo,UserLogin.class);
        // If no login could be parsed, no request is made and no screen change follows.
        if(userLogin!=null){
            String accesstoken=userLogin.getAccess_token();
            YunlinRequest yunlinRequest=new YunlinRequest();
            yunlinRequest.requestGet(LoginActivity.this,null,
                    Tool.requestUrl("account/mobile/activate/fee"),
                    accesstoken,new YunlinRequest.appYunlinRequestListener() {
                        @Override
                        public void requestBackData(String backMessage, int requestCode) {
                            // The whole reply body becomes msg.obj, which feehandler passes to
                            // FeeActivity unchanged as the fee extra.
                            Message message = new Message();
                            message.obj = backMessage;
                            feehandler.sendMessage(message);

                        }
                        @Override
                        public void ConnectTimeoutCallBack(Exception exception) {
                            Message message = new Message();
                            Exceptionhandler.sendMessage(message);
                        }
                    });

        }
    }
    //读取到用户以及激活的情况
    public void backReadUser(String userMessage){
        AccountObject account = JsonUtil.fromJson(userMessage, AccountObject.class);
        boolean mobileActivated = account.isMobileActivated();

        // A false flag sends the user to the fee flow; true skips it and goes straight to the main
        // screen.
        if(mobileActivated==false){

            requestFee();

        }else{
            // handler does not read arg1; sending any message is what triggers navigation.
            Message message = new Message();
            message.arg1=0;
            handler.sendMessage(message);

        }
    }

    //获取用户账户余额
    public void requestMoney(String accesstoken){
        YunlinRequest yunlinRequest=new YunlinRequest();
        yunlinRequest.requestGet(LoginActivity.this,null,
                Tool.requestUrl("account"),
                accesstoken,new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void requestBackData(String backMessage, int requestCode) {
                        // A plain substring test stands in for success: a reply without username
                        // is dropped silently, so nothing navigates.
                        if(backMessage.indexOf("username")!=-1){
                            backReadUser(backMessage);
                        }
                    }
                    @Override
                    public void ConnectTimeoutCallBack(Exception exception) {
                        // Timeouts post an empty message; Exceptionhandler only calls
                        // super.handleMessage, so the user stays on this screen.
                        Message message = new Message();
                        Exceptionhandler.sendMessage(message);
                    }
                });
    }
    //点击登录
    public void loginAction(View view) {
        // Only empty fields are rejected; text made only of spaces still gets sent.
        if(loginpassword.getText().length()==0||loginphone.getText().length()==0){
            Toast.makeText(this,"用户名或者密码不能为空",Toast.LENGTH_LONG).show();
        }else{
            Map<String, String> map = new HashMap<>();
            map.put("username", loginphone.getText().toString());
            map.put("password", loginpassword.getText().toString());
            YunlinRequest yunlinRequest=new YunlinRequest();
            yunlinRequest.requestPost(getApplicationContext(),map,
                    Tool.requestUrl("oauth/signIn"), null, new YunlinRequest.appYunlinRequestListener() {
                        @Override
                        public void requestBackData(String backMessage, int requestCode) {
                            // Success is detected by the access_token substring in the raw reply
                            // rather than by status code.
                            if(backMessage.indexOf("access_token")!=-1){
                                UserLogin userLogin = JsonUtil.fromJson(backMessage, UserLogin.class);
                                String accesstoken = userLogin.getAccess_token();
                                // The full JSON reply is kept so requestFee can later parse the
                                // token again without another sign-in.
                                SpUtils.putString(getApplicationContext(),"yunlinloginmessage",backMessage);
                                SpUtils.remove(getApplicationContext(),"yunlinuserpassword"); // the password is not kept
                                // The typed phone is stored so bindAccount can read it back as the
                                // username.
                                SpUtils.putString(getApplicationContext(),"yunlinuserphone",loginphone.getText().toString());
                                Message message = new Message();
                                message.obj=accesstoken;
                                // The token travels as msg.obj to messagehandler, which starts the
                                // account lookup.
                                messagehandler.sendMessage(message);
                            }else{
                                // runOnUiThread posts the toast to the main thread, whichever
                                // thread delivers this callback.
                                runOnUiThread(() -> Toast.makeText(LoginActivity.this,"登陆失败哦!",Toast.LENGTH_LONG).show());
                            }
                        }
                        @Override
                        public void ConnectTimeoutCallBack(Exception exception) {
                            Message message = new Message();
                            Exceptionhandler.sendMessage(message);
                        }
                    });
        }
    }

    //点击注册
    public void registerAction(View view) {
        Intent intent=new Intent();
        intent.setClass(this,RegisterActivity.class);
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    //点击忘记密码
    public void resetPwdAction(View view) {
        Intent intent=new Intent();
        intent.setClass(this,ResetPwdActivity.class);
        overridePendingTransition(0, 0);
        startActivity(intent);
    }
    //监听微信登录
    private void addNotifi(){
        // Resets a shared flag in Tool each time registration runs, both on create and on every
        // resume.
        Tool.isUserPayAppid=false;
        //先注销之前注册的接收器，避免重复注册
        if(localReceiver!=null){
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(WXEntryActivity.wxRespNotifi);
        localReceiver=new LocalReceiver();
        localBroadcastManager=LocalBroadcastManager.getInstance(this);
        // Registration goes through LocalBroadcastManager, so only broadcasts sent inside this app
        // with the WXEntryActivity action reach the receiver.
        localBroadcastManager.registerReceiver(localReceiver,intentFilter);
        localReceiver.callBack=new LocalReceiver.ReceiverLocalCallBack() {
            @Override
            public void receiveLocal(Intent intent) {
            }
        };

    }
    //微信登录
    private void wechatAuth(){

    }


    //监听绑定事件
    @SuppressLint("HandlerLeak")
    Handler messagehandler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // obj holds the token string that loginAction put there; the cast fails if another
            // kind of message is sent here.
            String accesstoken = (String) msg.obj;
            wechatAuth();
            // the account decides where to go: activated -> MainActivity, else the activation fee
            requestMoney(accesstoken);
        }
    };

    //绑定事件
    private void bindAccount(String accesstoken){
        // Reads back the phone and password saved earlier; when a key is missing, the fixed
        // default string is used instead.
        String userphone = SpUtils.getString(getApplicationContext(), "yunlinuserphone", "13800138000");
        String userpassword = SpUtils.getString(getApplicationContext(), "yunlinuserpassword", "987654321");
        Map<String, String> map = new HashMap<>();
        map.put("username", userphone);
        map.put("password", userpassword);
        // The token given to this method is sent as the code field next to the stored credentials.
        map.put("code", accesstoken);
        YunlinRequest yunlinRequest=new YunlinRequest();
        yunlinRequest.requestPost(getApplicationContext(),map,
                Tool.requestUrl("account/bind/wechatNew"), null, new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void requestBackData(String backMessage, int requestCode) {
                        // Only status 200 counts as a successful bind and leads to MainActivity;
                        // any other code shows the failure toast.
                        if(requestCode == 200){
                            Message message = new Message();
                            message.arg1=0;
                            LoginActivity.this.handler.sendMessage(message);

                        }else{
                            runOnUiThread(() -> Toast.makeText(LoginActivity.this,"登陆失败哦!",Toast.LENGTH_LONG).show());

                        }
                    }
                    @Override
                    public void ConnectTimeoutCallBack(Exception exception) {
                        Message message = new Message();
                        Exceptionhandler.sendMessage(message);

                    }
                });

    }

    @SuppressLint("HandlerLeak")
    Handler feehandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The fee reply body from requestFee is forwarded as is, without parsing.
            String fee = (String) msg.obj;
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, FeeActivity.class);
            intent.putExtra("fee",fee);
            startActivity(intent);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers the receiver that onStop removed, so it listens again whenever the screen
        // returns to the foreground.
        addNotifi();

        Log.i("LoginActivity", "onResume: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters the receiver that the latest addNotifi registered, so nothing is received
        // while the screen is stopped.
        localBroadcastManager.unregisterReceiver(localReceiver);
        Log.i("LoginActivity", "onStop: ");
    }
}
