/*
 * Billing stand-in for the WeChat SDK (package com.tencent.mm.opensdk): no WeChat app, no payment. A pay
 * request is answered at once as not paid (errCode -2, cancelled): the answer is delivered as WeChat does,
 * by starting the app's <package>.wxapi.WXEntryActivity, which reads it with handleIntent.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String ERR_CODE = "errCode";
    private static final String ERR_STR = "errStr";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            public boolean sendReq(PayReq req) {
                Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .putExtra(ERR_CODE, -2).putExtra(ERR_STR, "支付未完成（计费替身：未付款）")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(answer);
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(ERR_CODE, 0);
                resp.errStr = intent.getStringExtra(ERR_STR);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
