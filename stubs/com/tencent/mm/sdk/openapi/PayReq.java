// Stand-in for the WeChat SDK's pay request (not served by any registry): the order that
// IWXAPI.sendReq hands to the WeChat client.
package com.tencent.mm.sdk.openapi;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String extData;
}
