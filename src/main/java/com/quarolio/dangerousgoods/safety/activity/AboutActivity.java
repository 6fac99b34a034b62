/*
 * Shows the app's version name, with a back button that closes the screen. The activity joins the
 * application's shared activity list on create and leaves it on destroy. If the package lookup
 * throws, the label shows only the prefix with an empty version.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;

//关于我们：应用名称和版本
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		// Must come before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_version)).setText("版本 " + version);
	}

	@Override
	protected void onDestroy() {
		BoaoApplication.getInstance().getActivityList().remove(this);
		super.onDestroy();
	}
}
