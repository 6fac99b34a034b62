package com.quarolio.dangerousgoods.safety;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.quarolio.dangerousgoods.safety.activity.LoginActivity;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.CommonConfig;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.util.ServiceUtil;

/**
 * 单点登录心跳
 * Started by LoginActivity once the city config is loaded. When the config asks for single login,
 * it asks the server every CheckSingleLoginTime seconds whether this login's key is still the
 * mobile's current one. Once another login has replaced it, the user is logged out and sent to
 * LoginActivity with "logout_multi". It stops by itself when single login is off or the user has
 * logged out; a new login starts it again with the new key.
 */
public class HeartService extends Service {
    private static final String SP_LOGINCONFIG = "etl_driverpartner_login_config";
    private static final int DEFAULT_CHECK_TIME = 60;

    private Handler handler = new Handler(Looper.getMainLooper());
    private String mobile;
    private String loginKey;
    private long checkTime;

    private Runnable check = new Runnable() {
        @Override
        public void run() {
            if (!GlobalInfo.getInstance().isLogin()) {
                stopSelf();
                return;
            }
            final String mobile = HeartService.this.mobile;
            final String loginKey = HeartService.this.loginKey;
            BoaoApplication.getInstance().getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    CommonData data = ServiceUtil.isOnline(mobile, loginKey);
                    // Only a reply that says the key is no longer current logs out; a failed call
                    // is tried again at the next beat.
                    final boolean offline = data.isSuccess() && !Boolean.parseBoolean(data.getRntData());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!loginKey.equals(HeartService.this.loginKey)) {
                                return;
                            }
                            if (offline) {
                                logout();
                            } else {
                                handler.postDelayed(check, checkTime);
                            }
                        }
                    });
                }
            });
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(check);
        CommonConfig config = GlobalInfo.getInstance().getCommonConfig();
        if (config == null || !config.isSingleLogin() || config.getLoginKey() == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // LoginActivity keeps the server's phone number of the logged-in user under "mobileText"
        // and the key sent with the login in the config.
        mobile = getSharedPreferences(SP_LOGINCONFIG, Context.MODE_PRIVATE).getString("mobileText", "");
        loginKey = config.getLoginKey();
        int seconds = DEFAULT_CHECK_TIME;
        try {
            seconds = Integer.parseInt(config.getCheckSingleLoginTime().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkTime = Math.max(seconds, 1) * 1000L;
        handler.postDelayed(check, checkTime);
        return START_NOT_STICKY;
    }

    private void logout() {
        GlobalInfo.getInstance().clearInfo();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("logout_multi", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        loginKey = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
