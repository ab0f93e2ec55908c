/*
 * Fetches the analysis for one VIN and drives three views from each answer: a spinner, a WebView
 * and a retry panel. requestAnalysis forwards the network callback as a Message to the main-thread
 * handler, which is the only place those views change after onCreate. The retry panel calls
 * requestAnalysis again with the same VIN.
 */
package com.zalbezo.xuanyun.Activity.AutoRepair;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.SpinKitView;
import com.sdsmdg.tastytoast.TastyToast;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.YunlinRequest;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.Tool;

/**
 * The analysis of the VIN typed on CircuitsVinAcitivity ("vincode"): GET tpq/query/vin/{vin} answers it as
 * HTML, shown in a WebView. A spinner shows while it loads; a refused VIN shows the server's message; on a
 * network failure a panel shows that retries when tapped.
 */
public class VinAnalysisActivity extends AppCompatActivity {

    WebView vinwebview;
    SpinKitView spinKitView;
    LinearLayout networkllayout;
    /**
     * Read once in onCreate and reused unchanged on every retry.
     */
    String vincode;

    /** what = the status, obj = the body; what 0 = no answer. */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any answer ends loading. The panel is shown for status 0 only, so a later answer
            // hides a panel left by an earlier failure.
            spinKitView.setVisibility(View.GONE);
            networkllayout.setVisibility(msg.what == 0 ? View.VISIBLE : View.GONE);
            if (msg.what == 200) {
                vinwebview.setVisibility(View.VISIBLE);
                // The body is rendered as an HTML string in UTF-8, not loaded from a URL.
                vinwebview.loadDataWithBaseURL(null, (String) msg.obj, "text/html", "utf-8", null);
            } else if (msg.what != 0) {
                // A refused VIN leaves the WebView as it was and shows the server's body as the
                // error text.
                TastyToast.makeText(VinAnalysisActivity.this, (String) msg.obj, TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vin_analysis);
        ((TextView) findViewById(R.id.mytitlename)).setText(R.string.autorepair_vin_result);
        findViewById(R.id.backupbutton).setOnClickListener(v -> finish());
        findViewById(R.id.homebtn).setVisibility(View.GONE);
        vinwebview = findViewById(R.id.vinwebview);
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        vinwebview.getSettings().setBuiltInZoomControls(true);
        vinwebview.getSettings().setDisplayZoomControls(false);
        spinKitView = findViewById(R.id.spin_kit_vin);
        networkllayout = findViewById(R.id.network_alert_llayout);
        networkllayout.setOnClickListener(v -> {
            // The panel is swapped for the spinner before resending, so the screen shows loading
            // until the handler runs.
            networkllayout.setVisibility(View.GONE);
            spinKitView.setVisibility(View.VISIBLE);
            requestAnalysis();
        });
        vincode = getIntent().getStringExtra("vincode");
        requestAnalysis();
    }

    public void requestAnalysis() {
        UserLogin user = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);
        // Without a stored login nothing is sent, so the handler never runs and the spinner stays
        // as the layout left it.
        if (user != null) {
            String url = Tool.requestUrl("tpq/query/vin/" + vincode);
            new YunlinRequest().requestGet(getApplicationContext(), null, url, user.getAccess_token(), new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String backdata, int code) {
                    // The status becomes msg.what; 0 is kept for ConnectTimeoutCallBack.
                    handler.obtainMessage(code, backdata).sendToTarget();
                }

                @Override
                public void ConnectTimeoutCallBack(Exception exc) {
                    handler.sendEmptyMessage(0);
                }
            });
        }
    }
}
