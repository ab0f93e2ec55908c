/* Billing stand-in for the WeChat SDK (package com.tencent.mm.opensdk): the calls the app makes. */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    /** Sends a pay request; the answer comes back to the app's wxapi.WXEntryActivity. */
    boolean sendReq(PayReq req);

    /** Reads an answer from the intent that started the entry activity and hands it to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
