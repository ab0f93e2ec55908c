/*
 * Looks up a fault code on the server and shows the returned HTML in a WebView, with a spinner
 * while waiting and a tappable network alert after a timeout. onCreate reads the "faultcode" extra
 * and calls faultCodeSearch. Its request callback posts results to handler and timeouts to
 * Exceptionhandler, so the views change only on the main thread. Tapping the alert hides it, shows
 * the spinner and calls faultCodeSearch again with the same code.
 */
package com.zalbezo.xuanyun.Activity.AutoRepair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.SpinKitView;
import com.sdsmdg.tastytoast.TastyToast;
import com.zalbezo.xuanyun.Main.MainAct;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.Tool;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

public class FaultCodeActivity extends AppCompatActivity {

    ImageButton backup;

    TextView title;

    ImageView homeimg;

    WebView faultcodewebview;

    private LinearLayout networkllayout;
    //Loading
    private SpinKitView spin_kit_faultcode;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any reply, successful or not, ends the loading state and reveals the WebView.
            spin_kit_faultcode.setVisibility(View.GONE);
            networkllayout.setVisibility(View.GONE);
            faultcodewebview.setVisibility(View.VISIBLE);

            if (msg.what == 200) {
                // The body is loaded as HTML with a null base URL; JavaScript and the Chrome
                // client are switched on just after loading starts.
                faultcodewebview.loadDataWithBaseURL(null, msg.obj.toString(), "text/html", "utf-8", null);
                faultcodewebview.getSettings().setJavaScriptEnabled(true);
                faultcodewebview.setWebChromeClient(new WebChromeClient());
            } else {
                // Replies other than 200 show the body text as an error toast; the WebView stays
                // visible and keeps whatever it showed before.
                TastyToast.makeText(FaultCodeActivity.this, "" + msg.obj.toString(), TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }
    };

    // 创建一个 Handler
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler() {
        // 2.重写消息处理函数s
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //隐藏等待，显示网络错误提示图标
            spin_kit_faultcode.setVisibility(View.GONE);
            networkllayout.setVisibility(View.VISIBLE);
            // Unlike the start state, the WebView becomes invisible rather than gone.
            faultcodewebview.setVisibility(View.INVISIBLE);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_fault_code);
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        faultcodewebview = findViewById(R.id.faultcodewebview);
        // Starts hidden with the spinner showing; handler or Exceptionhandler ends this state.
        faultcodewebview.setVisibility(View.GONE);
        spin_kit_faultcode = findViewById(R.id.spin_kit_faultcode);
        spin_kit_faultcode.setVisibility(View.VISIBLE);

        homeimg = findViewById(R.id.homebtn);

        title.setText(R.string.autorepair_vinsearch_result);
        Intent intent = getIntent();

        String faultcode = intent.getStringExtra("faultcode");

        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        faultcodewebview.getSettings().setSupportZoom(true);
        faultcodewebview.getSettings().setDisplayZoomControls(false);
        faultcodewebview.getSettings().setBuiltInZoomControls(true);

        // networkllayout is found only after this call. This still works because results arrive as
        // handler messages, which run only after onCreate returns.
        faultCodeSearch(faultcode);
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        homeimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(FaultCodeActivity.this, MainAct.class);
                startActivity(intent);
            }
        });

        networkllayout = findViewById(R.id.network_alert_llayout);
        networkllayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                networkllayout.setVisibility(View.GONE);
                spin_kit_faultcode.setVisibility(View.VISIBLE);
                // Retries with the same code taken from the intent.
                faultCodeSearch(faultcode);
            }
        });
    }


    public void faultCodeSearch(String faultcode) {
        UserLogin userLogin;
        // Without stored login data no request is sent, so the spinner keeps showing.
        userLogin = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);


        if (userLogin != null) {
            String token = userLogin.getAccess_token();

            // The fault code is appended as a path segment, and the path then goes through
            // Tool.requestUrl before the request is made.
            String requesturl = "tpq/query/faultCode/" + faultcode;

            requesturl = Tool.requestUrl(requesturl);
            Log.i("alexmorgan", "requesturl:" + requesturl);
            YunlinRequest yunlinRequest = new YunlinRequest();

            yunlinRequest.requestGet(getApplicationContext(), null, requesturl, token, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String content, int code) {
                    Log.i("alexmorgan", "FaultCodeActivity--->submitAction--->" + content);
                    // Both branches send the body and the status code; handler treats only 200 as
                    // success.
                    if (code == 200) {
                        Message message = new Message();
                        message.obj = content;
                        message.what = 200;
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.obj = content;
                        message.what = code;
                        handler.sendMessage(message);
                    }

                }

                @Override
                public void ConnectTimeoutCallBack(Exception exception) {
                    Message msg = new Message();
                    msg.obj = getResources().getString(R.string.network_timeout_exception);
                    Exceptionhandler.sendMessage(msg);
                }
            });
        }
    }

}
