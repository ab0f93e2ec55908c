/* Billing stand-in for the WeChat SDK (package com.tencent.mm.opensdk): a pay request, the fields the app fills. */
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
