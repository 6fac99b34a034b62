/*
 * Runs the pre-exam check behind the start button: each tap re-logs in with the saved credentials
 * and reloads the current project, then checks it against a chain of project, config and city
 * rules. If every rule passes, it switches the server's current project and asks whether an exam
 * can start, then opens OnlineCheckActivity. Network calls run on plain threads and report back
 * through three main-thread handlers, so the order is refresh, checks, change project, check exam,
 * next screen. mUser and mProject are shared between these threads and the UI. One progress dialog
 * spans the whole chain and is closed by whichever step ends it.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.funcation.ButtonClickFraquencyUtil;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.quarolio.driverpartner.util.SharedPreferencesUtil;

import java.util.List;

public class OnCheckActivity extends Activity {

    /**
     * Name of the private preferences file that refreshProjectData reads the saved "loginname" and
     * "password" from.
     */
    private static final String SP_LOGINCONFIG = "etl_driverpartner_login_config";

    private Button btn_startCheck;
    private UserInfo mUser;// 当前用户
    private ProjectInfo mProject; // 当前项目

    /**
     * Gets the result when the refresh found a project: closes the dialog and runs the rule checks
     * on the main thread, since the Handler is built while the activity is constructed on that
     * thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showProgressDialog(false);
            judgeAllCourseVideoHaveHaveLearend();
        }
    };

    /**
     * Continues the chain once the change-project call returns, leaving the dialog open for
     * doCheckExam.
     */
    Handler mChangeCurProjectHandler = new Handler() {
        public void handleMessage(Message msg) {
            doCheckExam();
        }
    };

    /**
     * Ends the chain: what 0 shows the server message in obj, and any other value opens the exam
     * screen. The failed-login branch of refreshProjectData also lands here with what 0.
     */
    private Handler mCheckExamHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showProgressDialog(false);
            String obj = (String) msg.obj;
            if (msg.what == 0) {
                Toast.makeText(OnCheckActivity.this, obj, Toast.LENGTH_SHORT).show();
            } else {
                toNext();
            }
        }
    };

    /**
     * Set to null in onDestroy, so a handler message that arrives after the screen closes finds no
     * dialog and showProgressDialog returns at once.
     */
    private ProgressDialog mProgressDialog;

    private boolean isChecking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the application's activity list; onDestroy removes it again.
        BoaoApplication.getInstance().getActivityList().add(this);

        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_oncheck);

        // Starting values only; a successful refresh replaces both with what the server returns.
        mUser = GlobalInfo.getInstance().GetUserInfo();
        mProject = GlobalInfo.getInstance().getProjectInfo();

        // 绑定视图对象
        initView();
        mProgressDialog = ProgressDialog.createDialog(this);
    }

    @Override
    public void onDestroy() {
        BoaoApplication.getInstance().getActivityList().remove(this);
        // Dismisses before dropping the reference, so no open dialog outlives the activity's
        // window.
        showProgressDialog(false);
        mProgressDialog = null;
        super.onDestroy();
    }

    private void showProgressDialog(boolean show) {
        if (mProgressDialog == null)
            return;

        if (show)
            mProgressDialog.show();
        else
            mProgressDialog.dismiss();
    }

    private void initView() {
        ImageView mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_startCheck = (Button) findViewById(R.id.btn_startCheck);
        btn_startCheck.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores taps that come too quickly after the last one, so one press does not
                // start two refresh threads.
                if (ButtonClickFraquencyUtil.isFastDoubleClick()) {
                    return;
                }
                refreshProjectData();
            }
        });
    }

    /**
     * 判断全部课程文件是否全部看完
     */
    private void judgeAllCourseVideoHaveHaveLearend() {
        // Every path into the checks closes the dialog first; the dialog opens again below only
        // once all checks pass.
        showProgressDialog(false);

        if (mProject == null) {
            Toast.makeText(this, "未获得产品信息", Toast.LENGTH_SHORT).show();
            return;
        }

        // 判断是否支持在线学习
        if (!Boolean.parseBoolean(mProject.getIsOnLine())) {
            Toast.makeText(this, "本地区不支持在线学习", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!Boolean.parseBoolean(mProject.getIsLearned())) {
            Toast.makeText(this, "课程未学习完成", Toast.LENGTH_SHORT).show();
            return;
        }

        // Unlike the two checks above, this one stops when the flag is true: a project that
        // already passed is not examined again.
        if (Boolean.parseBoolean(mProject.getIsPassExam())) {
            Toast.makeText(this, "您已经通过考核", Toast.LENGTH_SHORT).show();
            return;
        }

        // Global config may still be loading; the user is told to wait and must tap again, since
        // nothing retries.
        if (!GlobalInfo.getInstance().configReady()) {
            Toast.makeText(this, "正在加载配置，请稍后...", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Boolean.parseBoolean(GlobalInfo.getInstance().getCommonConfig()
                .getIsNeedExam())) {
            // For the city code 420600 the message sends the user to the web for the exam; every
            // other city gets the "no exam needed" message.
            if (GlobalInfo.getInstance().getCommonConfig().getCityCode()
                    .equals("420600")) {
                Toast.makeText(this, "不支持考核，请在网页上进行考核",
                        Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(this, "您无需考核", Toast.LENGTH_SHORT).show();
            return;
        }

        // 判断所属地区是否开启在线考核
        if (GlobalInfo.getInstance().getCityConfig().getOnLineExam()
                .equals("0")) {
            Toast.makeText(this, "您无需在此考核，所属地区为机构统一考核", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // The dialog stays open from here through the change-project and exam-check calls until
        // mCheckExamHandler closes it.
        showProgressDialog(true);

        doChangeCurProject(mProject.getId());
    }

    /**
     * <p>
     * 方法名: refreshProjectData
     * <p>
     * 方法描述: 在考核按钮时进行最新数据的更新
     */
    private void refreshProjectData() {
        SharedPreferences preferences = getSharedPreferences(SP_LOGINCONFIG,
                MODE_PRIVATE);
        // Both default to empty strings when nothing was saved, and the login is still tried with
        // them.
        final String strUserName = preferences.getString("loginname", "");
        final String strPassword = preferences.getString("password", "");

        // Closed later by handler, by the checks run through runOnUiThread, or by
        // mCheckExamHandler on login failure.
        showProgressDialog(true);

        // The login call runs off the main thread, because Android does not allow network access
        // on it.
        new Thread(new Runnable() {
            public void run() {
                CommonData cData = ServiceUtil.loginByMobile(strUserName,
                        strPassword);
                if (cData.isSuccess()) {
                    // The project cached at creation is not checked again: without one in the
                    // reply, the check shows the missing-project toast.
                    mProject = null;
                    mUser = ServiceUtil.rntDataToUserInfo(cData.getRntData());

                    // If the reply has no user or no project list, the global user is left as it
                    // was and mProject stays null, so the checks show the missing-project message.
                    if (mUser != null && mUser.getProjectInfoList() != null) {
                        GlobalInfo.getInstance().setUserInfo(mUser);

                        // 当当前用户项目数只有一个的时候，不需要选择项目
                        if (mUser.getProjectInfoList().size() == 1) {
                            mProject = mUser.getProjectInfoList().get(0);
                        } else {
                            List<ProjectInfo> list = mUser
                                    .getProjectInfoList();
                            // With several projects, the saved "projectId" picks the first one
                            // whose id matches; TextUtils.equals accepts null on either side, and
                            // no match leaves mProject null.
                            String projectId = SharedPreferencesUtil
                                    .getInstance().getString("projectId");
                            for (int i = 0; i < list.size(); i++) {
                                if (TextUtils.equals(projectId, list.get(i)
                                        .getId())) {
                                    mProject = mUser.getProjectInfoList()
                                            .get(i);
                                    break;
                                }
                            }
                        }
                        if (mProject != null) {
                            GlobalInfo.getInstance().setProjectInfo(mProject);

                            // The message's what value is not read; reaching handler is enough to
                            // trigger the checks.
                            handler.sendMessage(handler.obtainMessage(0));
                        } else {
                            // The checks show toasts and touch the dialog, so they are posted to
                            // the main thread instead of being run on this worker.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    judgeAllCourseVideoHaveHaveLearend();
                                }
                            });
                        }

                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                judgeAllCourseVideoHaveHaveLearend();
                            }
                        });
                    }
                } else {
                    // A failed login closes the dialog and shows the server's message.
                    mCheckExamHandler.sendMessage(mCheckExamHandler.obtainMessage(0, cData.getMsg()));
                }
            }
        }).start();
    }

    /**
     * 更换当前项目
     */
    protected void doChangeCurProject(final String projectid) {

        new Thread(new Runnable() {
            public void run() {
                // The reply's success string becomes a Boolean in obj before the message goes to
                // mChangeCurProjectHandler.
                CommonData commonData = ServiceUtil.changeCurProject(projectid);
                Message msg = mChangeCurProjectHandler.obtainMessage();
                msg.obj = Boolean.parseBoolean(commonData.getSuccess());

                mChangeCurProjectHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 获取考试信息
     */
    private void doCheckExam() {
        // The dialog is normally already showing from the checks; calling show again keeps it up
        // during the exam query.
        showProgressDialog(true);

        new Thread(new Runnable() {
            public void run() {
                // The project id is parsed with Integer.parseInt, so it must be a decimal integer
                // string for the call to be made.
                CommonData commonData = ServiceUtil.checkExam(
                        mUser.getPersonalId(),
                        Integer.parseInt(mProject.getId()));
                Message msg = mCheckExamHandler.obtainMessage();
                msg.obj = commonData.getMsg();
                // Maps the reply to the handler's contract: 1 when it succeeded, 0 otherwise, with
                // the server message kept in obj in both cases.
                msg.what = commonData.isSuccess() ? 1 : 0;
                mCheckExamHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 开始考核，进入在线考核页面
     */
    private void toNext() {
        Toast.makeText(this, "开始考核", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(OnCheckActivity.this,
                OnlineCheckActivity.class);
        // This activity is not finished, so pressing back on the exam screen returns here.
        startActivity(intent);
    }
}
