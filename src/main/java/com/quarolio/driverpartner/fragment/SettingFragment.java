/*
 * Builds a settings screen whose tap targets come from the local app configuration, and sends each
 * tap to the matching screen. onCreateView inflates or reuses the view and registers with
 * EventBus. It then calls initView, which shows the login state, and initData, which lays tabs out
 * four per row. Clicks pass through checkLogin and checkConfig before CreateActivityIntent picks a
 * target; the certification tab instead runs a lookup on the shared executor, and the result comes
 * back through the handler. The host activity must forward login results to doActivityResult, and
 * avatar upload events refresh the header.
 */
package com.quarolio.driverpartner.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.dangerousgoods.R;
import com.quarolio.dangerousgoods.safety.activity.AboutActivity;
import com.quarolio.dangerousgoods.safety.activity.BaseInfoActivity;
import com.quarolio.dangerousgoods.safety.activity.CertListActivity;
import com.quarolio.dangerousgoods.safety.activity.ChangePasswordVerifyActivity;
import com.quarolio.dangerousgoods.safety.activity.LessonPaymentActivity;
import com.quarolio.dangerousgoods.safety.activity.LoginActivity;
import com.quarolio.dangerousgoods.safety.activity.OnlineServiceActivity;
import com.quarolio.dangerousgoods.safety.activity.OrderManageActivity;
import com.quarolio.dangerousgoods.safety.activity.SelectOrganActivity;
import com.quarolio.dangerousgoods.safety.activity.UpdatePicActivity;
import com.quarolio.dangerousgoods.safety.activity.WebViewActivity;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.AppLocalConfig;
import com.quarolio.driverpartner.model.AppLocalSetting;
import com.quarolio.driverpartner.model.AppLocalTab;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.UploadFacePicSuccessEvent;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.util.PhotoUtils;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.gardevik.androidorm.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code for the login screen; the request is started on the host activity, so the
     * activity receives the result and must pass it to doActivityResult.
     */
    private static final int REQUEST_CODE_LOGIN = 151;
	private BoaoApplication instance = null;
	//私有配置文件名称
	private static final String SP_LOGINCONFIG = "etl_driverpartner_login_config";
	/**
	 * Supplies the header background name and the tab and tool lists; it is read in onCreateView
	 * before initView and initData use it.
	 */
	private AppLocalSetting m_Setting;
	/**
	 * Kept across view recreation so the same inflated tree, with its listeners already set, is
	 * returned again.
	 */
	private View mView;
	/**
	 * Prompt that checkLogin shows when a tab needs a logged-in user; it is built once in
	 * initView.
	 */
	private AlertDialog mLoginDialog;

	/**
	 * Executor taken from the application; getUserInfo runs its server lookup on it.
	 */
	ExecutorService mexecute;
	private ImageView mUserIcon;

	private TextView mUserName;

	/**
	 * Runs on the main thread and receives the result posted by getUserInfo's worker. A message
	 * left at what 0, when the lookup failed, matches no case and is dropped, as is any message that
	 * arrives after the fragment has left its activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) {
				return;
			}
			switch (msg.what){
				case 1: {
					doShowCertList();
					break;
				}
				case 2:{
					Toast.makeText(getActivity(), "请在【设置】-【上传照片】中完善信息", Toast.LENGTH_LONG).show();
					break;
				}
			}
		}
	};

	/**
	 * Snapshot of the global user info taken by getUserInfo; its phone number is the key for the
	 * server lookup.
	 */
	private UserInfo mUserInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflating only once lets a fragment returning from the back stack keep its view.
		// Removing it from its old parent below is required because a view can have only one
		// parent and the container adds it again.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_setting, container,false);
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		// m_Setting must be set here before initView and initData read it.
		instance = BoaoApplication.getInstance();
		//创建可管理线程池的对象
		mexecute = instance.getExecutorService();

		m_Setting = AppLocalConfig.getInstance().getSetting();

		//注册eventbus观察者
		EventBus.getDefault().register(this);

		initView();
		initData();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Asks the server for the current user by phone number. It sends what 1 when all five picture
	 * URLs pass GlobalInfo.isPicUrl, what 2 when any of them fails, and what 0 when the request
	 * itself fails. The handler then opens the certificate list or asks the user to upload photos.
	 */
	private void getUserInfo(){
		mUserInfo = GlobalInfo.getInstance().GetUserInfo();

		mexecute.execute(new Runnable() {
			@Override
			public void run() {
				// what stays 0 unless the lookup succeeds, so a failed request is still sent but
				// the handler ignores it.
				final Message message = new Message();
				CommonData userInfoByMobile = ServiceUtil.getUserInfoByMobile(mUserInfo.getPhoneNumber());
				if (userInfoByMobile.isSuccess()) {
					UserInfo userInfo = ServiceUtil.rntDataToUserInfo(userInfoByMobile.getRntData());

					if (GlobalInfo.isPicUrl(userInfo.getUrl()) &&
							GlobalInfo.isPicUrl(userInfo.getUrl1()) &&
							GlobalInfo.isPicUrl(userInfo.getUrl2()) &&
							GlobalInfo.isPicUrl(userInfo.getUrl3()) &&
							GlobalInfo.isPicUrl(userInfo.getUrl4())){
						message.what = 1;
					} else {
						message.what = 2;
					}
				}

				// Posted to the handler, which was created with no Looper argument and so runs on
				// the thread that built the fragment; views and toasts are touched only there.
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * Sets the header background from the drawable named in the setting, binds the login button,
	 * shows the current login state and builds the login prompt.
	 */
	private void initView(){

		Context context = getActivity();
		View userView = mView.findViewById(R.id.ll_user);
		// getIdentifier returns 0 when no drawable has that name, so the background is replaced
		// only when the name resolves.
		int idBG = context.getResources().getIdentifier(m_Setting.getBackgroundImage(), "drawable", context.getPackageName());
		if (idBG > 0) {
			userView.setBackground(PhotoUtils.loadDrawableFromResId(getResources(), idBG));
		}

		//登录或注册
		btn_login_register = mView.findViewById(R.id.btn_loginOR_register);
		btn_login_register.setOnClickListener(this);

		mUserIcon = mView.findViewById(R.id.iv_user_icon);
		mUserName = mView.findViewById(R.id.tv_user_name);

		// Called after the icon, name and button fields are bound, because loginResult writes to
		// all three.
		loginResult(GlobalInfo.getInstance().isLogin());

		mLoginDialog = new AlertDialog.Builder(getActivity())
				.setMessage("请先登录，再进行操作")
				.setTitle("提示")
				.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mLoginDialog.dismiss();
					}
				}).create();
	}

	private Button btn_login_register;

	/**
	 * Fills the default area and the tools area with tabs, four image buttons per row; height 0
	 * with weight 1 gives each row an equal share of the height. For example, six tabs start rows
	 * at index 0 and 4, so the first row holds four tabs and the second holds two.
	 */
	private void initData(){
		FragmentActivity activity = getActivity();

		LinearLayout.LayoutParams paramRows = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				0, 1);
		paramRows.resolveLayoutDirection(View.LAYOUT_DIRECTION_RTL);

		if (m_Setting != null) {
			LinearLayout layoutSettingDefault = (LinearLayout) mView.findViewById(R.id.layout_SettingDefault);
			// The view is reused when it is made again, so the rows added last time are dropped first.
			layoutSettingDefault.removeAllViews();

			List<AppLocalTab> tmpTabList = m_Setting.getTabs();
			LinearLayout layoutSetting_Default = null;
			for (int i = 0; i < tmpTabList.size(); i++) {
				AppLocalTab indexTab = tmpTabList.get(i);

				// A new row starts at index 0, 4, 8 and so on; the null check covers the first
				// pass.
				if (((i % 4) == 0) || (layoutSetting_Default == null)) {
					layoutSetting_Default = new LinearLayout(activity);
					layoutSettingDefault.addView(layoutSetting_Default, paramRows);
				}
				CreateTabs(layoutSetting_Default, indexTab);
			}
		}

		TextView tvTool = (TextView)mView.findViewById(R.id.tv_tool);
		LinearLayout layoutSettingExtend = (LinearLayout) mView.findViewById(R.id.layout_SettingExtend);
		// Cleared like the default area, so a rebuilt view does not stack duplicate tools.
		layoutSettingExtend.removeAllViews();
		List<AppLocalTab> listTools = m_Setting.getTools();
		// A null or empty tools list hides both the heading and its container.
		if (listTools != null && listTools.size() > 0) {
			tvTool.setVisibility(View.VISIBLE);
			layoutSettingExtend.setVisibility(View.VISIBLE);
			LinearLayout layoutLine = null;
			for (int i = 0; i < listTools.size(); i++) {
				AppLocalTab indexTab = listTools.get(i);

				if (layoutLine == null || (i % 4) == 0) {
					layoutLine = new LinearLayout(activity);
					layoutSettingExtend.addView(layoutLine, paramRows);
				}
				CreateTabs(layoutLine, indexTab);
			}
		} else {
			tvTool.setVisibility(View.GONE);
			layoutSettingExtend.setVisibility(View.GONE);
		}
	}

	/** 创建Tab标签控件 */
	private void CreateTabs(LinearLayout layout, AppLocalTab tab) {
		//单行布局高度按照父容器百分比计算
		LinearLayout.LayoutParams paramImg = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		paramImg.resolveLayoutDirection(View.LAYOUT_DIRECTION_LTR);

		Context context = getActivity();

		ImageView img = new ImageView(context);

		try {
			layout.addView(img, paramImg);

			// As with the header, an image name with no drawable gives 0, which leaves the image
			// empty but still clickable.
			int idBG = context.getResources().getIdentifier(tab.getImage(), "drawable", context.getPackageName());
			if (idBG > 0) {
				img.setImageResource(idBG);
				img.setScaleType(ImageView.ScaleType.CENTER);
			}
			// The tab is stored as the view's tag; onClick reads it back to choose the screen.
			img.setTag(tab);
			img.setOnClickListener(this);
		} catch (Exception ex) {
			System.out.print(ex.getMessage());
		}
	}

	/**
	 * Lets every tab through when the app kind is the safety kind. Otherwise an empty class name,
	 * "two_dimens", "share" and "about_us" skip the wait for GlobalInfo's configuration. Any other
	 * tab is blocked with a toast until configReady reports true.
	 */
	private boolean checkConfig(AppLocalTab tab) {
		String className = tab.getClassName();
		if (AppLocalConfig.getInstance().getApp().getAppKind() == AppLocalConfig.c_safety_app_kind) {
			return true;
		}
		if (StringUtil.isEmpty(className) || className.equals("two_dimens")|| className.equals("share") || className.equals("about_us")) {
			//二维码、订单和关于我们，直接通过
			return true;
		}

		boolean bCheckOk = GlobalInfo.getInstance().configReady();//验证配置是否完成

		if(!bCheckOk){

			Toast.makeText(getActivity().getApplicationContext(), "正在加载配置，请稍后...", Toast.LENGTH_SHORT).show();
		}
		return bCheckOk;
	}

	/**
	 * Lets tabs with no class name, "two_dimens" and "about_us" through without a session; all
	 * others need isLogin and show the login prompt when it is false. Unlike in checkConfig,
	 * "share" is not exempt here.
	 */
	private boolean checkLogin(AppLocalTab tab) {
		String className = tab.getClassName();

		if (StringUtil.isEmpty(className) || className.equals("two_dimens") || className.equals("about_us")) {
			//二维码和关于我们，直接通过
			return true;
		}

		boolean bCheckOk = GlobalInfo.getInstance().isLogin();//验证对象是否存在
		if(!bCheckOk){
			mLoginDialog.show();
		}
		return bCheckOk;
	}

	/**
	 * Returns null when nothing should be started: an empty or unknown class name, "share" with
	 * buying disabled, or "certification", which starts the user lookup and opens the list later
	 * from the handler.
	 */
	private Intent CreateActivityIntent(AppLocalTab tab) {
		String className = tab.getClassName();
		if (StringUtil.isEmpty(className)) {
			return null;
		}

		if (className.equals("base_info")) {
			//基础信息
			return new Intent(getActivity(), BaseInfoActivity.class);
		} else if (className.equals("modify_password")) {
			//修改密码
            String mobile = getActivity().getSharedPreferences(SP_LOGINCONFIG, Context.MODE_PRIVATE).getString("mobileText", "");
            // The phone number comes from the login preferences stored under SP_LOGINCONFIG, with
            // an empty string when none was saved.
            Intent intent = new Intent(getActivity(), ChangePasswordVerifyActivity.class);
            Bundle bundle = new Bundle();
			bundle.putString("mobile", mobile);
			intent.putExtras(bundle);
			return intent;
        } else if (className.equals("update_pic")) {
			//修改图片
			return new Intent(getActivity(), UpdatePicActivity.class);
		} else if (className.equals("selected_course")) {
			//选课
			return doGetSelectLesson();
		} else if (className.equals("share")) {
			//我的订单
			//判断是否可以购买
			if (Boolean.parseBoolean(GlobalInfo.getInstance().getCommonConfig().getIsShowBuyProduct())){
				return new Intent(getActivity(), OrderManageActivity.class);
			} else {
				// With the buy flag off, the toast is shown and control falls through to the final
				// null return.
				Toast.makeText(getActivity(), "不支持在线购买，请联系机构", Toast.LENGTH_SHORT).show();
			}
		} else if (className.equals("two_dimens")) {
			//在线客服
			return new Intent(getActivity(), OnlineServiceActivity.class);
		} else if (className.equals("certification")) {
			//在线认证
			getUserInfo();
		} else if (className.equals("about_us")) {
			//关于我们
			return new Intent(getActivity(), AboutActivity.class);
        } else if (className.equals("WebView") || className.equals("education") || className.equals("signin")) {
            //加载网页
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            Bundle bundle = new Bundle();
            // Web tabs pass their own configured url and title, with the agreement view turned
            // off.
            bundle.putString("url", tab.getUrl());
            bundle.putString("title", tab.getTitle());
            bundle.putBoolean("showagree", false);
            intent.putExtras(bundle);
            return intent;
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// The login button toggles: with a session it logs out, otherwise it starts LoginActivity.
		// Both actions are gated by the application's isCanUse flag.
		if(v.getId() == R.id.btn_loginOR_register){
			if(((BoaoApplication)getActivity().getApplication()).isCanUse()){
				if(GlobalInfo.getInstance().isLogin()){
					logOut();
				}else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					// Started on the activity, so the result reaches the activity's
					// onActivityResult, which must pass it on to doActivityResult.
					getActivity().startActivityForResult(intent, REQUEST_CODE_LOGIN);
				}

			}else{
				Toast.makeText(getActivity(),"请先更新到最新版本，然后再进行操作",Toast.LENGTH_SHORT).show();
			}
		} else if (v.getClass() == ImageView.class) {
			AppLocalTab tab = (AppLocalTab) v.getTag();
			if (tab != null) {
				// Login is checked first, so a logged-out user sees the login prompt rather than
				// the configuration toast.
				if (checkLogin(tab) && checkConfig(tab)) {
					Intent intent = CreateActivityIntent(tab);

					if (intent != null) {
						startActivity(intent);
					}
				}
			}
		}
	}


	/**
	 * Chooses the display name in order: the trimmed name, then realPhoneNumber, then the phone
	 * number. It returns an empty string when no user is stored.
	 */
	private String getUserName(){
		UserInfo userInfo = GlobalInfo.getInstance().GetUserInfo();
		if(userInfo==null) return "";
		if(!StringUtil.isEmpty(userInfo.getName())){
			return userInfo.getName().trim();
		}else if(!StringUtil.isEmpty(userInfo.realPhoneNumber)){
			return userInfo.realPhoneNumber;
		}else {
			return userInfo.getPhoneNumber();
		}
	}

	/**
	 * Handles results forwarded by the host activity: the login request and
	 * LoginActivity.CODE_START_STUDY both refresh the header, and other request codes are ignored.
	 */
	public void doActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

			case REQUEST_CODE_LOGIN:// 登陆
				// RESULT_CANCELED still counts as success, i.e. RESULT_OK, if login state was set
				// anyway.
				if (resultCode == Activity.RESULT_CANCELED && GlobalInfo.getInstance().isLogin()) {
					resultCode = Activity.RESULT_OK;
				}
				loginResult(resultCode == Activity.RESULT_OK);
				break;
			// On success this also shows a toast, which is skipped once the fragment is no longer
			// attached.
			case LoginActivity.CODE_START_STUDY:
				if (resultCode == Activity.RESULT_OK){
					loginResult(true);
					FragmentActivity activity = getActivity();
					if (activity != null) {
                        Toast.makeText(activity, "登录成功，可以开始学习了", Toast.LENGTH_SHORT).show();
                    }
				}
		        break;
			default:
			    break;
         }
	}

	/**
	 * When flag is true, shows the avatar, the name and the logout label; otherwise hides them and
	 * shows the login-or-register label. The early return covers calls made before initView has
	 * bound the views.
	 */
	public void loginResult(boolean flag){
		if(flag){
			if (mUserIcon == null) {
				return;
			}
			mUserIcon.setVisibility(View.VISIBLE);
			String imageUrl = GlobalInfo.getInstance().GetUserInfo().getUrl();
			// The default icon is set first so an old picture is not shown while the loader
			// fetches the URL; the same icon also covers loading, failure and an empty URL.
			mUserIcon.setImageResource(R.drawable.icon_user);
			ImageLoader.getInstance().displayImage(imageUrl, mUserIcon, new DisplayImageOptions
					.Builder()
					.showImageOnFail(R.drawable.icon_user)
					.showImageOnLoading(R.drawable.icon_user)
					.showImageForEmptyUri(R.drawable.icon_user)
					.cacheInMemory()
					.cacheOnDisc()
					.build());

			mUserName.setVisibility(View.VISIBLE);
			mUserName.setText(getUserName());
			btn_login_register.setText(R.string.logout);
		}else {
			mUserIcon.setVisibility(View.GONE);
			mUserName.setVisibility(View.GONE);
			mUserName.setText("");
			btn_login_register.setText(R.string.loginORregist);

		}
	}

	/**
	 * Clears the global user info, then resets the header to the logged-out state.
	 */
	private void logOut(){
		GlobalInfo.getInstance().clearInfo();
		loginResult(false);
	}

	/**
	 * Runs from the handler after a successful lookup. It stops with a toast unless the project's
	 * isOnLine flag parses as true; otherwise it hands the project and user to the certificate
	 * list.
	 */
	private void doShowCertList() {

		ProjectInfo project = GlobalInfo.getInstance().getProjectInfo();
		UserInfo userInfo = GlobalInfo.getInstance().GetUserInfo();

		if (!Boolean.parseBoolean(project.getIsOnLine())) {
			Toast.makeText(getActivity(), "本地区不支持在线学习", Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent = new Intent(getActivity(), CertListActivity.class);
		intent.putExtra("project", project);
		intent.putExtra("userInfo", userInfo);

		startActivity(intent);
	}

	/**
	 * Chooses the course-selection screen. It returns null with a toast when buying is off or the
	 * project is not online. A user with no city code gets SelectOrganActivity; otherwise it
	 * returns LessonPaymentActivity with user and project fields.
	 */
	private Intent doGetSelectLesson() {
		//判断是否可以购买
		if (Boolean.parseBoolean(GlobalInfo.getInstance().getCommonConfig().getIsShowBuyProduct())){
		} else {
			Toast.makeText(getActivity(), "不支持在线购买，请联系机构", Toast.LENGTH_SHORT).show();
			return null;
		}

		ProjectInfo project = GlobalInfo.getInstance().getProjectInfo();
		// Boolean.parseBoolean is true only for "true" in any letter case, so null or any other
		// text counts as offline.
		boolean isOnLine = Boolean.parseBoolean(project.getIsOnLine());

		if (!isOnLine) {
			Toast.makeText(getActivity(), "本地区不支持在线学习", Toast.LENGTH_SHORT).show();
			return null;
		}

		UserInfo userInfo = GlobalInfo.getInstance().GetUserInfo();

		if (StringUtil.isEmpty(userInfo.getCityCode())) {
			//无法获取 城市代码，跳转到选择机构

			Intent intent = new Intent(getActivity(), SelectOrganActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("mobile", userInfo.getPhoneNumber());
			intent.putExtras(bundle);
			return intent;
		} else {
			//已经知道 城市代码，跳转到 学习缴费页面

			Intent intent = new Intent(getActivity(), LessonPaymentActivity.class);
			Bundle bundle = new Bundle();
			// Also stores the phone number in the application-wide BoaoApplication.Mobile field
			// before the payment screen opens.
			BoaoApplication.Mobile = userInfo.getPhoneNumber();
			bundle.putString("mobile", userInfo.getPhoneNumber());
			bundle.putString("personId", userInfo.getPersonalId());
			bundle.putString("cityCode", userInfo.getCityCode());
			bundle.putString("projectId", project.getId());
			bundle.putString("workId", project.getWorkId());
			bundle.putString("PeriodStart", project.getCurPeriodStart());
			bundle.putString("AreaCode", project.getArea());
			bundle.putString("DeptCode", project.getDeptCode());

			intent.putExtras(bundle);
			return intent;
		}
	}

	/**
	 * 接收上传头像成功事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefreshHeader(UploadFacePicSuccessEvent event) {
		//上传成功
		if (mUserIcon == null) {
			return;
		}
		// Reloads the avatar and name after an upload, on the main thread as the subscription
		// requests; the null check above makes it do nothing before the views exist.
		String imageUrl = GlobalInfo.getInstance().GetUserInfo().getUrl();
		mUserIcon.setImageResource(R.drawable.icon_user);
		ImageLoader.getInstance().displayImage(imageUrl, mUserIcon, new DisplayImageOptions
				.Builder()
				.showImageOnFail(R.drawable.icon_user)
				.showImageOnLoading(R.drawable.icon_user)
				.showImageForEmptyUri(R.drawable.icon_user)
				.cacheInMemory()
				.cacheOnDisc()
				.build());

		mUserName.setText(getUserName());
	}

	/**
	 * 销毁
	 */
	@Override
	public void onDestroyView() {
		// Unregistering here matches the register in onCreateView, so the next view creation can
		// register again; EventBus rejects a subscriber that is already registered.
		super.onDestroyView();
		//解注册eventbus观察者
		EventBus.getDefault().unregister(this);
	}
}
