/*
 * Shows a tip text passed in the intent. Confirm goes to the main screen if the user is logged in,
 * otherwise to login prefilled with the passed mobile number. Back simply finishes the screen.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.umeng.analytics.MobclickAgent;

public class NoOnlinePayTipActivity extends Activity {
	/**
	 * Default is "", but it is overwritten with the Mobile extra whenever extras exist, which may
	 * be null.
	 */
	private String mMobile = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers in the application's activity list; onDestroy removes it.
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去标题
		setContentView(R.layout.noonline_tip);

		Bundle bundle = getIntent().getExtras();
		String tip = "";
		if (bundle != null) {
			tip = bundle.getString("tip");
			mMobile = bundle.getString("Mobile");

		}

		TextView tv_tip = (TextView) findViewById(R.id.tv_tip);
		tv_tip.setText(tip);

		Button buttonConfirm = (Button) findViewById(R.id.btn_confirm);
		buttonConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DoLoginIntent();
			}
		});

		final ImageView backImageView = (ImageView) findViewById(R.id.iv_back);
        backImageView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	NoOnlinePayTipActivity.this.finish();
            }
        });
	}

	private void DoLoginIntent() {
		Intent intent;
		// Logged-in users go to MainActivity with currentPosition "3"; others go to LoginActivity
		// with the mobile number.
		if (GlobalInfo.getInstance().isLogin()) {
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("currentPosition", "3");
		} else {
			intent = new Intent(this, LoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("mobile", mMobile);
			intent.putExtras(bundle);
		}
		// If the target activity is already in the back stack, the activities above it are
		// finished and it comes to the front instead of being stacked again.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		BoaoApplication.getInstance().getActivityList().remove(this);
		super.onDestroy();
	}
}
