package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.constant.ServiceInterface;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.ResourceInfo;
import com.quarolio.driverpartner.util.CourseVideoUtil;

import java.util.concurrent.ExecutorService;

/**
 * 视频学习（CC 播放）
 * Plays the course video from the video server, resuming at the time already studied. The studied
 * time is saved on pause, at the end of the video and on back; the screen then returns safe_end,
 * true when the last save reached the server.
 */
public class StudyCcActivity extends Activity {

	private static final int MSG_SAVE_FINISH = 1;

	protected ResourceInfo mResource;
	private ProjectInfo mProject;
	private VideoView mVideoView;
	private ExecutorService mexecute;
	// Set once back or the end of the video saves and closes the screen, so onPause saves no more.
	private boolean mLeaving = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BoaoApplication.getInstance().getActivityList().add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_video);
		mexecute = BoaoApplication.getInstance().getExecutorService();
		// The course list passes the row's position; a course box passes none, and its videos have
		// no project.
		mProject = getIntent().hasExtra("selectPosition") ? GlobalInfo.getInstance().getProjectInfo() : null;

		// The course list passes only finished items as the param; an unfinished one is found by
		// its position in the list it loaded.
		mResource = (ResourceInfo) GlobalInfo.getInstance().getParam();
		if (mResource == null) {
			mResource = GlobalInfo.getInstance().getCourseVideoList()
					.get(getIntent().getIntExtra("selectPosition", 0));
		}

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText(mResource.getName());

		mVideoView = (VideoView) findViewById(R.id.vv_study);
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (!mLeaving) {
					mLeaving = true;
					saveProgress(mVideoView.getDuration(), true);
				}
			}
		});
		mVideoView.setVideoURI(Uri.parse(ServiceInterface.SERVER + "files/video/" + getVideoId() + ".mp4"));
		// A finished video plays again from the start.
		if (!mResource.getIsFinish()) {
			mVideoView.seekTo((int) mResource.getTime() * 1000);
		}
		mVideoView.start();
	}

	/** CC 视频编号 */
	protected String getVideoId() {
		return mResource.getCCvu();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!mLeaving) {
			mVideoView.pause();
			saveProgress(mVideoView.getCurrentPosition(), false);
		}
	}

	@Override
	public void onBackPressed() {
		if (mLeaving) {
			return;
		}
		mLeaving = true;
		mVideoView.pause();
		saveProgress(mVideoView.getCurrentPosition(), true);
	}

	/**
	 * Saves the studied seconds (never fewer than already saved). The video counts as finished once
	 * the required seconds are reached. With leave set, the screen closes when the call returns.
	 */
	private void saveProgress(int positionMs, final boolean leave) {
		final int seconds = Math.max((int) mResource.getTime(), positionMs / 1000);
		final boolean isFinish = mResource.getIsFinish() || seconds >= mResource.getLearnTypeOfUsing();
		// Course-box videos have no project; they are saved as the box list asks for them.
		final int projectId = mProject != null ? Integer.parseInt(mProject.getId()) : 0;
		final int oneOrTwo = mProject != null ? Integer.parseInt(mProject.getOneOrTwo()) : -1;
		mexecute.execute(new Runnable() {
			@Override
			public void run() {
				CommonData commonData = CourseVideoUtil.saveRLog(projectId,
						Integer.parseInt(mResource.getCourseId()),
						Integer.parseInt(mResource.getId()), isFinish, seconds, oneOrTwo);
				if (commonData.isSuccess()) {
					mResource.setTime(seconds);
					mResource.setIsFinish(isFinish);
				}
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SAVE_FINISH, leave ? 1 : 0, 0, commonData));
			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != MSG_SAVE_FINISH) {
				return;
			}
			CommonData commonData = (CommonData) msg.obj;
			if (!commonData.isSuccess()) {
				Toast.makeText(StudyCcActivity.this, "保存学习进度失败：" + commonData.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
			if (msg.arg1 == 1) {
				Intent data = new Intent();
				data.putExtra("safe_end", commonData.isSuccess());
				setResult(RESULT_OK, data);
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		BoaoApplication.getInstance().getActivityList().remove(this);
		super.onDestroy();
	}
}
