/*
 * Shows the current project's course videos as a list and opens a player activity for the one
 * chosen. On the first resume, RequestData shows the progress dialog and starts a worker thread
 * that fetches the resource list. The thread reports back to mHandler, which runs on the thread
 * that created the activity. On success mHandler installs a CourseVideoAdapter2 and, if every
 * course is finished and the project is not yet learned, offers a completion dialog that reports
 * back to the service. Row taps and row button clicks store the chosen item in GlobalInfo and set
 * mNeedRequestData, which decides whether the list is fetched again on the next resume.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.ResourceInfo;
import com.quarolio.driverpartner.model.StudyConfig;
import com.quarolio.driverpartner.util.CourseVideoUtil;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.gardevik.androidorm.utils.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 课程列表
 */
public class CourseListActivity extends ListActivity {

	/**
	 * What the worker thread sends to mHandler: MSG_DATA_FINISH means the list loaded,
	 * MSG_DATA_ERROR means there was no project or the service call failed.
	 */
	private static final int MSG_DATA_FINISH = 1;
	private static final int MSG_DATA_ERROR = 2;
	private List<ResourceInfo> mResources = null;
	private ProjectInfo projectInfo = null;
	private ProgressDialog mProgressDialog = null;
	private Intent intent;
	/**
	 * Starts true so the first onResume loads the list. After that, a click sets it true for
	 * unfinished items so their progress is fetched again on return, and false for finished ones.
	 */
	public boolean mNeedRequestData = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers this activity in the application's activity list; onDestroy removes it again.
		BoaoApplication.getInstance().getActivityList()
				.add(CourseListActivity.this);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_list);
		mProgressDialog = ProgressDialog.createDialog(this);
		projectInfo = GlobalInfo.getInstance().getProjectInfo();
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		// Kept for onListItemClick, which reads the "isSix" and "warnMessage" extras from it.
		intent = getIntent();
	}

	@Override
	protected void onDestroy() {
		BoaoApplication.getInstance().getActivityList().remove(this);
		// Hides a dialog that may still be showing, so it does not outlive the activity's window.
		showProgressDialog(false);
		// Cleared so that a reply arriving after destruction leaves the dialog alone.
		mProgressDialog = null;
		super.onDestroy();
	}

	/**
	 * Non-cancelable prompt shown when every course is finished. Confirming sends UpdatePeriod on
	 * a worker thread, and on success marks the project learned so later loads do not show the
	 * prompt again; the dialog is dismissed whatever the outcome.
	 */
	private void showDialogs() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示:");
		builder.setMessage("已完成学习!");
		builder.setCancelable(false);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, int which) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("projectid", getProjectId());
						CommonData commonData = ServiceUtil.UpdatePeriod(
								"UpdatePeriod", map);
						if (commonData.isSuccess()) {
							projectInfo.setIsLearned("true");
						}
						Log.d("isLearned",
								commonData.getSuccess() + commonData.getMsg());
						dialog.dismiss();
					}
				}).start();
			}
		});
		builder.show();
	}

	/**
	 * Parses the project's id string, so "42" gives 42, and returns 0 when no project is loaded.
	 */
	private int getProjectId() {
		ProjectInfo pi = projectInfo;
		if (pi != null) {
			return Integer.parseInt(pi.getId());
		}
		return 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before loading, so each time it is set it produces exactly one
		// fetch.
		if (mNeedRequestData) {
			mNeedRequestData = false;
			RequestData();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Log.i("bobby", "onListItemClick>>" + position);
		// Row 0 can always be opened. Any later row is blocked outright when the "isSix" extra is
		// true, and otherwise only opens if the row above is finished. For example, tapping row 3
		// while row 2 is unfinished shows course_list_warning.
		if (position > 0) {
			if (intent.getBooleanExtra("isSix", false)) {
				Toast.makeText(this, intent.getStringExtra("warnMessage"),
						Toast.LENGTH_SHORT).show();
				return;
			}
			ResourceInfo preItem = (ResourceInfo) getListAdapter().getItem(
					position - 1);
			// Appending "" turns the result into the text "true" or "false" before it is compared.
			if (TextUtils.equals("false", preItem.getIsFinish() + "")) {
				Log.i("bobby", "onListItemClick>> order is error");
				// 顺序有问题
				Toast.makeText(this, R.string.course_list_warning,
						Toast.LENGTH_SHORT).show();
				return;
			}
		}

		ResourceInfo item = (ResourceInfo) getListAdapter().getItem(position);

		// A finished item is handed to the player through GlobalInfo.setParam; for an unfinished
		// one the param is cleared to null.
		if ("true".equals(item.getIsFinish() + "")) {
			GlobalInfo.getInstance().getCommonConfig().setIsSelCourse(true);
			GlobalInfo.getInstance().setParam(item);
			mNeedRequestData = false;
		} else {
			GlobalInfo.getInstance().getCommonConfig().setIsSelCourse(false);
			GlobalInfo.getInstance().setParam(null);
			mNeedRequestData = true;
		}

		StudyConfig config = GlobalInfo.getInstance().getStudyConfig();
		// When there is no study config, nothing is launched.
		if (config != null) {
			// Video source 2 opens StudyByBoLiVActivity and any other value opens StudyCcActivity.
			// Both get the row index as "selectPosition" and request code 100.
			if (config.getVideoSource() == 2) {
				// BoLi 播放
				Intent intent = new Intent(CourseListActivity.this,
						StudyByBoLiVActivity.class);
				intent.putExtra("selectPosition", position);
				startActivityForResult(intent, 100);
			} else {

				// CC 播放
				Intent intent = new Intent(CourseListActivity.this,
						StudyCcActivity.class);
				intent.putExtra("selectPosition", position);
				startActivityForResult(intent, 100);
			}
		}
	}

	/**
	 * Called from the play button that CourseVideoAdapter2 shows only on finished rows. Unlike a
	 * row click, it always marks the course selected and passes the item as param.
	 */
	private final CourseVideoAdapter2.OnButtonClickListener mButtonClickListener = new CourseVideoAdapter2.OnButtonClickListener() {

		@Override
		public void onButtonClick(int position) {
			Log.i("bobby", "onButtonClick>>" + position);

			GlobalInfo.getInstance().getCommonConfig().setIsSelCourse(true);

			ResourceInfo item = (ResourceInfo) getListAdapter()
					.getItem(position);

			if (item.getIsFinish()) {
				mNeedRequestData = false;
			} else {
				mNeedRequestData = true;
			}
			GlobalInfo.getInstance().setParam(item);

			StudyConfig config = GlobalInfo.getInstance().getStudyConfig();
			if (config != null) {
				if (config.getVideoSource() == 2) {
					// BoLi 播放
					Intent intent = new Intent(CourseListActivity.this,
							StudyByBoLiVActivity.class);
					intent.putExtra("selectPosition", position);
					startActivityForResult(intent, 100);
				} else {

					// CC 播放
					Intent intent = new Intent(CourseListActivity.this,
							StudyCcActivity.class);
					intent.putExtra("selectPosition", position);
					startActivityForResult(intent, 100);
				}
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (data != null) {
				data.getBooleanExtra("safe_end", true);
			}
		}
	}

	private void showProgressDialog(boolean visible) {
		// Null after onDestroy, which turns later calls into no-ops.
		if (mProgressDialog == null) {
			return;
		}
		if (visible) {
			mProgressDialog.show();
		} else {
			mProgressDialog.dismiss();
		}

	}

	private void RequestData() {
		// Starts from the globally cached list; the worker thread replaces it only on success.
		mResources = GlobalInfo.getInstance().getCourseVideoList();
		showProgressDialog(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = mHandler.obtainMessage();
				// The message starts as success and is switched to error on either failure path.
				message.what = MSG_DATA_FINISH;
				// Without a loaded project there is nothing to request.
				if (projectInfo == null) {
					message.what = MSG_DATA_ERROR;
					mHandler.sendMessage(message);
					return;
				}

				// Falls back to language type 1 when the project's language id is empty; otherwise
				// a value such as "2" becomes 2.
				Integer defaultLanguageTypeId = 1;
				if (projectInfo != null
						&& !StringUtil.isEmpty(projectInfo
								.getStudyLanguageTypeId())) {
					defaultLanguageTypeId = Integer.valueOf(projectInfo
							.getStudyLanguageTypeId());
				}
				CommonData resourceResult = CourseVideoUtil
						.getResourceListByOneOrTwo(
								Integer.valueOf(projectInfo.getId()),
								Integer.valueOf(projectInfo.getWorkId()),
								Integer.valueOf(projectInfo.getOneOrTwo()),
								defaultLanguageTypeId);
				if (resourceResult.isSuccess()) {
					// Stores the converted list both here and in GlobalInfo, so a later
					// RequestData starts from it.
					mResources = CourseVideoUtil
							.rntDataToResourceInfoList(resourceResult
									.getRntData());
					GlobalInfo.getInstance().setCourseVideoList(mResources);
				} else {
					message.what = MSG_DATA_ERROR;
					message.obj = resourceResult.getMsg();
				}
				mHandler.sendMessage(message);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Hides the progress dialog for both success and error.
			showProgressDialog(false);
			switch (msg.what) {
			case MSG_DATA_FINISH:
				CourseVideoAdapter2 videoAdapter = new CourseVideoAdapter2(
						CourseListActivity.this, mResources, "1", projectInfo);
				videoAdapter.setOnButtonClickListener(mButtonClickListener);
				setListAdapter(videoAdapter);
				// 全部已完成全部完成后提示
				Set<String> finishStates = new HashSet<String>();
				for (int i = 0; i < mResources.size(); i++) {
					finishStates.add(mResources.get(i).getIsFinish() + "");
				}
				Log.d("isLearned", projectInfo.getIsLearned());
				if (finishStates.size() == 1
						&& !(Boolean.parseBoolean(projectInfo.getIsLearned()))
						&& finishStates.contains("true")) {

					showDialogs();
				}
				break;

			case MSG_DATA_ERROR:
				Toast.makeText(CourseListActivity.this, "获取进度信息失败",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
