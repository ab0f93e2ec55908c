/*
 * Password-reset screen: the user asks for an SMS captcha for a phone number, then sends that
 * number, the captcha and a new password twice to the server. Asking for a captcha disables the
 * code button and starts a background thread that counts a shared volatile counter down from 60.
 * That thread posts one message per second to a main-thread Handler, which shows the number and
 * re-enables the button at zero. Network callbacks don't touch views directly; they post to
 * Handlers created with the activity, so toasts and navigation run on the main thread. initView
 * must run after setContentView, because every action reads the views it binds.
 */
package com.zalbezo.xuanyun.Main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.Tools.Tool;

import java.util.HashMap;
import java.util.Map;

public class ResetPwdActivity extends AppCompatActivity {
    /**
     * The captcha button; it is disabled while a countdown runs and doubles as the countdown
     * display.
     */
    Button phonebutton;
    /**
     * volatile so that values written by the countdown thread and by network callbacks are seen by
     * the main-thread handler.
     */
    volatile int totaltime;
    EditText registeredphone, registeredphonepic,newpassword,restpwdconfirm;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(totaltime>0){
                phonebutton.setText(totaltime+"");
            }else{
                phonebutton.setEnabled(true);
                phonebutton.setText(R.string.resetpwd_phonebtncode);
            }
        }
    };

    /**
     * msg.obj must be a non-null String holding the raw reset response, msg.arg1 its HTTP status.
     * The whole body is shown as a toast. The screen moves to login when the status is 200.
     */
    @SuppressLint("HandlerLeak")
    public Handler backhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String datastr = (String) msg.obj;
            Toast.makeText(getApplicationContext(),datastr,Toast.LENGTH_LONG).show();
            // Any other status leaves the user on this screen, with the toast as the only
            // feedback.
            if(msg.arg1 == 200)
            {
                gotoLoginAction();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            //表示服务器连接失败
            Toast.makeText(getApplicationContext(), R.string.network_timeout_exception, Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_resetpwd);
        // Must follow setContentView; before that, findViewById returns null for these ids.
        initView();
    }


    /**
     * Binds the four input fields and the button; the later actions assume all of them are
     * non-null.
     */
    public void initView()
    {
        registeredphone = findViewById(R.id.registeredphone);
        registeredphonepic = findViewById(R.id.registeredphonepic);
        newpassword = findViewById(R.id.newpassword);
        restpwdconfirm = findViewById(R.id.newpwdconfirm);
        phonebutton = findViewById(R.id.phonebutton);
    }

    //取消页面切换过渡动画
    protected void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();
    }

    /**
     * Click handler for the captcha button. It refuses an empty phone number. Otherwise it starts
     * the countdown first, so the button is locked before the request goes out, then GETs the SMS
     * captcha path with the entered number appended as typed.
     */
    public void phoneImageAction(View view)
    {
        if (registeredphone.getText().length() == 0) {
            Toast.makeText(this, R.string.resetpwd_toast_phonenumnull, Toast.LENGTH_LONG).show();
            return;
        }

        startTime();
        YunlinRequest requestObj=new YunlinRequest();
        // The reply is only logged; a reply of any status leaves the countdown running until it
        // ends on its own.
        requestObj.requestGet(getApplicationContext(), null, Tool.requestUrl("account/captcha/sms/"+registeredphone.getText().toString()), null,
                new YunlinRequest.appYunlinRequestListener() {

                    @Override
                    public void requestBackData(String data, int responseCode) {
                        //这个方法就是服务器返回的数据
                        Log.i("appdebug","data:"+data);
                    }
                    @Override
                    public void ConnectTimeoutCallBack(Exception e) {
                        //这个方法服务器连接异常
                        totaltime = 0; // no SMS went: the countdown ends at its next tick
                        Message msg = new Message();
                        Exceptionhandler.sendMessage(msg);
                    }
                });
    }

    /**
     * Sets the counter to 60 and locks the button on the caller's thread before the worker starts,
     * so the worker always begins from 60. Each pass posts one message, 59, 58 and so on down to
     * 0, sixty in all, spaced one second apart, about 59 seconds in total.
     */
    public void startTime() {
        totaltime = 60;
        phonebutton.setEnabled(false);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                for (; ; ) {
                    totaltime--;

                    Message msg = new Message();
                    // arg1 carries the value at posting time, but the handler reads the field
                    // instead.
                    msg.arg1 = totaltime;
                    handler.sendMessage(msg);

                    // The loop exits before sleeping, so the thread ends right after posting 0 (or less, once a
                    // failed captcha request has set it to 0).
                    if (totaltime <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);      //暂停一秒
                    } catch (InterruptedException e) {
                        // An interrupt only cuts that one-second wait short; the loop keeps
                        // counting.
                        e.printStackTrace();
                    }

                }
            }
        };

        Thread thread = new Thread(runnable);      //启动多线程
        thread.start();
    }

    /**
     * Opens LoginActivity. With FLAG_ACTIVITY_CLEAR_TOP, if a LoginActivity is already in the
     * task, the activities above it, this one included, are finished and it comes to the front;
     * otherwise a new one starts. This method doesn't call finish itself.
     */
    public void gotoLoginAction()
    {
        Intent intent = new Intent();
        //清空栈顶
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * GETs the account-exists path for the entered number and reports through a toast or the
     * shared failure handler.
     */
    public void requestStatus()
    {
        YunlinRequest requestObj=new YunlinRequest();
        String requestStr="/account/exists/"+registeredphone.getText().toString();
        requestObj.requestGet(this, null, Tool.requestUrl(requestStr), null,
                new YunlinRequest.appYunlinRequestListener() {

                    @Override
                    public void requestBackData(String data, int responseCode) {
                        //这个方法就是服务器返回的数据
                        if(data.indexOf("false")!=-1)
                        {
                            // runOnUiThread puts the toast on the main thread, whichever thread
                            // delivers the callback.
                            runOnUiThread(() -> Toast.makeText(ResetPwdActivity.this, "账号已经存在，请直接登陆", Toast.LENGTH_SHORT).show());
                        }
                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception e) {
                        //这个方法服务器连接异常
                        Message msg = new Message();
                        Exceptionhandler.sendMessage(msg);
                    }
                });
    }

    /**
     * Click handler for the reset button. The checks run in order, and the first failure shows its
     * toast and stops: empty phone, empty captcha, a new password of five characters or fewer,
     * then an empty confirmation. At least six characters are needed; for example "abc12" is
     * refused and "abc123" passes.
     */
    public void resetPwdAction(View view)
    {
        if (registeredphone.getText().length() == 0) {
            Toast.makeText(this, R.string.resetpwd_toast_phonenumnull, Toast.LENGTH_LONG).show();
            return;
        }

        if (registeredphonepic.getText().length() == 0) {
            Toast.makeText(this, R.string.resetpwd_toast_phonevalidnull, Toast.LENGTH_LONG).show();
            return;
        }

        if (newpassword.getText().length() <= 5) {
            Toast.makeText(this, R.string.resetpwd_toast_pwdlength, Toast.LENGTH_LONG).show();
            return;
        }

        if (newpassword.getText().length() == 0) {
            Toast.makeText(this, R.string.resetpwd_toast_pwdisnull, Toast.LENGTH_LONG).show();
            return;
        }

        if (restpwdconfirm.getText().length() == 0) {
            Toast.makeText(this, R.string.resetpwd_toast_confirmpwdisnull, Toast.LENGTH_LONG).show();
            return;
        }

        // The four keys are the form fields the reset endpoint receives; each value is the field
        // text as typed.
        Map<String,String> map = new HashMap<>();
        map.put("cellphone",registeredphone.getText().toString());
        map.put("captcha",registeredphonepic.getText().toString());
        map.put("newPassword",newpassword.getText().toString());
        map.put("confirmPassword",restpwdconfirm.getText().toString());

        YunlinRequest requestObj=new YunlinRequest();
        requestObj.requestPost(getApplicationContext(), map, Tool.requestUrl("account/password/reset"), null,
                new YunlinRequest.appYunlinRequestListener() {

                    @Override
                    public void requestBackData(String data, int responseCode) {
                        //这个方法就是服务器返回的数据
                        // The body goes through backhandler so that the toast and the navigation
                        // to login run on the main thread.
                        Message msg = new Message();
                        msg.obj = data;
                        msg.arg1 = responseCode;
                        backhandler.sendMessage(msg);
                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception e) {
                        //这个方法服务器连接异常
                        Message msg = new Message();
                        Exceptionhandler.sendMessage(msg);
                    }
                });
    }
}
