package com.zalbezo.xuanyun.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's callback screen: WeChat starts it with its answer to a request of the app (a payment). It
 * hands the answer on to the screen that waits for it, as the local broadcast wxRespNotifi with the
 * extras "errCode" (int, 0 done) and "errStr", and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static String wxRespNotifi = "com.zalbezo.xuanyun.wxRespNotifi";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent answer = new Intent(wxRespNotifi).putExtra("errCode", resp.errCode).putExtra("errStr", resp.errStr);
        LocalBroadcastManager.getInstance(this).sendBroadcast(answer);
        finish();
    }
}
