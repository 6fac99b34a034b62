/*
 * Hosts the app's main tabbed screen. It turns the configured tab list into fragments inside a
 * ViewPager, with a matching RadioGroup button bar. On a new app version it shows a user guide and
 * a privacy consent dialog, then asks for storage permission through the dispatcher. Once storage
 * is available, a version check runs on the application's thread pool: getVersionCode, then
 * getUpdateURL, then checkVersion, each step posting its result back through handler_getVersion. A
 * broadcast receiver feeds message counts into a badge on the message push tab.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.DriverPartnerActivityManager;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.constant.ServiceConstants;
import com.quarolio.driverpartner.fragment.HomeFragment;
import com.quarolio.driverpartner.fragment.MessagePushFragment;
import com.quarolio.driverpartner.fragment.SettingFragment;
import com.quarolio.driverpartner.fragment.WebViewFragment;
import com.quarolio.driverpartner.model.AppLocalApp;
import com.quarolio.driverpartner.model.AppLocalConfig;
import com.quarolio.driverpartner.model.AppLocalTab;
import com.quarolio.driverpartner.service.ETLPushReceiver;
import com.quarolio.driverpartner.update.DownloadAsyncTask;
import com.quarolio.driverpartner.update.DownloadInstall;
import com.quarolio.driverpartner.util.BadgeUtilImpl;
import com.quarolio.driverpartner.util.FileUtil;
import com.quarolio.driverpartner.util.VersionUpdate;
import com.quarolio.driverpartner.view.BadgeView;
import com.syvaza.PrivateArgeementDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * mFragments, mTabs and mRadioButtons are kept index-aligned: entry i of each belongs to the
     * same tab, and mTabs.indexOf maps a clicked tab back to its page.
     */
    private List<Fragment> mFragments;
    private List<AppLocalTab> mTabs;
    private List<RadioButton> mRadioButtons;
    private RadioGroup mRadioGroup;
    private TextView mTitleTextView;
    private ViewPager viewPager;
    private AppLocalApp mApp;
    private RelativeLayout rlTitle;
    private ImageView mBackImageView;

    //主页面部分
    private HomeFragment mHomeFragment = null;
    private SettingFragment mSettingFragment = null;
    private MessagePushFragment mMessagePushFragment = null;
    public static final String MESSAGE_RECEIVED_ACTION = "com.boao.safety.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_MESSAGE_COUNT = "messagecount";
    /**
     * Set true in onResume and false in onPause; static, so it can be read without an activity
     * reference.
     */
    public static boolean isForeground = false;
    private MessageReceiver mMessageReceiver;
    /**
     * Created only when a MessagePush tab exists; while it stays null, setBadgeCount does nothing.
     */
    private BadgeView mBadgeView = null;

    /**
     * Updated only by setButtonChecked; getCurrentWebView and onConfigurationChanged read it to
     * find the shown page.
     */
    public int mCurrentIndex = 0;

    /***** 自动更新用到的 start ****/
    private static final String UPDATE_SYS = "android";// 系统标识
    /**
     * Written on a pool thread in getUpdateURL and again on the handler thread; the download
     * button reads it as the source address.
     */
    public static String updateURL = "";// 最新版本地址
    private int mUpdateState = 0;//0获取服务器版本号, 1开始下载更新, 2用户取消更新, 3无需更新或无法更新

    private static final int US_GetVersion = 0;// 获取服务器版本号
    private static final int US_Updating = 1;// 获取更新地址 / 开始下载更新
    private static final int US_UpdateCancel = 2;// 用户取消更新
    private static final int US_UpdateSuccess = 3;// 无需更新或无法更新

    private BoaoApplication instance = null;
    private ExecutorService mexecute; // 线程池

    /**
     * 下载apk的名字
     */
    private String appName = "weidai.apk";
    private String versionCode = "";

    /**
     * Created by getVersionCode and reused by getUpdateURL, so the URL request must only follow a
     * version request.
     */
    private VersionUpdate versionUpdate;

    private BoaoApplication boaoApplication;// 全局应用对象

    /**
     * 接收从服务器获取的版本号和更新地址
     */
    Handler handler_getVersion = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case runs on the thread that created the handler, so the next network step is
            // started from there and dialogs can be shown.
            switch (msg.what) {
                case US_GetVersion:
                    // 获得服务器版本号
                    versionCode = (String) msg.obj;
                    // An empty version ends the chain with state US_UpdateSuccess; otherwise the
                    // update address is fetched next.
                    if (!versionCode.equals("")) {
                        // 获得更新包下载地址
                        getUpdateURL();
                    } else {
                        Toast.makeText(MainActivity.this, "获取服务器版本号失败，导致自动升级功能不可用", Toast.LENGTH_SHORT).show();
                        mUpdateState = US_UpdateSuccess;
                    }
                    break;
                case US_Updating:
                    // 获取服务器更新地址
                    updateURL = (String) msg.obj;
                    // Only a non-empty address goes on to the version comparison.
                    if (!updateURL.equals("")) {
                        // 判断是否要开始更新程序
                        checkVersion();
                    } else {
                        Toast.makeText(MainActivity.this, "获取服务器更新地址失败，导致自动升级功能不可用", Toast.LENGTH_SHORT).show();
                        mUpdateState = US_UpdateSuccess;
                    }
                    break;
            }
        }
    };
    /**
     * Reset to 0 by checkVersion; it stays 0 when parsing fails, so local < 0 is false and no
     * update is offered.
     */
    private double serverVersion = 0;
    /**
     * Set to 1 when the user picks exit; from then on checkVersion marks the app usable instead of
     * showing the dialog again.
     */
    private int haveShowVersionUpdate = 0;

    /**
     * Entry point of the update chain, called from haveStoragePermission once the storage folder
     * exists.
     */
    protected void appVersionUpdate() {
        mUpdateState = US_GetVersion;
        getVersionCode();
    }

    /****** 自动更新用到的 end *******/

    private long mExitTime = 0;

    /***** 自动更新用到的 start ****/
    private void getVersionCode() {
        versionUpdate = new VersionUpdate();
        // The request runs on the shared pool; the result goes back as a US_GetVersion message.
        mexecute.execute(new Runnable() {
            @Override
            public void run() {
                // 获得服务器版本号
                versionCode = versionUpdate.getVersion(UPDATE_SYS, mApp.getAppID());
                Message message = handler_getVersion.obtainMessage();
                System.out.print(versionCode);
                message.what = US_GetVersion;
                message.obj = versionCode;
                // 通知界面更新
                handler_getVersion.sendMessage(message);
            }
        });
    }

    private void getUpdateURL(){
        mexecute.execute(new Runnable() {
            @Override
            public void run() {
                updateURL = versionUpdate.getUpdateURL(UPDATE_SYS, mApp.getAppID());
                Message message = handler_getVersion.obtainMessage();
                message.what = US_Updating;
                message.obj = updateURL;
                // 通知界面更新
                handler_getVersion.sendMessage(message);
            }
        });
    }

    /**
     * Compares the local version number with the server string parsed as a double. Example: local
     * 1.0 and server "1.2" give 1.2 > 1.0, so the update dialog opens; server "1.0" sets
     * US_UpdateSuccess.
     */
    private void checkVersion() {
        boaoApplication = (BoaoApplication) getApplication();
        serverVersion = 0;
        if (!versionCode.equals("")) {
            try {
                serverVersion = Double.parseDouble(versionCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d("isFirst", "versionCode服务器" + versionCode + ".....本地" + boaoApplication.getLocalVersion());
        if (boaoApplication.getLocalVersion() < serverVersion) {
            if (haveShowVersionUpdate == 0) {
                // Marks the app not usable while a required update is pending.
                boaoApplication.setCanUse(false);
                // 弹出对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // 不可取消对话框
                builder.setTitle("软件升级").setCancelable(false).setMessage("发现新版本,建议立即更新使用.").setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 开始下载
                        String url = ServiceConstants.apkSavepath + appName;
                        DownloadInstall mdi = new DownloadInstall(MainActivity.this, url);
                        DownloadAsyncTask task = new DownloadAsyncTask(mdi);
                        task.execute(updateURL, url);
                        mUpdateState = US_Updating;
                    }
                }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 退出
                        dialog.dismiss();
                        haveShowVersionUpdate = 1;
                        mUpdateState = US_UpdateCancel;
                        exitApp();

                    }
                });
                AlertDialog dialog = builder.create();
                // 显示对话框
                dialog.show();
            } else {
                boaoApplication.setCanUse(true);
            }
        } else {
            // 不需要更新
            mUpdateState = US_UpdateSuccess;
        }
    }

    private void exitApp() {
        DriverPartnerActivityManager.getInstance().exit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered in the application's activity list; onDestroy removes it.
        BoaoApplication.getInstance().getActivityList().add(this);
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GlobalInfo.getInstance().getWorkList(null);

        // Copied into a new list because CreateTabs removes entries from mTabs, and the config's
        // own list must stay intact.
        mTabs = new ArrayList<AppLocalTab>(AppLocalConfig.getInstance().getMain().getTabs());

        mApp = AppLocalConfig.getInstance().getApp();

        mFragments = new ArrayList<Fragment>();
        mRadioButtons = new ArrayList<RadioButton>();

        //展示用户引导页
        if (showGuide()) {
            Intent it = new Intent(this, UserGuideActivity.class);
            startActivity(it);
            //隐私协议：同意继续，不同意退出
            PrivateArgeementDialog dialog = new PrivateArgeementDialog();
            dialog.setOnPrivateAgreementBtnClickListener(new PrivateArgeementDialog.OnPrivateAgreementBtnClickListener() {
                @Override
                public void onConfirm() {
                    setLatestVersionForGuide(getVersion());
                }

                @Override
                public void onCancle() {
                    exitApp();
                }
            });
            dialog.show(this);
        }
        instance = BoaoApplication.getInstance();
        // Must be set before the permission check below, which can start the version fetch at
        // once.
        mexecute = instance.getExecutorService();// 执行线程

        setContentView(R.layout.activity_main);

        initView();
        registerMessageReceiver();
        addListener();
        // Runs last because haveStoragePermission may call appVersionUpdate, which needs mApp and
        // mexecute.
        MainActivityPermissionsDispatcher.haveStoragePermissionWithCheck(this);

    }

    public void setLatestVersionForGuide(String versionName) {
        SharedPreferences sp = getSharedPreferences("sp_show_guide", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("latest_version_for_guide_view", versionName);
        editor.apply();
    }

    /**
     * Returns the manifest versionName, or "" when the package lookup fails.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public boolean showGuide() {
        SharedPreferences sp = getSharedPreferences("sp_show_guide", Context.MODE_PRIVATE);
        // Default "0" makes a first run differ from a normal version name. Example: stored "1.0",
        // running "1.1" gives true.
        String name = sp.getString("latest_version_for_guide_view", "0");
        return !name.equalsIgnoreCase(getVersion());
    }

    /**
     * Builds one fragment and one radio button per configured tab. Tabs whose class name is
     * unknown are dropped from mTabs.
     */
    private void CreateTabs() {
        Context ctx = mRadioGroup.getContext();
        for (int i = 0; i < mTabs.size(); i++) {
            AppLocalTab t = mTabs.get(i);
            Fragment f = CreateFragment(t);

            if (f != null) {
                mFragments.add(f);
                RadioButton rb = new RadioButton(ctx);
                rb.setButtonDrawable(R.color.transparent);
                // getIdentifier returns 0 when no drawable has that name, and the button is then
                // left without an icon.
                int resId = ctx.getResources().getIdentifier(t.getImage(), "drawable", ctx.getPackageName());
                if (resId > 0) {
                    Drawable drawable = ctx.getResources().getDrawable(resId);
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set to its intrinsic size.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//设置drawable的绘制边界
                    rb.setCompoundDrawables(null, drawable, null, null);
                }

                rb.setTextSize(14);
                rb.setText(t.getTitle());
                // The tab object as tag lets onClick find the page index via mTabs.indexOf.
                rb.setTag(t);
                rb.setGravity(Gravity.CENTER);
                // Weight 1 gives every button an equal share of the bar.
                RadioGroup.LayoutParams rbLayPar = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1);
                mRadioGroup.addView(rb, i, rbLayPar);
                mRadioButtons.add(rb);
                rb.setOnClickListener(this);

                // The badge hangs on the message push button; if several such tabs exist, the last
                // one keeps mBadgeView.
                if (MessagePushFragment.class.isInstance(f)) {
                    mBadgeView = new BadgeView(this, rb);
                    mBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
                    mBadgeView.setOnClickListener(this);
                    mBadgeView.setTag(t);
                }
            } else {
                // A tab without a known page is left out, so that tabs, pages and buttons keep
                // the same index.
                mTabs.remove(i--);
            }
        }
    }

    /**
     * Maps the tab's class name to a new fragment and returns null for unknown names. Home and
     * Setting are kept in fields for onActivityResult. Web pages and the message page get the tab
     * URL and the shared back button.
     */
    private Fragment CreateFragment(AppLocalTab t) {
        String c = t.getClassName();
        if (c.equals("Home")) {
            mHomeFragment = new HomeFragment();
            return mHomeFragment;
        } else if (c.equals("News") || c.equals("WebView")) {
            WebViewFragment fragment = new WebViewFragment();
            Bundle b = new Bundle();
            b.putString("url", t.getUrl());
            fragment.setArguments(b);
            fragment.setBackImageView(mBackImageView);
            return fragment;
        } else if (c.equals("Setting")) {
            mSettingFragment = new SettingFragment();
            return mSettingFragment;
        } else if (c.equals("MessagePush")) {
            mMessagePushFragment = new MessagePushFragment();
            Bundle b = new Bundle();
            b.putString("url", t.getUrl());
            mMessagePushFragment.setArguments(b);
            mMessagePushFragment.setBackImageView(mBackImageView);
            return mMessagePushFragment;
        } else {
            return null;
        }
    }

    private void initView() {
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mBackImageView = (ImageView) findViewById(R.id.iv_back);
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewFragment fragment = MainActivity.this.getCurrentWebView();
                if (fragment != null) {
                    fragment.goBackWebView();
                }
            }
        });
        mTitleTextView = (TextView) findViewById(R.id.regist_tittle);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        mRadioGroup = (RadioGroup) findViewById(R.id.button_list);

        CreateTabs();

        // A limit equal to the page count keeps every page alive, so web pages keep their history
        // while the user switches tabs.
        viewPager.setOffscreenPageLimit(mFragments.size());
        // The adapter reads mFragments directly, so CreateTabs must have filled it first.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return mFragments.get(i);
            }
        });
        setButtonChecked(0);

        //如果是从推送消息通知点进来的，跳转到推送消息页面
        String currentPosition = getIntent().getStringExtra("currentPosition");
        if (currentPosition != null && currentPosition.equals("3")) {
            viewPager.setCurrentItem(2);
            setButtonChecked(2);
        }
    }

    /**
     * Checks one button and unchecks the rest, records the index and sets the title. Home and
     * Setting hide the title bar. Other pages show it, with the back arrow only when the web page
     * can go back. Selecting the message push page clears the badge.
     */
    private void setButtonChecked(int index) {
        if (index < 0)
            return;
        mRadioButtons.get(index).setChecked(true);
        for (int i = 0; i < mRadioButtons.size(); i++) {
            if (i != index)
                mRadioButtons.get(i).setChecked(false);
        }
        mCurrentIndex = index;
        AppLocalTab t = mTabs.get(index);
        mTitleTextView.setText(t.getTitle());

        if (t.getClassName().equals("Home") || t.getClassName().equals("Setting")) {
            rlTitle.setVisibility(View.GONE);
            mBackImageView.setVisibility(View.GONE);
        } else {
            Fragment fragment = mFragments.get(mCurrentIndex);
            if (fragment instanceof MessagePushFragment) {
                setBadgeCount(0);
            }
            if (WebViewFragment.class.isInstance(fragment)) {
                rlTitle.setVisibility(View.VISIBLE);
                WebViewFragment webViewFragment = getCurrentWebView();
                if (webViewFragment != null && webViewFragment.canGoBack())
                    mBackImageView.setVisibility(View.VISIBLE);
                else
                    mBackImageView.setVisibility(View.GONE);
            } else {
                rlTitle.setVisibility(View.VISIBLE);
                mBackImageView.setVisibility(View.GONE);
            }
        }
    }

    private void addListener() {
        // Swipes and button clicks both end in onPageSelected, because onClick only calls
        // setCurrentItem; this keeps the button bar and title in step.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setButtonChecked(position);
            }
        });

    }


    /**
     * Returns null when the current page is not a WebViewFragment.
     */
    private WebViewFragment getCurrentWebView() {
        Fragment fragment = mFragments.get(mCurrentIndex);
        if (WebViewFragment.class.isInstance(fragment)) {
            return (WebViewFragment) fragment;
        } else {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mHomeFragment != null) {
            mHomeFragment.doActivityResult(requestCode, resultCode, data);
        }
        if (mSettingFragment != null) {
            mSettingFragment.doActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // An exact class match limits this branch to the tab buttons; the badge view maps back to
        // its page through its tag.
        if (v.getClass() == RadioButton.class) {
            RadioButton rb = (RadioButton) v;
            AppLocalTab t = (AppLocalTab) rb.getTag();
            viewPager.setCurrentItem(mTabs.indexOf(t));
        } else if (v == mBadgeView) {
            AppLocalTab t = (AppLocalTab) mBadgeView.getTag();
            viewPager.setCurrentItem(mTabs.indexOf(t));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Log.v("MainOrientation", "onConfigurationChanged_ORIENTATION_LANDSCAPE");
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.v("MainOrientation", "onConfigurationChanged_ORIENTATION_PORTRAIT");
            }
            // Re-applies the selected page after a configuration change; exceptions are swallowed.
            viewPager.setCurrentItem(mCurrentIndex);
        } catch (Exception e) {
        }
    }


    @Override
    public void onResume() {
        isForeground = true;
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        isForeground = false;
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WebViewFragment fragment = getCurrentWebView();
            if (fragment != null && fragment.onKeyDown(keyCode, event)) {
                return true;
            } else {
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    Toast.makeText(MainActivity.this, "再点一次退出", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                    return true;
                }
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //信息推送代码start

    @Override
    protected void onDestroy() {
        BoaoApplication.getInstance().getActivityList().remove(this);
        // Balances the registration done in onCreate.
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Listens for MESSAGE_RECEIVED_ACTION at high priority and hands the count extra to
     * setBadgeCount.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Called by the dispatcher once storage is granted; the update chain starts only if the app
     * folder could be created.
     */
    void haveStoragePermission() {
        if (FileUtil.createFile(getResources().getString(R.string.app_name))) {
            appVersionUpdate();
        } else {
            mUpdateState = US_UpdateSuccess;
            Toast.makeText(MainActivity.this, "当前SD卡不可用，导致自动升级功能不可用", Toast.LENGTH_SHORT).show();
        }
    }

    void refuseStoragePermission() {
        // 存储权限被拒绝，提示后退出程序
        Toast.makeText(MainActivity.this, "您需要同意存储权限,才能开始学习", Toast.LENGTH_SHORT).show();
        // Exits after 1000 ms so the toast can be seen first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Routes the result to haveStoragePermission, refuseStoragePermission or
        // neverAskStoragePermission.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(MainActivity.this, requestCode, grantResults);
    }

    /**
     * Same as refuseStoragePermission: a toast, then exit after one second.
     */
    void neverAskStoragePermission() {
        Toast.makeText(MainActivity.this, "您需要同意存储权限,才能开始学习", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 1000);
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                // A missing count extra gives 0, which hides the badge.
                int msgCount = intent.getIntExtra(KEY_MESSAGE_COUNT, 0);
                setBadgeCount(msgCount);
            }
        }
    }

    /**
     * Caps the count at 99 (150 shows "99"). A count above 0 shows the badge and sets the launcher
     * badge. A count of 0 or less hides it, clears the launcher badge and resets the push
     * receiver's count.
     */
    private void setBadgeCount(int msgCount) {
        if (mBadgeView == null)
            return;
        if (msgCount > 99)
            msgCount = 99;
        if (msgCount > 0) {
            mBadgeView.setText(String.valueOf(msgCount));
            mBadgeView.show();
            BadgeUtilImpl.setBadge(getApplicationContext(), msgCount);
        } else {
            mBadgeView.setText(String.valueOf(msgCount));
            mBadgeView.hide();
            BadgeUtilImpl.setBadge(getApplicationContext(), 0);
            ETLPushReceiver.resetBadgeCount(this);
        }
    }

}
