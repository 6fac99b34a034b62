/*
 * Shows an order's price from the launching intent and lets the user pick one of two payment radio
 * buttons, which are kept mutually exclusive. Pressing pay starts a chain of steps. A worker
 * thread saves the order JSON on the server and hands the returned order code to mHandler_mobile,
 * which calls getOrderInfo. A second thread fetches payment data and passes it to handler_order.
 * That handler either runs the Alipay PayTask on m_payThread or opens WeiXinPayActivity with a
 * '&'-joined attach string. Alipay results come back through mHandler, which re-enables the pay
 * button and, on success, moves to the main or login screen.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.pay.alipay.PayResult;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.gardevik.androidorm.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * Payment screen. The pay button saves the order on the server, then fetches the order data, then
 * starts Alipay in this screen or hands off to WeiXinPayActivity.
 */
public class NetworkPaymentActivity extends Activity {

    /**
     * Message codes dispatched by mHandler's switch; SDK_PAY_FLAG is the one posted by aliPay with
     * the SDK's result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final int MSG_USERINFO = 9;
    private static final int MSG_USERINFOERROR = 10;
    private static final int MSG_SAVEPAYINFO = 11;


    private TextView tvOrderTitle;
    private TextView tvOrderDesc;
    private TextView tvOrderPrice;
    /**
     * Stays 0 when the projectId extra is missing or empty.
     */
    private int mProjectId=0;
    private String mWorkId = "";
    private String mLearnTypes = "";
    private String mPersonalId = "";
    private RadioButton rbAlipay;
    private RadioButton rbWechatPay;
    /**
     * Order code returned by the server save; written on the worker thread in savePayInfoByMobile
     * and later split on '|' in handler_order, so it must hold the server's full reply string.
     */
    private String mOrderCode="";
    private Button m_payButton;
    private String mMobile;
    private ProgressDialog mProgressDialog;
    /**
     * Thread running the current Alipay call; isPaying checks it so aliPay returns early while a
     * payment is still in progress.
     */
    private Thread m_payThread;
    private PayResult mPayResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers in the application's activity list; onDestroy removes it again.
        BoaoApplication.getInstance().getActivityList().add(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题
        setContentView(R.layout.netwrokpayment);

        mProgressDialog = ProgressDialog.createDialog(this);

        final ImageView backImageView = (ImageView) findViewById(R.id.iv_back);
        backImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NetworkPaymentActivity.this.finish();
            }
        });

        tvOrderTitle = (TextView) findViewById(R.id.tv_ordertitle);
        tvOrderDesc = (TextView) findViewById(R.id.tv_orderdesc);
        tvOrderPrice = (TextView) findViewById(R.id.tv_orderprice);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // OrderPrice must be present and numeric, or parseDouble throws; it is then
            // reformatted to two decimals, e.g. "12.5" becomes "12.50".
            mPrice = bundle.getString("OrderPrice");
            double dPrice = Double.parseDouble(mPrice);
            DecimalFormat df=new DecimalFormat("0.00");//保留小数位
            mPrice=df.format(dPrice);
            mMobile = bundle.getString("Mobile");
            mPersonalId = bundle.getString("PersonalId");
            // Missing ids and learn types are turned into empty strings before they go into the
            // order JSON.
            if(StringUtil.isEmpty(mPersonalId)){
                mPersonalId = "";
            }
            String mProjIdStr = bundle.getString("projectId");
            if(StringUtil.isEmpty(mProjIdStr)) {
                mProjectId = 0;
            } else {
                // projectId arrives as text; non-numeric text makes parseInt throw.
                mProjectId = Integer.parseInt(mProjIdStr);
            }
            String mWorkidStr = bundle.getString("WorkId");
            if(StringUtil.isEmpty(mWorkidStr)) {
                mWorkId = "";
            } else {
                mWorkId = mWorkidStr;
            }
            mLearnTypes = bundle.getString("LearnTypes");
            if(StringUtil.isEmpty(mLearnTypes)) {
                mLearnTypes = "";
            }

            // %S upper-cases its argument, which leaves digits unchanged, so "12.50" shows as
            // "￥12.50".
            tvOrderPrice.setText(String.format("￥%S", mPrice));
        }

        rbAlipay = (RadioButton) findViewById(R.id.rd_alipay);
        rbWechatPay = (RadioButton) findViewById(R.id.rd_wechatpay);

        // Tapping either row checks its own radio button and unchecks the other.
        RelativeLayout alipayRL = (RelativeLayout) findViewById(R.id.rl_alipay);
        alipayRL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                rbAlipay.setChecked(true);
                rbWechatPay.setChecked(false);
            }
        });
        RelativeLayout wechatpayRL = (RelativeLayout) findViewById(R.id.rl_wechatpay);
        wechatpayRL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                rbWechatPay.setChecked(true);
                rbAlipay.setChecked(false);
            }
        });

        // Each radio's listener sets the other to the opposite state; setChecked only fires a
        // listener when the state actually changes, so the pair settles after one round instead of
        // looping.
        rbAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rbWechatPay.setChecked(!isChecked);
            }
        });
        rbWechatPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rbAlipay.setChecked(!isChecked);
            }
        });

        m_payButton = (Button) findViewById(R.id.btn_pay);

        m_payButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                wxPay = false;
                // Disabled so a second tap can't submit the order again; the failure handlers and
                // the Alipay result handler re-enable it.
                m_payButton.setEnabled(false);
                savePayInfoByMobile();
            }
        });
    }

    @Override
    public void onDestroy(){
        BoaoApplication.getInstance().getActivityList().remove(this);
        // Dismisses and then drops the dialog; showProgressDialog returns early on null, so
        // handler messages arriving after destruction leave it alone.
        showProgressDialog(false);
        mProgressDialog = null;
        super.onDestroy();
    }

    //支付宝支付 start
    private Boolean isPaying() {
        // True only while a pay thread exists and is still running.
        if (m_payThread != null && m_payThread.isAlive()) {
            return true;
        }
        return false;
    }

    //将手机信息,版本信息组装成字符串
    private String getHandSetInfo() {
        // Device model, SDK level and OS release, joined with the app version into the order's
        // Version field.
        String handSetInfo = "手机型号:" + android.os.Build.MODEL +
                ", SDK版本:" + android.os.Build.VERSION.SDK +
                ", 系统版本:" + android.os.Build.VERSION.RELEASE;

        return handSetInfo;
    }

    /**
     * Returns the app's versionName, or "" if the package lookup throws.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    boolean wxPay=true;
    /**
     * Receives the save result on the UI thread: code 1 carries the order code and moves on to
     * getOrderInfo; any other code shows a retry toast with the server message and re-enables the
     * pay button.
     */
    Handler mHandler_mobile = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getOrderInfo((String) msg.obj);
                    break;
                default:
                    Toast.makeText(NetworkPaymentActivity.this, "提交订单失败，请重试！" + (String) msg.obj, Toast.LENGTH_LONG).show();
                    m_payButton.setEnabled(true);
                    break;
            }
        }
    };

    private void savePayInfoByMobile() {
        new Thread(new Runnable() {
            public void run() {
                // Built on a worker thread because the ServiceUtil call below runs here, off the
                // UI thread.
                JSONObject orderInfo = new JSONObject();
                orderInfo.put("ProjectId", mProjectId);
                orderInfo.put("IsPay", true);

                java.util.Date date = new java.util.Date(
                        System.currentTimeMillis());
                // OpenTime is today's date as year-month-day in the device's default time zone.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String openTime = formatter.format(date);

                orderInfo.put("OpenTime", openTime);
                orderInfo.put("PaySource", 1);

                UserInfo userInfo = GlobalInfo.getInstance().GetUserInfo();
                // Prefers the logged-in user's mobile number and falls back to the Mobile extra.
                if(userInfo != null)
                    orderInfo.put("PhoneNumber", userInfo.getMobileNo());
                else
                    orderInfo.put("PhoneNumber", mMobile);
                orderInfo.put("WorkList", mWorkId);
                orderInfo.put("LearnTypeList", mLearnTypes);
                // Trade fields are sent empty.
                orderInfo.put("TradeNo", "");
                orderInfo.put("TotalFee", "");
                orderInfo.put("BuyerEmail", "");
                orderInfo.put("TradeStatus", "");
                orderInfo.put("Subject", "");
                orderInfo.put("Body", "");
                orderInfo.put("IsBookPrice", GlobalInfo.getInstance().getCommonConfig().getIsShowBookPrice());
                ProjectInfo curProjectInfo = GlobalInfo.getInstance().getProjectInfo();
                // OneOrTwo comes from the current project, or "0" when there is none.
                if(curProjectInfo!=null)
                    orderInfo.put("OneOrTwo", curProjectInfo.getOneOrTwo());
                else
                    orderInfo.put("OneOrTwo", "0");
                orderInfo.put("PersonalId", mPersonalId);
                orderInfo.put("Version", getHandSetInfo()+"-Android:"+getVersion());
                Message msg = mHandler_mobile.obtainMessage();
                // Starts as failure code 0 carrying the server message. It becomes 1 with the
                // order code only when the save succeeded and returned a non-empty code, so a
                // success with an empty code still shows the failure toast.
                msg.what = 0;
                CommonData commonData = ServiceUtil
                        .savePayInfoByMobile1(orderInfo.toJSONString());
                msg.obj = commonData.getMsg();
                if (commonData.isSuccess()) {//服务端保持成功
                    mOrderCode=commonData.getRntData();
                    if (!TextUtils.isEmpty(mOrderCode)) {
                        msg.obj=mOrderCode;
                        msg.what = 1;
                    }
                }
                // Exactly one message is sent per save, so the UI always learns the outcome.
                mHandler_mobile.sendMessage(msg);
            }
        }).start();
    }

    private void showProgressDialog(boolean show) {

        if (mProgressDialog == null) {
            return;
        }
        if (show) {
            mProgressDialog.show();
        } else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Hides the progress dialog first for every message, then dispatches on the code.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            showProgressDialog(false);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    m_payButton.setEnabled(true);
                    // payV2's result map is wrapped to read the status and memo.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DoLoginIntent();
                            }
                        }, 200);

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为“8000”则代表支付结果确认中，
                        // 最终交易是否成功以服务端异步通知为准（小概率状态）
                        Toast.makeText(NetworkPaymentActivity.this, "支付结果确认中："+payResult.getMemo()+"["+resultStatus+"]", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        Toast.makeText(NetworkPaymentActivity.this, "支付失败：" +payResult.getMemo()+"["+resultStatus+"]", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(NetworkPaymentActivity.this, "检查结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                case MSG_USERINFO://获取用户信息成功
                    UserInfo userInfo = (UserInfo) msg.getData().getSerializable("userInfo");
                    StartCoursesActivity(userInfo);
                    break;
                case MSG_SAVEPAYINFO:
                    // A negative arg1 marks a failed save; any other value goes on to the login or
                    // main screen.
                    if (msg.arg1 < 0) {//保存支付信息异常
                        Toast.makeText(NetworkPaymentActivity.this, "保存支持信息失败，请联系客服：" + (String)msg.obj, Toast.LENGTH_SHORT).show();
                    }else {
                        // 使用当前号码登录
                        DoLoginIntent();
                    }
                    break;
                case MSG_USERINFOERROR:
                    Toast.makeText(NetworkPaymentActivity.this, "获取用户信息失败，请尝试退出后登陆", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        };

        // Opens SelectWorkActivity with the user and their project list; the cast requires that
        // list to be Serializable.
        private void StartCoursesActivity(UserInfo userInfo) {
            Intent intent = new Intent(NetworkPaymentActivity.this, SelectWorkActivity.class);
            intent.putExtra("userInfo", userInfo);
            intent.putExtra("projList", (Serializable) userInfo.getProjectInfoList());
            startActivity(intent);
        }
    };

    /**
     * Logged-in users go to MainActivity with currentPosition "3"; others go to LoginActivity
     * prefilled with mMobile.
     */
    private void DoLoginIntent() {
        Intent intent;
        if (GlobalInfo.getInstance().isLogin()) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("currentPosition", "3");
        } else {
            intent = new Intent(this, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("mobile", mMobile);
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 支付宝支付业务
     *
     */
    public void aliPay(final String v_orderInfo) {

        // Returns without starting a second payment while m_payThread is still alive.
        if (isPaying()) {
            return;
        }
        // payV2 runs on its own thread; the result is sent to mHandler so that toasts and
        // navigation happen on the UI thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(NetworkPaymentActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(v_orderInfo,true);

                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        m_payThread = new Thread(payRunnable);
        m_payThread.start();
    }
    //支付宝支付

    private String mPrice;

    /**
     * Sentinel for "no server order number"; each handler_order message overwrites it with
     * msg.obj.
     */
    String myOrderNum = "-1";

    /**
     * msg.obj is the payment data from getAliPayOrderInfo. mOrderCode is split on '|': part 0 is
     * JSON with the order fields, part 1 the back URL and part 3 the amount, so it needs at least
     * four parts. For example, "{...}|u|x|9.90" gives backUrl "u" and payMoney "9.90".
     */
    Handler handler_order = new Handler() {
        public void handleMessage(Message msg) {
            myOrderNum = (String) msg.obj;
            String[] orderArray = mOrderCode.split("\\|");
            JSONObject jsonObject = JSON.parseObject(orderArray[0]);
            // Builds the attach string
            // WorkList&LearnTypeList&PhoneNumber&IsBookPrice&OneOrTwo&PersonalId and then appends
            // the back URL and amount; every JSON key must be present or toString() fails.
            String courseId = jsonObject.get("WorkList").toString() + "&" + jsonObject.get("LearnTypeList").toString();
            String phone = courseId + "&" + jsonObject.get("PhoneNumber").toString();
            String isBookPrice = phone + "&" + jsonObject.get("IsBookPrice").toString();
            String oneAndTwo = isBookPrice + "&" + jsonObject.get("OneOrTwo").toString();
            String personNum = oneAndTwo + "&" + jsonObject.get("PersonalId").toString();

            String payMoney = orderArray[3];
            String backUrl = orderArray[1];
            String data = personNum + "&" + backUrl + "&" + payMoney;
            // The displayed price field is replaced with the server's amount.
            mPrice = orderArray[3];
           // The Alipay branch keeps the pay button disabled until mHandler gets the SDK result.
           if(rbAlipay.isChecked()){
                //开始支付宝支付
                aliPay((String) msg.obj);
            }else{
                // The WeChat branch re-enables the button at once, since payment continues in
                // WeiXinPayActivity.
                m_payButton.setEnabled(true);
                String courseName = tvOrderTitle.getText().toString();
                //开始微信支付
                if(myOrderNum.equals("-1")){
                    Toast.makeText(NetworkPaymentActivity.this,"未获得服务器订单号，请重试！",Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(NetworkPaymentActivity.this, WeiXinPayActivity.class);
                intent.putExtra("Mobile",mMobile);
                intent.putExtra("goodsName",courseName);
                intent.putExtra("orderMoney",orderArray[3]);
                intent.putExtra("orderId",myOrderNum);
                intent.putExtra("attach",data);
                NetworkPaymentActivity.this.startActivity(intent);
            }
        }
    };

    /**
     * 获取订单信息
     *
     * @param orderNumber
     */
    public void getOrderInfo(final String orderNumber) {
        // The fetch runs on a new thread. Success sends the data to handler_order. Failure posts a
        // runnable on handler_order's thread that re-enables the pay button and shows the server
        // message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler_order.obtainMessage();
                final CommonData commonData = ServiceUtil.getAliPayOrderInfo(orderNumber);
                if (commonData.isSuccess()) {//服务端保持成功
                    msg.obj = commonData.getRntData();
                    handler_order.sendMessage(msg);
                } else {
                    handler_order.post(new Runnable() {
                        @Override
                        public void run() {
                            m_payButton.setEnabled(true);
                            Toast.makeText(NetworkPaymentActivity.this, commonData.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The analytics session is resumed and paused with the activity's lifecycle.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
