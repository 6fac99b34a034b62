/*
 * Turns the locally configured home tabs into a grid of tappable entries and sends each tap to its
 * screen. onCreateView builds the grid once through initData and CreateTabs, which store each
 * AppLocalTab as its view's tag; onClick reads the tag back and runs checkLogin, checkProject and
 * checkConfig in that order, stopping at the first that fails. Face and exam entries go through
 * HomeFragmentPermissionsDispatcher, and onRequestPermissionsResult passes permission results on
 * to it. startStudy is reached both from a tap and from a successful face result in
 * doActivityResult.
 */
package com.quarolio.driverpartner.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.dangerousgoods.R;
import com.quarolio.dangerousgoods.safety.activity.CarInsuranceActivity;
import com.quarolio.dangerousgoods.safety.activity.CourseListActivity;
import com.quarolio.dangerousgoods.safety.activity.FacePictureActivity;
import com.quarolio.dangerousgoods.safety.activity.LoginActivity;
import com.quarolio.dangerousgoods.safety.activity.OnCheckActivity;
import com.quarolio.dangerousgoods.safety.activity.OrderInfoListActivity;
import com.quarolio.dangerousgoods.safety.activity.ProgressActivity;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.AppLocalConfig;
import com.quarolio.driverpartner.model.AppLocalHome;
import com.quarolio.driverpartner.model.AppLocalTab;
import com.quarolio.driverpartner.model.CommonConfig;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.gardevik.androidorm.utils.StringUtil;

import java.util.List;

/**
 * Home tab. Builds a grid of entries from the local home config, and sends each tap through a
 * login check, a project check and a config check before starting the matching activity.
 * Results come back through MainActivity, which forwards every result to doActivityResult.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
	/**
	 * Matched in doActivityResult; the face screen is started from the activity, so its result
	 * arrives only once MainActivity forwards it.
	 */
	private static final int REQUEST_CODE_FACE = 152;
	private AppLocalHome m_Home;
	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Same reuse as the settings fragment: keep the view and detach it from its old parent.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_home, container, false);
			m_Home = AppLocalConfig.getInstance().getHome();
			// Runs only for a fresh view: mView is kept across calls, so building again would add
			// every tab a second time.
			initData();
		}
		// Returning a view that still has a parent would make the new container's addView throw,
		// so the old parent gives it up first.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	private void initData() {
		FragmentActivity activity = getActivity();

		// Rows have height 0 and weight 1, so they split layout_HomeTabs by weight; 7 tabs give 3
		// rows holding entries 0-2, 3-5 and 6.
		LinearLayout.LayoutParams paramRows = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				0, 1);

		// A missing home config or tab list leaves the grid empty, with no entry to tap.
		if (m_Home != null && m_Home.getTabs() != null) {
			LinearLayout layoutHome = (LinearLayout) mView.findViewById(R.id.layout_HomeTabs);

			List<AppLocalTab> tmpTabList = m_Home.getTabs();
			LinearLayout layoutLine = null;
			for (int i = 0; i < tmpTabList.size(); i++) {
				// A new row starts every third entry.
				if (((i % 3) == 0) || (layoutLine == null)) {
					// A new LinearLayout is horizontal by default, so the entries of one row sit
					// side by side.
					layoutLine = new LinearLayout(activity);
					layoutHome.addView(layoutLine, paramRows);
				}
				CreateTabs(layoutLine, tmpTabList.get(i));
			}
		}
	}

	/** 创建入口控件：图片在上，标题在下 */
	private void CreateTabs(LinearLayout layout, AppLocalTab tab) {
		LinearLayout.LayoutParams paramImg = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);

		Context context = getActivity();

		TextView tv = new TextView(context);
		layout.addView(tv, paramImg);

		// getIdentifier gives 0 when no drawable has that name, so such a tab shows only its
		// title.
		int idBG = context.getResources().getIdentifier(tab.getImage(), "drawable", context.getPackageName());
		if (idBG > 0) {
			tv.setCompoundDrawablesWithIntrinsicBounds(0, idBG, 0, 0);
		}
		tv.setText(tab.getTitle());
		tv.setTextSize(14);
		tv.setGravity(Gravity.CENTER);
		// The tag is how onClick finds the tab; a view without one is ignored there.
		tv.setTag(tab);
		tv.setOnClickListener(this);
	}

	/**
	 * Without a login, LoginActivity is started from the activity, so its result reaches
	 * MainActivity and from there SettingFragment's doActivityResult.
	 */
	private boolean checkLogin() {
		boolean bCheckOk = GlobalInfo.getInstance().isLogin();
		if (!bCheckOk) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// onClick returns on false, so the tapped entry does not open in this call.
			getActivity().startActivityForResult(intent, LoginActivity.CODE_START_STUDY);
		}
		return bCheckOk;
	}

	/** 学习和学习进度需要当前项目 */
	private boolean checkProject(String className) {
		if (!className.equals("study") && !className.equals("progress")) {
			return true;
		}
		// startStudy reads the project without a null check, so this check keeps it from failing
		// on a missing project.
		boolean bCheckOk = GlobalInfo.getInstance().getProjectInfo() != null;
		if (!bCheckOk) {
			Toast.makeText(getActivity(), "未获得产品信息", Toast.LENGTH_SHORT).show();
		}
		return bCheckOk;
	}

	/** 学习需要城市配置 */
	private boolean checkConfig(String className) {
		if (!className.equals("study")) {
			return true;
		}
		boolean bCheckOk = GlobalInfo.getInstance().configReady();
		if (!bCheckOk) {
			Toast.makeText(getActivity().getApplicationContext(), "正在加载配置，请稍后...", Toast.LENGTH_SHORT).show();
		}
		return bCheckOk;
	}

	@Override
	public void onClick(View v) {
		AppLocalTab tab = (AppLocalTab) v.getTag();
		// Login is checked before anything else, so a logged-out user gets the login screen rather
		// than a project or config toast.
		if (tab == null || !checkLogin()) {
			return;
		}
		// A class name matching no branch below passes all checks and then does nothing.
		String className = tab.getClassName();
		if (!checkProject(className) || !checkConfig(className)) {
			return;
		}
		if (className.equals("study")) {
			//在线学习
			startStudy();
		} else if (className.equals("progress")) {
			//学习进度
			startActivity(new Intent(getActivity(), ProgressActivity.class));
		} else if (className.equals("order")) {
			//培训订单
			Intent intent = new Intent(getActivity(), OrderInfoListActivity.class);
			// An empty tag falls back to the user's edu type; otherwise the tag must be a whole
			// number, e.g. "2" sends edutype 2, and any other text throws NumberFormatException.
			intent.putExtra("edutype", StringUtil.isEmpty(tab.getTag()) ? GlobalInfo.getInstance().getEduType() : Integer.parseInt(tab.getTag()));
			startActivity(intent);
		} else if (className.equals("insurance")) {
			//车辆保险
			startActivity(new Intent(getActivity(), CarInsuranceActivity.class));
		} else if (className.equals("face")) {
			//人脸采集
			HomeFragmentPermissionsDispatcher.haveCameraPermissionWithCheck(this);
		} else if (className.equals("exam")) {
			//在线考核
			HomeFragmentPermissionsDispatcher.examCameraPermissionWithCheck(this);
		}
	}

	/**
	 * Unless the project is paid or the city lets study begin before payment, isSix keeps
	 * CourseListActivity's lock on all but the first video.
	 */
	private void startStudy() {
		ProjectInfo project = GlobalInfo.getInstance().getProjectInfo();
		CommonConfig config = GlobalInfo.getInstance().getCommonConfig();
		// parseBoolean is true only for "true" in any case, null giving false; isPay "false" with
		// IsStudyOfPay "false" gives isSix true, while either being "true" gives false.
		boolean isSix = !Boolean.parseBoolean(project.getIsPay()) && !Boolean.parseBoolean(config.getIsStudyOfPay());
		Intent intent = new Intent(getActivity(), CourseListActivity.class);
		intent.putExtra("isSix", isSix);
		intent.putExtra("warnMessage", "请先缴费，再学习后面的课程");
		startActivity(intent);
	}

	void haveCameraPermission() {
		Intent intent = new Intent(getActivity(), FacePictureActivity.class);
		intent.putExtra("student", GlobalInfo.getInstance().getProjectInfo());
		intent.putExtra("userInfo", GlobalInfo.getInstance().GetUserInfo());
		// Started from the activity, not the fragment, so the result comes back with
		// REQUEST_CODE_FACE through MainActivity.
		getActivity().startActivityForResult(intent, REQUEST_CODE_FACE);
	}

	void examCameraPermission() {
		startActivity(new Intent(getActivity(), OnCheckActivity.class));
	}

	void refuseCameraPermission() {
		Toast.makeText(getActivity(), "您需要同意相机权限,才能继续操作", Toast.LENGTH_SHORT).show();
	}

	void neverAskCameraPermission() {
		Toast.makeText(getActivity(), "您需要在设置中开启相机权限,才能继续操作", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the request code and grant results are passed on; the permission names are not
		// needed by the dispatcher call.
		HomeFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	/**
	 * MainActivity hands on every result; only the face picture's is handled here. Once the face
	 * baseline is uploaded, study goes on, as FacePictureActivity's doStudyIntent implies.
	 */
	public void doActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_FACE:
				// Project and config are checked again because the result can arrive after either
				// has changed; a cancelled capture or a missing one starts nothing.
				if (resultCode == Activity.RESULT_OK && GlobalInfo.getInstance().getProjectInfo() != null
						&& GlobalInfo.getInstance().configReady()) {
					startStudy();
				}
				break;
			default:
				break;
		}
	}
}
