/*
 * Drives phone-number sign-up: requesting an SMS code with a 60-second countdown on the request
 * button, submitting phone, code and password, and checking whether the number already has an
 * account when sign-up fails. A background thread counts down the shared volatile totaltime and
 * posts each tick to handler, which relabels or re-enables the button on the main thread. Network
 * callbacks pass replies to backhandler or Exceptionhandler, so their toasts appear on the main
 * thread. initView must run before any click handler, since each handler reads the fields it
 * binds.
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

public class RegisterActivity extends AppCompatActivity
{
    EditText registerphone;
    EditText registerphonepic;
    EditText registerpassword;
    Button phonebutton;

    /**
     * Seconds left on the code button. The countdown thread writes it, startTime resets it to 60
     * and a failed code request sets it to 0, so it is volatile to stay visible across threads.
     */
    volatile int totaltime;
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler()
    {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(getApplicationContext(), R.string.network_timeout_exception, Toast.LENGTH_LONG).show();
        };
    };

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler()
    {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads totaltime itself, not msg.arg1. A positive value becomes the label, and zero
            // or below restores the clickable default label.
            if(totaltime > 0)
            {
                phonebutton.setText(totaltime+"");
            }
            else
            {
                phonebutton.setEnabled(true);
                phonebutton.setText("获取验证码");
            }
        };
    };

    @SuppressLint("HandlerLeak")
    public Handler backhandler = new Handler()
    {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String backdata = (String)msg.obj;
            Toast.makeText(getApplicationContext(), backdata, Toast.LENGTH_SHORT).show();
            // A reply equal to this exact failure text triggers an existence check on the typed
            // number, and any other reply is only shown as a toast.
            if(backdata.equals("注册失败"))
            {
                requestStatus();
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_register);
        initView();
    }

    public void initView()
    {
        registerphone = findViewById(R.id.registerphone);
        registerphonepic = findViewById(R.id.registerphonepic);
        registerpassword = findViewById(R.id.registerpassword);
        phonebutton = findViewById(R.id.phonebutton);
    }

    @Override
    protected void onPause() {
        // Zero animation ids suppress the pending transition while this screen pauses.
        overridePendingTransition(0,0);
        super.onPause();
    }

    /**
     * Opens LoginActivity with no transition and does not finish this screen.
     */
    public void loginAction(View view)
    {
        Intent intent = new Intent();
        intent.setClass(RegisterActivity.this,LoginActivity.class);
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * Only emptiness is checked; the typed text goes into the URL path unchanged. The countdown
     * starts before the request, so the button is disabled while the request is pending; a failed
     * request ends it.
     */
    public void phoneImageAction(View view) {

        if(registerphone.getText().length() == 0)
        {
            Toast.makeText(RegisterActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return ;
        }

        startTime();

        YunlinRequest requestObj = new YunlinRequest();
        String url = "account/captcha/sms/"+registerphone.getText().toString();
        String requesturl = Tool.requestUrl(url);


        requestObj.requestGet(getApplicationContext(), null, requesturl,
                null, new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void requestBackData(String data, int status) {
                        Log.i("appdebug","data:"+data);
                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception e) {
                        totaltime = 0; // no SMS went: the countdown ends at its next tick
                        Message msg = new Message();
                        Exceptionhandler.sendMessage(msg);
                    }
                });
    }

    /**
     * Example: the first tick sends 59 at once, then one tick per second down to 0, about 59
     * seconds in, and the 0 tick ends the loop and re-enables the button. If a timeout sets
     * totaltime to 0 mid-count, the next decrement gives -1, which also ends the loop and restores
     * the button.
     */
    public void startTime()
    {
        totaltime = 60;
        phonebutton.setEnabled(false);
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                while(true)
                {
                    totaltime--;
                    Message msg = new Message();
                    msg.arg1 = totaltime;
                    handler.sendMessage(msg);
                    if(totaltime <= 0)
                    {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts that wait short, and the loop keeps counting.
                        e.printStackTrace();
                    }
                }
            }
        };
        Thread thread=new Thread(runnable);//以定时器的形式启动线程
        thread.start();//开启
    }

    /**
     * Asks, without an access token, whether the typed number has an account. The toast appears
     * when the reply contains false anywhere, since the check is a plain substring search.
     */
    public void requestStatus()
    {
        YunlinRequest requestObj = new YunlinRequest();
        String url = "/account/exists/"+registerphone.getText().toString();
        String requesturl = Tool.requestUrl(url);


        requestObj.requestGet(RegisterActivity.this, null, requesturl
                ,null, new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void requestBackData(String data, int status) {
                        if(data.indexOf("false") != -1)
                        {
                            runOnUiThread(() -> Toast.makeText(RegisterActivity.this, "账号已经存在，请直接登陆", Toast.LENGTH_SHORT).show());
                        }
                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception e) {
                        Message msg = new Message();
                        Exceptionhandler.sendMessage(msg);
                    }
                });
    }

    /**
     * Checks phone, code and password in that order, and the first empty one stops with its own
     * toast. The three values are sent as a POST map without a token, and any reply, whatever its
     * status, goes as text to backhandler.
     */
    public void registerAction(View view)
    {
        if(registerphone.getText().length() == 0)
        {
            Toast.makeText(RegisterActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return ;
        }

        if(registerphonepic.getText().length() == 0)
        {
            Toast.makeText(RegisterActivity.this, "手机验证码不能为空", Toast.LENGTH_SHORT).show();
            return ;
        }

        if(registerpassword.getText().length() == 0)
        {
            Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return ;
        }

        Map<String,String> accountdata = new HashMap<String, String>();
        accountdata.put("cellphone", registerphone.getText().toString());
        accountdata.put("captcha", registerphonepic.getText().toString());
        accountdata.put("password", registerpassword.getText().toString());

        YunlinRequest requestObj = new YunlinRequest();
        String url = "account/signup";
        String requesturl = Tool.requestUrl(url);


        requestObj.requestPost(getApplicationContext(), accountdata, requesturl
                ,null, new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void requestBackData(String data, int status) {
                        Message msg = new Message();
                        msg.obj = data;
                        backhandler.sendMessage(msg);
                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception e) {
                        Message msg = new Message();
                        Exceptionhandler.sendMessage(msg);
                    }
                });
    }
}
