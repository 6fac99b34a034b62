// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (not served by any registry):
// the handle to the WeChat client used for sign-in and payment.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    /** Registers the app with the WeChat client; false when that did not happen. */
    boolean registerApp(String appId);

    /** Sends a pay request to the WeChat client; true only once the order is paid. */
    boolean sendReq(PayReq req);
}
