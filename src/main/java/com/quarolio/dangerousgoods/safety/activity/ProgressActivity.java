/*
 * Shows course progress by placing a new ProgressFragment into course_progress_layout, under a
 * window without a title bar. The back button finishes the screen. The activity adds itself to the
 * application's activity list on create and removes itself on destroy.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.fragment.ProgressFragment;

public class ProgressActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BoaoApplication.getInstance().getActivityList().add(this);//管理Activite
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_progress);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		ProgressFragment fragment = new ProgressFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.course_progress_layout, fragment).commit();
	}

	@Override
	protected void onDestroy() {
		BoaoApplication.getInstance().getActivityList().remove(this);
		super.onDestroy();
	}
}
