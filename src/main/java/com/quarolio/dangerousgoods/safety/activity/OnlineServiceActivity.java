/*
 * Shows the static online-service layout with a back arrow that closes the screen, and keeps the
 * activity in the application's activity list while it exists.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;

//在线服务
public class OnlineServiceActivity extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate and removed again in onDestroy, so the list tracks this
		// screen for its whole lifetime.
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		// The title bar has to be removed before setContentView, as Android requires for window
		// features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.onlineservice);
		
		ImageView mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		BoaoApplication.getInstance().getActivityList().remove(this);
		super.onDestroy();
	}
}
