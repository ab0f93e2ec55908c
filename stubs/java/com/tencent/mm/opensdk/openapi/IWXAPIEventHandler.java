/* Billing stand-in for the WeChat SDK (package com.tencent.mm.opensdk): what hears WeChat's answers. */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
