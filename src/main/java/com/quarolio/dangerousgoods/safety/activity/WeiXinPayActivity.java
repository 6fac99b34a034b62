/*
 * Shows an order's goods name, mobile and amount from the intent extras. Tapping pay sends a
 * WeChat pay request built from the order id and the attach value. When sendReq returns true, the
 * screen closes with a toast; when it returns false, the screen stays open with a retry notice.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付
 * Shows the order handed over by NetworkPaymentActivity and sends its pay request to WeChat. The
 * order stays unpaid unless WeChat reports it paid.
 */
public class WeiXinPayActivity extends Activity {

    private TextView tvPayResult;
    /**
     * Read once in onCreate and used by weiXinPay whenever the button is tapped.
     */
    private String mOrderId;
    private String mAttach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BoaoApplication.getInstance().getActivityList().add(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题
        setContentView(R.layout.activity_weixin_pay);

        findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WeiXinPayActivity.this.finish();
            }
        });

        // getExtras() returns null for an intent without extras, so the caller is expected to pass
        // at least orderId and attach.
        Bundle bundle = getIntent().getExtras();
        mOrderId = bundle.getString("orderId");
        mAttach = bundle.getString("attach");
        ((TextView) findViewById(R.id.tv_goods_name)).setText(bundle.getString("goodsName"));
        ((TextView) findViewById(R.id.tv_mobile)).setText("手机号：" + bundle.getString("Mobile"));
        ((TextView) findViewById(R.id.tv_order_money)).setText("￥" + bundle.getString("orderMoney"));
        tvPayResult = (TextView) findViewById(R.id.tv_pay_result);

        findViewById(R.id.btn_pay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                weiXinPay();
            }
        });
    }

    /**
     * 发起微信支付
     */
    private void weiXinPay() {
        // A new API object is created on each tap, with the same app id that the request carries.
        IWXAPI api = WXAPIFactory.createWXAPI(this, BoaoApplication.WECHAT_APP_ID, false);
        PayReq req = new PayReq();
        req.appId = BoaoApplication.WECHAT_APP_ID;
        req.partnerId = BoaoApplication.MCH_ID;
        // The order id from the extras goes out as WeChat's prepay id, and attach travels as
        // extData.
        req.prepayId = mOrderId;
        req.extData = mAttach;
        if (api.sendReq(req)) {
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // The notice stays on screen after the toast fades, and the pay button remains usable
            // for another try.
            tvPayResult.setText("支付未成功，订单尚未支付，请重试或选择其他支付方式");
            Toast.makeText(this, "支付未成功", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        BoaoApplication.getInstance().getActivityList().remove(this);
        super.onDestroy();
    }
}
