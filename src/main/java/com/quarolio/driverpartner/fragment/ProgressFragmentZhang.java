/*
 * Shows the current project's course-video progress: the video list, the learning-complete state
 * and the exam result. The first onResume loads once, and each time the page becomes visible after
 * projectInfo is known it loads again. RequestData fetches the video list on a worker thread and
 * hands it to mHandler, whose RefreshUI fills the views. If learning is unfinished, RefreshUI
 * starts doGetSchedule, which replies to mGetScheduleHandler. The workers and handlers share
 * mResources and projectInfo, and every request raises the loading dialog that its handler closes.
 */
package com.quarolio.driverpartner.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.dangerousgoods.R;
import com.quarolio.dangerousgoods.safety.activity.CourseVideoAdapter;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.ResourceInfo;
import com.quarolio.driverpartner.model.ScheduleInfo;
import com.quarolio.driverpartner.util.CourseVideoUtil;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.gardevik.androidorm.utils.StringUtil;

import java.util.List;

public class ProgressFragmentZhang extends Fragment {

    private ListView listView_courseProgress;
    private TextView isPassCheck;//是否通过考试
    private TextView videofinish;//视频进度
    private List<ResourceInfo> mResources = null;
    private ProjectInfo projectInfo = null;
    /**
     * Both handlers use these codes. doGetSchedule sends 0 on failure, which mGetScheduleHandler
     * handles like any code other than finish.
     */
    private static final int MSG_DATA_FINISH = 1;
    private static final int MSG_DATA_ERROR = 2;

    private ProgressDialog mProgressDialog = null;
    /**
     * When true, the next onResume loads once and clears it; being public, it can be set again
     * elsewhere to request one more load.
     */
    public boolean mNeedRequestData = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_progress, container, false);
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        listView_courseProgress = (ListView) v.findViewById(R.id.listView_courseProgress);
        isPassCheck = (TextView) v.findViewById(R.id.progressShow_isCheck);
        videofinish = (TextView) v.findViewById(R.id.progressShow_videofinish);
        // The dialog and projectInfo are assigned only here, so both stay null until the view
        // exists.
        mProgressDialog = ProgressDialog.createDialog(getActivity());
        projectInfo = GlobalInfo.getInstance().getProjectInfo();

        return v;
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and nulled so that late handler replies skip it.
        showProgressDialog(false);
        mProgressDialog = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mNeedRequestData == true) {
            mNeedRequestData = false;
            RequestData();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // projectInfo is null before onCreateView, so early hints do nothing. Hiding the page only
        // closes the dialog; a request already running still posts its reply.
        if (projectInfo != null) {
            if (isVisibleToUser) {
                RequestData();
            } else {
                showProgressDialog(false);
            }
        }
    }

    private void RequestData() {
        // Starts from the globally cached list, so the fallback percentage has data even if the
        // request fails. On success the fresh list replaces both this field and the cache.
        mResources = GlobalInfo.getInstance().getCourseVideoList();
        // 显示 progress dialog
        showProgressDialog(true);
        new Thread(new Runnable() {
            @Override
            public void run() {

                Message message = mHandler.obtainMessage();
                message.what = MSG_DATA_FINISH;
                // An empty study language defaults to type 1. The ids go through Integer.valueOf,
                // so a non-numeric value throws NumberFormatException on this worker thread.
                Integer languageTypeId = 1;
                if (!StringUtil.isEmpty(projectInfo.getStudyLanguageTypeId())) {
                    languageTypeId = Integer.valueOf(projectInfo.getStudyLanguageTypeId());
                }
                CommonData commonData = CourseVideoUtil.getResourceListByOneOrTwo(Integer.valueOf(projectInfo.getId()),
                        Integer.valueOf(projectInfo.getWorkId()), Integer.valueOf(projectInfo.getOneOrTwo()), languageTypeId);
                // The failure message is carried in obj, but mHandler shows its own fixed failure
                // text rather than this one.
                if (commonData.isSuccess()) {
                    mResources = CourseVideoUtil.rntDataToResourceInfoList(commonData.getRntData());
                    GlobalInfo.getInstance().setCourseVideoList(mResources);
                } else {
                    message.what = MSG_DATA_ERROR;
                    message.obj = commonData.getMsg();
                }

                mHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * The no-argument constructor binds it to the looper of the thread that constructs the
     * fragment, so handleMessage may update views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            showProgressDialog(false);
            // A reply that arrives after the fragment has left its activity is dropped.
            if (getActivity() == null)
                return;

            switch (msg.what) {
                case MSG_DATA_FINISH:

                    RefreshUI();

                    break;
                case MSG_DATA_ERROR:
                    Toast.makeText(getActivity(), "获取进度信息失败", Toast.LENGTH_SHORT).show();

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called only after the list request succeeds.
     */
    private void RefreshUI() {
        if (projectInfo != null) {
            //录入了该用户和证的 视频播放状态是否为最后一个并且
            //播放该视频已经结束  就代表该用户已经看完视频
            if (Boolean.parseBoolean(projectInfo.getIsLearned())) {
                videofinish.setText("已完成");
            } else {
                // When learning is unfinished, the progress text arrives later through
                // mGetScheduleHandler.
                doGetSchedule();
            }
            if (Boolean.parseBoolean(projectInfo.getIsPassExam())) {
                isPassCheck.setText("已通过");
            } else {
                isPassCheck.setText("未通过");
            }
        }
        if (mResources != null) {
            // The adapter is created once, from the first non-null list; afterwards only its list
            // is replaced and it is notified.
            if (listView_courseProgress.getAdapter() == null) {
                listView_courseProgress.setAdapter(new CourseVideoAdapter(
                        getActivity(), mResources, "1", projectInfo));
            }
        }
        // 刷新列表
        ((CourseVideoAdapter) listView_courseProgress.getAdapter())
                .setList(mResources);

        ((CourseVideoAdapter) listView_courseProgress.getAdapter())
                .notifyDataSetChanged();
    }

    private void doGetSchedule() {
        this.showProgressDialog(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the same language fallback and id parsing as RequestData.
                Integer languageTypeId = 1;
                if (!StringUtil.isEmpty(projectInfo.getStudyLanguageTypeId())) {
                    languageTypeId = Integer.valueOf(projectInfo.getStudyLanguageTypeId());
                }
                CommonData commonData = CourseVideoUtil.getScheduleOneOrTwo(Integer.valueOf(projectInfo.getId()),
                        Integer.valueOf(projectInfo.getWorkId()), Integer.valueOf(projectInfo.getOneOrTwo()), languageTypeId);
                Message message = new Message();
                if (commonData.isSuccess()) {
                    ScheduleInfo scheduleInfo = CourseVideoUtil.rntDataToScheduleInfo(commonData.getRntData());
                    message.what = MSG_DATA_FINISH;
                    // The server's finish scale string is displayed unchanged.
                    message.obj = scheduleInfo.getFinisthScale();
                } else {
                    // 0 is neither message code, so mGetScheduleHandler takes its failure branch.
                    message.what = 0;
                    message.obj = commonData.getMsg();
                }
                mGetScheduleHandler.sendMessage(message);
            }
        }).start();
    }

    private Handler mGetScheduleHandler = new Handler() {

        public void handleMessage(Message msg) {
            showProgressDialog(false);
            if (getActivity() == null)
                return;
            if (msg.what == MSG_DATA_FINISH) {
                String finisthScale = (String) msg.obj;
                videofinish.setText(finisthScale);
            } else {
                // On failure the view falls back to a local estimate: 1 finished video out of 4
                // gives 0.25, shown as 25.0%. Without a list, the not-completed text appears, and
                // the server message is toasted either way.
                if (mResources != null) {
                    videofinish.setText(String.format("%.1f%%",
                            calcTotalProcess(mResources) * 100));
                } else {
                    videofinish.setText("未完成");
                }

                Toast.makeText(getActivity(), (String) msg.obj,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Every video counts as one unit regardless of length. A learned project returns 1.0, and an
     * empty list returns 0, displayed as 0.0%.
     */
    private double calcTotalProcess(List<ResourceInfo> resourceList) {
        // 视频已经播完了，默认的就是100%
        if (Boolean.parseBoolean(projectInfo.getIsLearned())) {
            return 1.0;
        }
        double totalSize = 0, finishedSize = 0;
        for (int i = 0; i < resourceList.size(); i++) {
            ResourceInfo resourceInfo = resourceList.get(i);
            totalSize += 1.0;
            if (resourceInfo.getIsFinish()) {
                finishedSize += 1.0;
            }
        }

        if (totalSize > 0) {
            return finishedSize / totalSize;
        }
        return 0f;
    }

    private void showProgressDialog(boolean show) {
        // The dialog is null before onCreateView and after onDestroy, so calls then are ignored.
        if (mProgressDialog == null)
            return;
        if (show) {
            mProgressDialog.show();
        } else {
            mProgressDialog.dismiss();
        }
    }
}
