package com.quarolio.dangerousgoods.safety.activity;

/**
 * 视频学习（保利威视播放）: the CC player with the Polyv video id, for video source 2.
 */
public class StudyByBoLiVActivity extends StudyCcActivity {

	@Override
	protected String getVideoId() {
		return mResource.getPolyvu();
	}
}
