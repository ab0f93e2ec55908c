/*
 * Splash screen that decides where the app starts. On creation it goes full screen, starts crash
 * reporting and checks local storage for a saved sign-in response. If one exists, it opens MainAct
 * at once and finishes. If not, it POSTs a fixed username and password to the sign-in endpoint. A
 * reply containing access_token is stored under the same key, and a delayed message to the inner
 * handler opens MainAct two seconds later, so later launches skip sign-in.
 */
package com.zalbezo.xuanyun.Main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sdsmdg.tastytoast.TastyToast;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.Tool;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class StartUpActivity extends AppCompatActivity {
    /**
     * The only what code myHandler acts on; it ignores any other code.
     */
    public static final int MESSAGE_TYPE_APP_INIT_COMPLETE = 101;
    private static final boolean AUTO_HIDE = true;
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    private View mFlayoutContentView;
    /**
     * Created in onCreate before loginDefault runs, because the sign-in callback posts to it.
     */
    private myHandler mMainHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);

        mFlayoutContentView = findViewById(R.id.fullscreen_content_flayout);
        // The immersive sticky flags hide the status and navigation bars. The stable layout flags
        // keep the content from resizing when the bars reappear after a swipe.
        mFlayoutContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Runs before the sign-in request is made, so crash reporting is active for the rest of
        // this flow.
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true);

        if (mMainHandler == null)
            mMainHandler = new myHandler();

        loginDefault();

    }

    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //表示服务器连接失败
            TastyToast.makeText(StartUpActivity.this, "" +
                    getString(R.string.network_alert_str3), TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    };

    /**
     * Chooses between the stored response and a fresh sign-in: any stored value, whatever it
     * holds, sends the user straight to MainAct.
     */
    private void loginDefault() {
        String loginmessage = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        if(loginmessage==null)
        {
            Map<String,String> map = new HashMap<>();
            map.put("username","YOUR_DEFAULT_USERNAME");
            map.put("password","YOUR_DEFAULT_PASSWORD");
            YunlinRequest requestObj=new YunlinRequest();
            requestObj.requestPost(getApplicationContext(), map, Tool.requestUrl("oauth/signIn"), null,
                    new YunlinRequest.appYunlinRequestListener() {
                        @Override
                        public void requestBackData(String data, int responseCode) {
                            //这个方法就是服务器返回的数据
                            Log.i("appdebug","StartUpActivity-->loginDefault");
                            // A plain substring test on the raw body. When it fails, nothing
                            // further happens and the splash stays on screen.
                            int index=data.indexOf("access_token");
                            if(index!=-1)
                            {
                                // The whole body is stored, not just the token, so readers of this
                                // key get the raw response.
                                SpUtils.putString(StartUpActivity.this, "yunlinloginmessage", data);
                                // the splash stays two seconds
                                mMainHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_APP_INIT_COMPLETE, 2000);
                            }
                        }

                        @Override
                        public void ConnectTimeoutCallBack(Exception e) {
                            //这个方法服务器连接异常
                            if(e instanceof IOException){
                                Message msg = new Message();
                                msg.obj = e;
                                Exceptionhandler.sendMessage(msg);
                            }
                        }
                    });
        }else{
            startActivity(new Intent(this, MainAct.class));
            // finish removes the splash from the back stack, so Back from MainAct doesn't return
            // here.
            finish();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Same guard as in onCreate: the handler is normally created there, so this only builds
        // one if the field is still null.
        if (mMainHandler == null)
            mMainHandler = new myHandler();
    }

    /**
     * Inner, non-static handler bound to the main looper, so it can start activities and finish
     * this one.
     */
    private class myHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_TYPE_APP_INIT_COMPLETE:
                    Log.i("appdebug","--->myHandler-->MESSAGE_TYPE_APP_INIT_COMPLETE");
                    startActivity(new Intent(StartUpActivity.this, MainAct.class));
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

}
