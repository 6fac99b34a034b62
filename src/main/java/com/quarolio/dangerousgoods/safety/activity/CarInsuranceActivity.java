/*
 * Shows the car-insurance web page in a WebViewFragment. The page url is built from the current
 * project's id or, when GlobalInfo has no project, from DEFAULT_PROJECT_ID.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.constant.ServiceConstants;
import com.quarolio.driverpartner.fragment.WebViewFragment;
import com.quarolio.driverpartner.model.ProjectInfo;

/**
 * 车险
 */
public class CarInsuranceActivity extends FragmentActivity {

	/**
	 * Project id used only when GlobalInfo has no current project.
	 */
	private static final String DEFAULT_PROJECT_ID = "666729";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requestWindowFeature has to run before the
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_insurance);
		this.initView();
	}

	public void initView() {
		ProjectInfo info = GlobalInfo.getInstance().getProjectInfo();
		WebViewFragment webViewFragment = new WebViewFragment();
		Bundle bundle = new Bundle();
		if (info != null) {
			bundle.putString("url",
					ServiceConstants.getCar_insurance(info.getId()));
		} else {
			bundle.putString("url",
					ServiceConstants.getCar_insurance(DEFAULT_PROJECT_ID));
		}
		// The fragment receives the page url through its "url" argument.
		webViewFragment.setArguments(bundle);
		this.getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_car, webViewFragment).commit();
	}
}
