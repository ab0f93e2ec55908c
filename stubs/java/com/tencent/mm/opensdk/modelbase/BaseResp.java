/* Billing stand-in for the WeChat SDK (package com.tencent.mm.opensdk): the answer to a request. */
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    /** 0 done, -2 cancelled by the user */
    public int errCode;
    public String errStr;
}
