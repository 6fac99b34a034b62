/*
 * Signs a user in with a mobile number and password, then decides which screen comes next.
 * onCreate fills the two fields from a "mobile" intent extra or from saved preferences. A tap on
 * the login button runs the request on the application's executor, loads a city or department
 * config on success, and posts one message to LoginHandler on the main thread. The handler saves
 * the credentials and calls DoIntent, or shows an error, and onActivityResult finishes the
 * activity after a project is picked. The static context and mobile fields are shared with the
 * handler's dialog callback.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.quarolio.dangerousgoods.R;
import com.quarolio.dangerousgoods.safety.HeartService;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.DriverPartnerActivityManager;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.AppLocalConfig;
import com.quarolio.driverpartner.model.AppLocalLogin;
import com.quarolio.driverpartner.model.CommonConfig;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.util.PhotoUtils;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.gardevik.androidorm.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

public class LoginActivity extends Activity {

    public static final int CODE_START_STUDY = 10021;
    public static final int LOGIN_FROM_FIRST_PAGER = 1;
    /**
     * Values of msg.what. A message that starts as MSG_LOGIN_SUCCESS is switched to
     * MSG_LOGIN_ERROR when the config request fails after a good login.
     */
    private static final int MSG_LOGIN_ERROR = 0;
    private static final int MSG_LOGIN_SUCCESS = 1;
    /**
     * Request code passed to startActivityForResult in DoIntent and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_USERCOURSESLIST = 108;
    /**
     * Preferences file that holds the "loginname", "password" and "mobileText" keys.
     */
    private static final String SP_LOGINCONFIG = "etl_driverpartner_login_config";
    /**
     * Bundle key for the error text passed from the worker thread to LoginHandler.
     */
    private static final String MSG_MESSAGE_KEY = "Message";

    private EditText userName;
    private EditText passWord;
    private Button btLogin;
    private TextView mForgetTextView;
    private TextView mRegisterTextView;
    private LinearLayout mRegisterLayout;
    /**
     * The handler is built while the activity is constructed, so it binds to the main thread's
     * Looper, and handleMessage may touch views.
     */
    private  LoginHandler loginHandler = new LoginHandler(this);
    private ProgressDialog mProgressDialog;
    private ExecutorService mexecute;
    /**
     * Set in onCreate and used by the handler's dialog button to start SelectOrganActivity without
     * a live activity reference.
     */
    private static Context context;
    private BoaoApplication instance = null;
    /**
     * Written on every login tap and read later by the handler's dialog, so it holds the number
     * typed for the most recent attempt.
     */
    private static String mobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is registered with the shared activity manager before the superclass call.
        DriverPartnerActivityManager.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        context = this;
        instance = BoaoApplication.getInstance();
        mexecute = instance.getExecutorService();
        AppLocalLogin loginConfig = AppLocalConfig.getInstance().getLogin();
        // getIdentifier returns 0 when no drawable has the configured name, so the layout's own
        // background stays in that case.
        int imageId = getResources().getIdentifier(loginConfig.getBackgroundImage(),"drawable",getPackageName());
        if(imageId > 0)
            findViewById(R.id.content_view_root).setBackground(PhotoUtils.loadDrawableFromResId(getResources(),imageId));
        // Decides whether a finished login opens MainActivity or only returns RESULT_OK to the
        // caller.
        fromOrder = getIntent().getBooleanExtra("fromOrder", false);
        btLogin = (Button) findViewById(R.id.btn_login);
        mRegisterTextView = (TextView) findViewById(R.id.regist);
        mForgetTextView = (TextView) findViewById(R.id.forgetpassword);
        userName = (EditText) findViewById(R.id.username);
        passWord = (EditText) findViewById(R.id.password);
        mRegisterLayout = (LinearLayout)findViewById(R.id.ll_regist);
        mProgressDialog = ProgressDialog.createDialog(this);
        // Only the value 1 shows the register row. Any other value hides it, and the same rule
        // applies to the forgot-password link below.
        if(loginConfig.getRegisteVisible() == 1)
            mRegisterLayout.setVisibility(View.VISIBLE);
        else
            mRegisterLayout.setVisibility(View.GONE);

        if(loginConfig.getForgetPasswordVisible() == 1)
            mForgetTextView.setVisibility(View.VISIBLE);
        else mForgetTextView.setVisibility(View.GONE);

        InitOnClickerListener();



        // When the extras carry "mobile", both fields get that value. Otherwise the saved name and
        // password are used, and each defaults to an empty string if it was never stored.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null)
        {
            String uName = bundle.getString("mobile");
            if (uName!=null) {
                userName.setText(uName);
                passWord.setText(uName);
            }
            else
            {
                SharedPreferences SP = this.getSharedPreferences(SP_LOGINCONFIG, Context.MODE_PRIVATE);

                String uName_Local = SP.getString("loginname", "");
                String uPass_Local = SP.getString("password", "");
                userName.setText(uName_Local);
                passWord.setText(uPass_Local);
            }
        }
        else
        {
            // With no extras at all, the fields fall back to the same saved preferences.
            SharedPreferences SP = this.getSharedPreferences(SP_LOGINCONFIG, Context.MODE_PRIVATE);

            String uName = SP.getString("loginname", "");
            String uPass = SP.getString("password", "");
            userName.setText(uName);
            passWord.setText(uPass);
        }
    }



    @Override
    public void onDestroy()
    {
        // These references are cleared here, which is why showProgressDialog checks for null
        // before using the dialog.
        mProgressDialog = null;
        instance = null;
        mexecute = null;
        super.onDestroy();
    }

    /**
     * Builds "Android:" plus versionName, for example "Android:2.1.0". If the lookup throws, it
     * returns an empty string.
     */
    public String getVersion() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            return "Android:" + pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Joins model, SDK level and release with no space after "SDK". For example, model "X1", SDK
     * 28 and release 9 give "X1 SDK28 Android9".
     */
    private String getHandSetInfo() {

        return android.os.Build.MODEL +
                " SDK" + android.os.Build.VERSION.SDK +
                " Android" + android.os.Build.VERSION.RELEASE;
    }

    private void InitOnClickerListener() {
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in the static field before validation, so the number is kept even when
                // the attempt stops early.
                mobile = userName.getText().toString();
                final String username = userName.getText().toString();
                final String password = passWord.getText().toString();

                // The empty checks return before the button is disabled, so a rejected tap leaves
                // the UI usable.
                if (TextUtils.isEmpty(username)) {

                    changeToast("用户名不能为空");
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    changeToast("密码不能为空");
                    return;
                }
                // The button stays disabled and the dialog stays visible until LoginHandler
                // handles the one message that each path of the worker posts.
                btLogin.setEnabled(false);
                showProgressDialog(true);
                mexecute.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the executor thread and sends the typed mobile, password, device
                        // string, app version and a fresh login key.
                        JSONObject params = new JSONObject();
                        params.put("Mobile", username);
                        params.put("Password", password);
                        params.put("PhoneSysVer", getHandSetInfo());
                        params.put("AppVer", getVersion());
                        // A random UUID with its hyphens removed, 32 hex characters. The same key
                        // is stored in the CommonConfig below, so it belongs to this login only.
                        String loginkey = UUID.randomUUID().toString().replace("-","");
                        params.put("LoginKey",loginkey);
                        CommonData result = ServiceUtil.loginByVer(params.toJSONString());
                        // On failure the server message goes to the handler and the worker stops,
                        // so GlobalInfo is not cleared.
                        if (!result.isSuccess()) {
                            Message msg = loginHandler.obtainMessage();
                            msg.what = MSG_LOGIN_ERROR;
                            Bundle b = new Bundle();
                            b.putString(MSG_MESSAGE_KEY, result.getMsg());
                            msg.setData(b);
                            loginHandler.sendMessage(msg);
                            return;
                        }
                        // The phone number returned by the server is copied into mobileNo and
                        // saved as "mobileText". phoneNumber is then replaced by the typed
                        // username, and realPassword by the typed password, so the handler saves
                        // what the user entered.
                        UserInfo u = ServiceUtil.rntDataToUserInfo(result.getRntData());
                        u.realPassword = u.getPhoneNumber();
                        u.setMobileNo(u.getPhoneNumber());
                        SharedPreferences SP = LoginActivity.this.getSharedPreferences(SP_LOGINCONFIG, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = SP.edit();
                        editor.putString("mobileText", u.getPhoneNumber());
                        editor.commit();
                        u.setPhoneNumber(username);
                        // The message is taken before the config lookup, so its what, data and obj
                        // can still change before it is sent.
                        Message msg = loginHandler.obtainMessage();
                        msg.what = MSG_LOGIN_SUCCESS;
                        // GlobalInfo holds the new user from here on, even if the config lookup
                        // below turns the message into an error.
                        GlobalInfo.getInstance().clearInfo();
                        GlobalInfo.getInstance().setUserInfo(u);
                        msg.obj = u;
                        u.realPassword = password;
                        // The config is fetched only when a city code exists, and the department
                        // code is used instead when one is present. For example, city "A1" with an
                        // empty department queries "A1".
                        if (!StringUtil.isEmpty(u.getCityCode())) {
                            CommonData result2;
                            if (TextUtils.isEmpty(u.getDeptCode())) {
                                result2 = ServiceUtil.getCityCommonConfig(u.getCityCode());
                            }else{
                                result2 = ServiceUtil.getCityCommonConfig(u.getDeptCode());
                            }
                            if (result2.isSuccess()) {
                                CommonConfig c = ServiceUtil.rntDataToCityCommonConfig(result2.getRntData());
                                c.setLoginKey(loginkey);
                                GlobalInfo.getInstance().setCommonConfig(c);
                                // HeartService starts only after a config carrying this login key
                                // has been stored in GlobalInfo.
                                startService(new Intent(LoginActivity.this, HeartService.class));
                            }else{
                                // The message becomes an error but keeps obj. The handler's error
                                // branch reads only the bundle text.
                                msg.what = MSG_LOGIN_ERROR;
                                Bundle b = new Bundle();
                                b.putString(MSG_MESSAGE_KEY, result2.getMsg());
                                msg.setData(b);
                            }
                        }

                        // Posts to the main thread, where LoginHandler re-enables the UI.
                        loginHandler.sendMessage(msg);
                    }
                });
            }
        });

        mRegisterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both links clear the shared session data before they open their screen.
                GlobalInfo.getInstance().clearInfo();
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });

        mForgetTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalInfo.getInstance().clearInfo();
                Intent intent = new Intent(LoginActivity.this, InputMobileActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Does nothing after onDestroy has cleared the dialog.
     */
    private void showProgressDialog(boolean isShow) {
        if (mProgressDialog == null)
            return;

        if (isShow) {
            mProgressDialog.show();
        } else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Holds the activity only weakly, so a queued reply does not keep a destroyed activity alive.
     * If the activity has been collected, the message is dropped.
     */
    private static class LoginHandler extends Handler {

        private WeakReference<LoginActivity> wRefActivity;

        public LoginHandler(LoginActivity activity) {
            wRefActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final LoginActivity activity = wRefActivity.get();
            if (activity != null) {
                // The dialog is hidden and the button re-enabled before the switch, so both
                // outcomes restore the form.
                activity.showProgressDialog(false);
                activity.btLogin.setEnabled(true);
                Bundle b = msg.getData();

                switch (msg.what) {
                    case MSG_LOGIN_SUCCESS:
                        UserInfo userInfo = (UserInfo) msg.obj;
                        // Saves the typed username and password, which onCreate reads back to fill
                        // the fields on the next launch.
                        SharedPreferences.Editor editor = wRefActivity.get().getSharedPreferences(SP_LOGINCONFIG, Context.MODE_PRIVATE).edit();
                        editor.putString("loginname", userInfo.getPhoneNumber());
                        editor.putString("password", userInfo.realPassword);
                        editor.commit();
                        activity.DoIntent(userInfo);
                        break;
                    case MSG_LOGIN_ERROR:
                        // The error text is checked in order. If it equals the typed username, a
                        // dialog about the phone number appears. If it equals the fixed code, a
                        // dialog leads to SelectOrganActivity. Any other text is shown as a toast.
                        final String errorMsg = b.getString(MSG_MESSAGE_KEY);
                        if(activity.userName.getText().toString().equals(errorMsg)) {
                            new AlertDialog.Builder(activity).setCancelable(false).setTitle("提示")
                                    .setMessage("您目前的手机号码不支持登录，请通过电脑登录网络平台，在“个人信息”页面中设置正确的手机号码。设置成功后请尝试重新登录。\n如有疑问，欢迎拨打400-000-0000客户服务电话垂询。")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() { //点击确定事件
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                        else if(errorMsg.equals("XZFZJG")) {
                            new AlertDialog.Builder(activity).setCancelable(false).setTitle("提示")
                                    .setMessage("请选择发证机关")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() { //点击确定事件
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Uses the static context and static mobile, not the
                                            // weakly held activity.
                                            Intent intent = new Intent(LoginActivity.context, SelectOrganActivity.class);
                                            Bundle bundle=new Bundle();//创建Bundle对象

                                            bundle.putString("mobile",mobile);//装入数据
                                            intent.putExtras(bundle);//Intent传递数据
                                            LoginActivity.context.startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }else{
                            activity.changeToast(errorMsg);
                        }
                        break;
                }
            }
        }
    }
    boolean fromOrder = false;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_USERCOURSESLIST:
                if (Activity.RESULT_OK == resultCode) {
                    if(fromOrder){
                        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity and clears
                        // the screens above it, opening tab "3".
                        Intent i = new Intent(this, MainActivity.class);
                        i.putExtra("currentPosition", "3");
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }
                    else {
                        setResult(Activity.RESULT_OK, null);
                        finish();
                    }
                }

                break;
        }
    }
    /**
     * Routes by app kind first. Kind 2 returns at once. Otherwise an empty city code leads to
     * organ selection without finishing. More than one project opens SelectWorkActivity for a
     * result, exactly one is applied directly, and none leads to the purchase screen or a toast.
     */
    private void DoIntent(UserInfo userInfo) {
        if (userInfo == null) return;
        if (AppLocalConfig.getInstance().getApp().getAppKind() == 2) {
            GlobalInfo.getInstance().setProjectInfo(null);
            setResult(Activity.RESULT_OK, null);
            finish();
        }else {

            if(StringUtil.isEmpty(userInfo.getCityCode())) {
                Intent intent = new Intent(this, SelectOrganActivity.class);
                Bundle bundle=new Bundle();//创建Bundle对象
                bundle.putString("mobile",userInfo.getPhoneNumber());//装入数据
                intent.putExtras(bundle);//Intent传递数据
                startActivity(intent);
                return;
            }

            if (userInfo.getProjectInfoList().size() > 1) {
                Intent intent = new Intent(this, SelectWorkActivity.class);
                intent.putExtra("userInfo", userInfo);
                intent.putExtra("projList", (Serializable) userInfo.getProjectInfoList());
                startActivityForResult(intent, REQUEST_USERCOURSESLIST);
            } else if (userInfo.getProjectInfoList().size() == 1) {
                ProjectInfo projectInfo = userInfo.getProjectInfoList().get(0);
                GlobalInfo.getInstance().setProjectInfo(projectInfo);
                String deptCode = userInfo.getDeptCode();
                // An empty department code falls back to the city code. For example, department ""
                // and city "C9" give "C9".
                String cityCode = deptCode.isEmpty() ? userInfo.getCityCode() : deptCode;
                // Loads client config for the selected code before this screen closes.
                GlobalInfo.getInstance().getClientConfig(0, cityCode, null);

                if(fromOrder){
                    Intent i = new Intent(this, MainActivity.class);
                    i.putExtra("currentPosition", "3");
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
                else {
                    setResult(Activity.RESULT_OK, null);
                    finish();
                }
            } else {
                /**判断本地区是否显示购买课程 如果显示购买课程跳转到购买课程界面,否则提示本地区不支持线上购买*/
                CommonConfig commonConfig = GlobalInfo.getInstance().getCommonConfig();
                // parseBoolean is true only for "true" in any letter case, so null or any other
                // text shows the not-supported toast.
                if (commonConfig != null && Boolean.parseBoolean(commonConfig.getIsShowBuyProduct())) {
                    Intent intent = new Intent(this, LessonPaymentActivity.class);
                    Bundle bundle=new Bundle();//创建Bundle对象
                    bundle.putString("mobile",userInfo.getPhoneNumber());//装入数据
                    bundle.putString("personId",userInfo.getPersonalId());
                    bundle.putString("cityCode",userInfo.getCityCode());
                    // An empty workId is passed because no project has been chosen on this path.
                    bundle.putString("workId","");
                    intent.putExtras(bundle);//Intent传递数据
                    startActivity(intent);
                } else {
                    changeToast("本地区不支持在线购买，请到当地机构购买");
                }
            }
        }
    }


    /**
     * Inflates the custom toast layout and shows it for a long duration near the bottom centre,
     * offset 12 px horizontally and 180 px up, using the application context.
     */
    public void changeToast(String text_tip){
        LayoutInflater inflater=getLayoutInflater();
        View layout=inflater.inflate(R.layout.custom_toast, null);
        TextView text = (TextView) layout.findViewById(R.id.tx_toast);
        text.setText(text_tip);

        Toast toast=new Toast(getApplicationContext());
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 12, 180);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Analytics resume here is paired with the pause call in onPause.
        MobclickAgent.onResume(this);
        Log.e("OS", Build.VERSION.RELEASE);
        Log.e("OS", Build.MODEL);
        // The warning appears on every resume while the launching intent carries "logout_multi"
        // set to true.
        if (getIntent().getBooleanExtra("logout_multi", false)) {
            Toast.makeText(this, R.string.logout_warning, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);

    }
}
