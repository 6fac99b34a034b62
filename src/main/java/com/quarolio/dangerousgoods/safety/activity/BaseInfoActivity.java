/*
 * Builds a list of profile rows from the configured base-info entries, fills each from the current
 * user or project object through reflective getters, and lets the user edit eligible rows. On
 * create it renders the rows, then fetches fresh user data on the shared executor; MessageHandler
 * swaps in the result and refreshes every row. Tapping a row opens a text editor, a list picker or
 * a date picker. Text and list edits return through onActivityResult, while dates go straight to
 * UpdateWorkType. Saves run on the executor and report to mSaveFastRegByAppHandler, which updates
 * the row's TextView and both the local and global model objects. mContentHash ties each display
 * field name to its value TextView, and all these paths share it.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.AppLocalBaseInfo;
import com.quarolio.driverpartner.model.AppLocalConfig;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.UploadFacePicSuccessEvent;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.gardevik.androidorm.utils.DateUtils;
import com.gardevik.androidorm.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;

public class BaseInfoActivity extends Activity implements OnClickListener {

	/**
	 * What-codes for MessageHandler: MSG_REQUESTUSERINFO carries a fetched UserInfo, and
	 * MSG_REQUESTUSERINFO_ERROR means the fetch failed.
	 */
	private static final int MSG_REQUESTUSERINFO = 300;
	private static final int MSG_REQUESTUSERINFO_ERROR = 301;
	/**
	 * Request codes for startActivityForResult; onActivityResult does not check them and routes by
	 * the returned Key instead.
	 */
	private static final int RC_STRING = 10;
	private static final int RC_LIST = 20;
	// 任务操作
	private ExecutorService mExecute;

	/**
	 * Local copies of the project and user models, read by getBaseInfoValue and written by
	 * setBaseInfoValue; MessageHandler replaces the user, and the project when a matching one is
	 * found.
	 */
	private ProjectInfo mProjectInfo;
	private UserInfo mUserInfo;
	/**
	 * Row definitions from the app config, in display order; findTab and RefreshUserInfo walk this
	 * list.
	 */
	private List<AppLocalBaseInfo> mBaseInfos;
	private ProgressDialog mProgressDialog;

	/**
	 * Static handler holding the activity only weakly, so a server reply that arrives late does
	 * not keep the activity strongly referenced.
	 */
	private MessageHandler mHandler = new MessageHandler(this);
	/** key,TextView键值对 */
	private Hashtable<String, TextView> mContentHash = new Hashtable<String, TextView>();

	private BoaoApplication instance = null;

	@Override
	protected void onCreate(Bundle bundle) {
		// Registers this activity in the application's activity list; onDestroy removes it again.
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(bundle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_base_info);
		
		instance = BoaoApplication.getInstance();
		mExecute = instance.getExecutorService();

		mUserInfo = GlobalInfo.getInstance().GetUserInfo();
		if (mUserInfo == null) {
			this.finish();
		}
		mProjectInfo = GlobalInfo.getInstance().getProjectInfo();

		ImageView back = (ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				BaseInfoActivity.this.finish();
			}
		});

		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_content);

		// One row per config entry, built from the values known now; RequestUserInfo later
		// refreshes them from the server.
		mBaseInfos = AppLocalConfig.getInstance().getSetting().getBaseInfos();
		for (int i = 0; i < mBaseInfos.size(); i++) {
			CreateTabs(layout, mBaseInfos.get(i));
		}

		// Created before RequestUserInfo because showProgressDialog ignores calls while the dialog
		// is null.
		mProgressDialog = ProgressDialog.createDialog(this);

		RequestUserInfo();
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 成 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Rounds half up: at density 2.0, 50dp gives 50*2+0.5=100.5, cast to 100; at density 1.5,
		// 1dp gives 1.5+0.5=2.0, cast to 2.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Adds one row for a config entry. Class name Spliter gives a bare 1dp separator. Any other
	 * entry gives a 50dp clickable row with the title on the left, the value on the right, an
	 * optional arrow and a bottom divider.
	 */
	private void CreateTabs(LinearLayout layout, AppLocalBaseInfo tab) {
		if (tab.getClassName().equals("Spliter")) {
			// 设置分隔栏
			LayoutParams params = new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, this.dip2px(this, 1));
			params.topMargin = this.dip2px(this, 20);
			TextView diver = new TextView(this);
			diver.setBackgroundColor(Color.parseColor("#DCDCDC"));
			layout.addView(diver, params);
			// Separator rows get no tag, no listener and no mContentHash entry.
			return;
		}
		LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, this.dip2px(this, 50));
		params.gravity = Gravity.CENTER_VERTICAL;

		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		// onClick recovers the config entry from this tag.
		relativeLayout.setTag(tab);
		relativeLayout.setOnClickListener(this);
		layout.addView(relativeLayout, params);

		RelativeLayout.LayoutParams relLt = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		relLt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relLt.addRule(RelativeLayout.CENTER_IN_PARENT);
		relLt.leftMargin = this.dip2px(this, 20);
		TextView textView = new TextView(this);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setText(tab.getTitle());
		textView.setTextColor(Color.parseColor("#000000"));
		textView.setTextSize(18);
		relativeLayout.addView(textView, relLt);

		RelativeLayout.LayoutParams relLt2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		relLt2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relLt2.addRule(RelativeLayout.CENTER_VERTICAL);
		relLt2.rightMargin = this.dip2px(this, 32);
		// The placeholder text is overwritten straight away by the value read below, even when
		// that value is empty.
		TextView contentView = new TextView(this);
		contentView.setText("暂无信息");
		contentView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
		contentView.setTextSize(tab.getFontSize());
		relativeLayout.addView(contentView, relLt2);

		String fieldName = tab.getDisplayFieldName();
		// Keyed by display field name; if two entries share a name, only the last row's view stays
		// reachable for refreshes and saves.
		this.mContentHash.put(fieldName, contentView);
		String value = this.getBaseInfoValue(tab);
		contentView.setText(value);

		// The arrow marks an editable row in one of two cases. Either the row has a save field
		// name and is not locked (ReadOnlyIfNoEmpty is off, or the current value is empty), or
		// both the global and per-row edit flags are set. Because && binds tighter than ||, the
		// flag pair forms one alternative. onClick applies similar checks.
		if ((!StringUtil.isEmpty(tab.getSaveFieldName()) && (!tab
				.getReadOnlyIfNoEmpty() || StringUtil.isEmpty(value)))
				|| GlobalInfo.getInstance().getCommonConfig().getIsEditUserInfo()
				&& tab.getIsEditUserInfo()) {
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params2.addRule(RelativeLayout.CENTER_VERTICAL);
			params2.rightMargin = this.dip2px(this, 18);
			ImageView image = new ImageView(this);
			try {
				// An error while adding the arrow is printed, and the row stays without it.
				relativeLayout.addView(image, params2);
				image.setImageResource(R.drawable.right_arrow);
			} catch (Exception out) {
				System.out.print(out.getMessage());
			}
		}

		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, this.dip2px(this, 1));
		params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		TextView diver = new TextView(this);
		diver.setBackgroundColor(Color.parseColor("#DCDCDC"));
		relativeLayout.addView(diver, params3);

		// The Address row is still built and registered in mContentHash, but it is hidden when
		// getIsExistNativePlace is false.
		if (fieldName.equals("Address")){
			if (!GlobalInfo.getInstance().getCommonConfig().getIsExistNativePlace()) {
				relativeLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Writes value through a reflective setKey(String) on both the local and the GlobalInfo model.
	 * dataSource 0 picks the user and 1 picks the project; other values do nothing. For example,
	 * key Name with source 0 calls setName on both user objects. A missing setter prints a stack
	 * trace and changes nothing.
	 */
	private void setBaseInfoValue(int dataSource, String key, String value) {
		Object dataObj = null, dataObj_Global = null;
		switch (dataSource) {
		case 0:
			dataObj = mUserInfo;
			dataObj_Global = GlobalInfo.getInstance().GetUserInfo();
			break;
		case 1:
			dataObj = mProjectInfo;
			dataObj_Global = GlobalInfo.getInstance().getProjectInfo();
			break;
		}
		if (dataObj == null)
			return;
		Method method = null;
		try {
			Class[] cls = { String.class };
			method = dataObj.getClass().getMethod("set" + key, cls);
			if (method != null) {
				// The local object is set first; if that invoke throws, the global copy is left
				// unchanged.
				method.invoke(dataObj, new String(value));
				method.invoke(dataObj_Global, new String(value));
			}
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads a value through a reflective getKey() on the user (0) or project (1) object. Any other
	 * source, a null object or a missing getter yields an empty string. A getter returning null
	 * passes null on to the caller.
	 */
	private String getBaseInfoValue(int dataSource, String key) {
		Object dataObj = null;
		String rnt = "";
		switch (dataSource) {
		case 0:
			dataObj = mUserInfo;
			break;
		case 1:
			dataObj = mProjectInfo;
			break;
		}
		if (dataObj == null)
			return "";
		Method method = null;
		try {
			method = dataObj.getClass().getMethod("get" + key, new Class[0]);
			if (method != null)
				rnt = (String) method.invoke(dataObj);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		return rnt;
	}

	/**
	 * Resolves a row's displayed text: empty when the row has no display field, else the trimmed
	 * getter result, with null becoming empty. When DateType is 1, StringUtil.formatDate reformats
	 * it.
	 */
	private String getBaseInfoValue(AppLocalBaseInfo info) {
		if (StringUtil.isEmpty(info.getDisplayFieldName())) {
			return "";
		}
		String value = "";
		String raw = getBaseInfoValue(info.getInfoType(),
				info.getDisplayFieldName());
		if (raw != null) {
			value = raw.trim();
		}
		if(info.getDateType() == 1){//<DateType>1</DateType>表示是日期类型
			value = StringUtil.formatDate(value);
		}
		return value;
	}

	/**
	 * Re-reads one row's value into its TextView, skipping rows without a display field name.
	 */
	private void RefreshBaseInfo(AppLocalBaseInfo info) {
		if (StringUtil.isEmpty(info.getDisplayFieldName())) {
			return;
		}
		TextView text = this.mContentHash.get(info.getDisplayFieldName());
		text.setText(getBaseInfoValue(info));
	}

	@Override
	public void onClick(View view) {
		// Only the generated row layouts are handled; the exact class comparison excludes
		// subclasses of RelativeLayout.
		if (view.getClass() == RelativeLayout.class) {
			AppLocalBaseInfo tab = (AppLocalBaseInfo) view.getTag();
			if (tab == null)
				return;
			// The text currently shown is the value tested for emptiness and handed to the
			// editors.
			String value = mContentHash.get(tab.getDisplayFieldName())
					.getText().toString();

			// With both edit flags on, every row is editable except RealPhoneNumber, and
			// PersonalId once it holds a value; those two show a toast. Otherwise a row needs a
			// save field name and, when ReadOnlyIfNoEmpty is set, an empty value.
			if (GlobalInfo.getInstance().getCommonConfig().getIsEditUserInfo()
					&& tab.getIsEditUserInfo()) {
				if (tab.getDisplayFieldName().equals("RealPhoneNumber") || (tab.getDisplayFieldName().equals("PersonalId") && !StringUtil.isEmpty(value))) {
					Toast.makeText(this, "请联系客服中心进行修改",
							Toast.LENGTH_SHORT).show();
					return;
				}

			} else {
				if (StringUtil.isEmpty(tab.getSaveFieldName())) {
					return;
				}
				if (tab.getReadOnlyIfNoEmpty()) {
					if (!StringUtil.isEmpty(value)) {
						return;
					}
				}
			}

			// Until the user has a personal id, only the PersonalId row may be edited.
			// CheckPersonId runs first, so its toast also appears when tapping the PersonalId row,
			// which then still opens.
			if (!CheckPersonId() && !tab.getSaveFieldName().equals("PersonalId")) {
				return;
			}

			String className = tab.getClassName();
			if (className.equals("String")) {
				Intent intent = new Intent(BaseInfoActivity.this,
						ChangeUserInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("Title", "修改" + tab.getTitle());
				bundle.putString("Key", tab.getDisplayFieldName());
				bundle.putString("Value", value);
				// InfoType is passed as a string, e.g. 1 becomes "1".
				bundle.putString("type", tab.getInfoType()+"");
				bundle.putString("WorkId", mProjectInfo.getWorkId());
				bundle.putString("num", mUserInfo.getPhoneNumber());
				intent.putExtras(bundle);
				this.startActivityForResult(intent, RC_STRING);
			} else if (className.equals("List")) {
				List<String> list = new ArrayList<String>();
				String tlist = tab.getList();
				// Options come from the entry's list string split on ';', e.g. "A;B;C" gives three
				// items.
				String[] ss = tlist.split(";");
				for (int i = 0; i < ss.length; i++) {
					list.add(ss[i]);
				}

				Intent intent = new Intent(BaseInfoActivity.this,
						ListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("Title", "修改" + tab.getTitle());
				bundle.putString("Key", tab.getDisplayFieldName());
				bundle.putString("Value", value);
				bundle.putSerializable("ItemList", (Serializable) list);
				intent.putExtras(bundle);
				BaseInfoActivity.this.startActivityForResult(intent, RC_LIST);
			} else if (className.equals("Date")) {
				DatePickFragment datePicker = DatePickFragment.newInstances(
						this, tab.getDisplayFieldName());
				// The picker opens on the date currently shown. Month is zero-based for
				// DatePickerDialog, so "05" becomes 4.
				Date date = StringUtil.str2Date(value);
				Bundle bundle = new Bundle();
				bundle.putInt("year",
						Integer.parseInt(new SimpleDateFormat("yyyy")
								.format(date)));
				bundle.putInt("month",
						Integer.parseInt(new SimpleDateFormat("MM")
								.format(date)) - 1);
				bundle.putInt("day",
						Integer.parseInt(new SimpleDateFormat("dd")
								.format(date)));
				datePicker.setArguments(bundle);

				datePicker.show(BaseInfoActivity.this.getFragmentManager(),
						tab.getDisplayFieldName());
			}
		}
	}

	/**
	 * Linear search by display field name; returns the first match, or null when nothing matches.
	 */
	private AppLocalBaseInfo findTab(String key) {
		AppLocalBaseInfo tab = null;
		for (int i = 0; i < mBaseInfos.size(); i++) {
			tab = mBaseInfos.get(i);
			if (key.equals(tab.getDisplayFieldName())) {
				return tab;
			}
		}
		return null;
	}

	/**
	 * Saves a user-level field (InfoType 0) on the executor, keyed by phone number and save field
	 * name. The reply reaches mSaveFastRegByAppHandler either with what 1 and the value, or with
	 * what 0 and an error message.
	 */
	private void SaveFastRegByApp(String key, final String value) {
		this.showProgressDialog(true);
		final AppLocalBaseInfo tab = this.findTab(key);
		if (tab == null)
			return;
		this.mExecute.execute(new Runnable() {

			@Override
			public void run() {
				Message message = new Message();
				message.obj = tab;
				Bundle bundle = new Bundle();
				CommonData data = ServiceUtil.saveFastRegByApp(
						mUserInfo.getPhoneNumber(), tab.getSaveFieldName(),
						value);
				if (data.isSuccess()) {
					// Success needs both a successful call and rntData equal to "true";
					// Boolean.parseBoolean ignores case and gives false for anything else.
					boolean rnt = Boolean.parseBoolean(data.getRntData());
					if (rnt) {
						message.what = 1;
						bundle.putString("Value", value);
					} else {
						message.what = 0;
						bundle.putString("Msg", "修改" + tab.getTitle()
								+ "失败,请稍后重试:" + data.getMsg());
					}
				} else {
					message.what = 0;
					bundle.putString("Msg", "请求修改" + tab.getTitle()
							+ "失败,请稍后重试");
				}
				message.setData(bundle);
				mSaveFastRegByAppHandler.sendMessage(message);
			}
		});
	}

	/**
	 * Bound to the looper of the thread that constructs the activity. It applies a confirmed value
	 * to the row and to both model copies, or shows the error message in the custom toast.
	 */
	private Handler mSaveFastRegByAppHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			showProgressDialog(false);
			AppLocalBaseInfo tab = (AppLocalBaseInfo) msg.obj;
			if (msg.what == 1) {
				TextView text = mContentHash.get(tab.getDisplayFieldName());
				Bundle bundle = msg.getData();
				String value = bundle.getString("Value");
				text.setText(value);
				setBaseInfoValue(tab.getInfoType(), tab.getDisplayFieldName(),
						value);
				// A saved name is announced; setBaseInfoValue has written it to GlobalInfo.
				if (TextUtils.equals(tab.getDisplayFieldName(), "Name")) {
					EventBus.getDefault().post(new UploadFacePicSuccessEvent());
				}
			} else {
				Bundle bundle = msg.getData();
				changeToast(bundle.getString("Msg"));
			}
		}
	};

	/**
	 * Saves a project-level field (InfoType 1, and dates from the picker) by sending phone, work
	 * id, key and value joined with commas, as "p,w,k,v". Replies share mSaveFastRegByAppHandler
	 * with SaveFastRegByApp.
	 */
	private void UpdateWorkType(String key, final String value) {
		this.showProgressDialog(true);
		final AppLocalBaseInfo tab = this.findTab(key);
		if (tab == null)
			return;
		final String k = key;
		this.mExecute.execute(new Runnable() {

			@Override
			public void run() {
				Message message = new Message();
				message.obj = tab;
				Bundle bundle = new Bundle();
				String[] args = { mUserInfo.getPhoneNumber(),
						mProjectInfo.getWorkId(), k, value };
				CommonData data = ServiceUtil.updateWorkType(String.format(
						"%s,%s,%s,%s", (Object[]) args));
				if (data.isSuccess()) {
					boolean rnt = Boolean.parseBoolean(data.getRntData());
					if (rnt) {
						message.what = 1;
						bundle.putString("Value", value);
					} else {
						message.what = 0;
						bundle.putString("Msg", "修改" + tab.getTitle()
								+ "失败,请稍后重试:" + data.getMsg());
					}
				} else {
					message.what = 0;
					bundle.putString("Msg", "请求修改" + tab.getTitle()
							+ "失败,请稍后重试");
				}
				message.setData(bundle);
				mSaveFastRegByAppHandler.sendMessage(message);
			}
		});
	}

	@Override
	public void onDestroy() {
		BoaoApplication.getInstance().getActivityList().remove(this);
		// With the dialog dismissed and nulled, showProgressDialog does nothing for replies that
		// arrive after the screen is gone.
		showProgressDialog(false);
		mProgressDialog = null;
		instance = null;
		mExecute = null;
		super.onDestroy();
	}

	/**
	 * Fetches the user by phone number off the main thread. On success the raw data is converted
	 * to a UserInfo and posted as MSG_REQUESTUSERINFO; otherwise MSG_REQUESTUSERINFO_ERROR is
	 * posted.
	 */
	private void RequestUserInfo() {
		if (mUserInfo == null)
			return;

		showProgressDialog(true);
		mExecute.execute(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = MSG_REQUESTUSERINFO;
				CommonData data = ServiceUtil.getUserInfoByMobile(mUserInfo
						.getPhoneNumber());
				if (data.isSuccess()) {
					message.obj = ServiceUtil.rntDataToUserInfo(data
							.getRntData());
				} else {
					message.what = MSG_REQUESTUSERINFO_ERROR;
				}
				mHandler.sendMessage(message);
			}
		});
	}

	/**
	 * Refreshes every configured row from the current mUserInfo and mProjectInfo.
	 */
	private void RefreshUserInfo() {
		AppLocalBaseInfo tab = null;
		for (int i = 0; i < mBaseInfos.size(); i++) {
			tab = mBaseInfos.get(i);
			RefreshBaseInfo(tab);
		}
	}

	private static class MessageHandler extends Handler {
		private WeakReference<BaseInfoActivity> wRefActivity;

		public MessageHandler(BaseInfoActivity activity) {
			this.wRefActivity = new WeakReference<BaseInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseInfoActivity activity = wRefActivity.get();
			if (activity == null)
				return;
			activity.showProgressDialog(false);
			switch (msg.what) {
			case MSG_REQUESTUSERINFO:
				// The fetched object replaces the local user. Its own phone number is kept in
				// realPhoneNumber, while phoneNumber is reset to the logged-in user's value from
				// GlobalInfo.
				activity.mUserInfo = (UserInfo) msg.obj;
				activity.mUserInfo.realPhoneNumber=activity.mUserInfo.getPhoneNumber();
				activity.mUserInfo.setPhoneNumber((GlobalInfo.getInstance().GetUserInfo().getPhoneNumber()));
				List<ProjectInfo> list = activity.mUserInfo
						.getProjectInfoList();
				// Selects the project whose id equals GlobalInfo's current project id; with no
				// match, the previous mProjectInfo stays.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getId()
							.equals(GlobalInfo.getInstance().getProjectId().toString())) {
						activity.mProjectInfo = list.get(i);
						break;
					}
				}
				// Rows are refreshed only after both objects are swapped in, and the event is
				// posted afterwards.
				activity.RefreshUserInfo();
				EventBus.getDefault().post(new UploadFacePicSuccessEvent());
				break;
			case MSG_REQUESTUSERINFO_ERROR:
				activity.changeToast("获取用户信息失败，请返回重试");
				break;
			}
		}
	}

	/**
	 * Returns true when the local user has a personal id; otherwise shows a toast and returns
	 * false.
	 */
	private boolean CheckPersonId() {
		if (StringUtil.isEmpty(mUserInfo.getPersonalId())) {
			Toast.makeText(this, "请先修改身份证，再修改其它信息", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}

	/**
	 * Shows the dialog only if it is not already showing, and hiding always dismisses it. Does
	 * nothing once onDestroy has nulled the dialog.
	 */
	private void showProgressDialog(boolean bShow) {
		if (mProgressDialog == null)
			return;
		if (bShow) {
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		} else {
			mProgressDialog.dismiss();
		}
	}

	public static class DatePickFragment extends DialogFragment {
		/**
		 * Target activity and key live in static fields, so each newInstances call overwrites them
		 * for any picker still open. The date goes to the activity the picker is attached to, which
		 * is a new one after the screen is recreated.
		 */
		private static WeakReference<BaseInfoActivity> wRefActivity;

		private static String mKey;

		/**
		 * Sets the shared static key before returning the fragment. onCreateDialog reads year,
		 * month and day from the arguments the caller sets afterwards.
		 */
		public static DatePickFragment newInstances(BaseInfoActivity activity,
				String key) {
			DatePickFragment fragment = new DatePickFragment();
			wRefActivity = new WeakReference<BaseInfoActivity>(activity);
			mKey = key;
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(final Bundle savedInstanceState) {
			return new DatePickerDialog(this.getActivity(),
					new OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// 判断设置的时间
							if (DateUtils.isAfterToday(year, monthOfYear,
									dayOfMonth)) {
								Toast.makeText(DatePickFragment.this
										.getActivity(), "设置时间必须在今天之前（包括今天）", Toast.LENGTH_SHORT).show();
							} else {
								// The target is the hosting activity, not the weak reference
								// stored by newInstances.
								BaseInfoActivity activity = (BaseInfoActivity) DatePickFragment.this.getActivity();
								activity.UpdateWorkType(mKey,
										String.format("%d-%02d-%02d", year,
												monthOfYear + 1, dayOfMonth));
							}
						}
					}, getArguments().getInt("year"),
					getArguments().getInt("month"),
					getArguments().getInt("day"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled. The returned Key picks the row, and its InfoType
		// picks the save: 0 goes to SaveFastRegByApp, 1 to UpdateWorkType.
		if (resultCode == Activity.RESULT_OK) {
			Bundle extras = data.getExtras();
			String key = extras.getString("Key");
			AppLocalBaseInfo tab = findTab(key);
			if (tab.getInfoType() == 0) {
				SaveFastRegByApp(key, extras.getString("Value"));
			} else if (tab.getInfoType() == 1) {
				UpdateWorkType(key, extras.getString("Value"));
			}
		}
	}

	/**
	 * Inflates the custom toast layout and shows it for the long duration at bottom center, offset
	 * 12 px horizontally and 180 px vertically.
	 */
	public void changeToast(String text_tip) {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.custom_toast, null);

		TextView textView = (TextView) view.findViewById(R.id.tx_toast);

		textView.setText(text_tip);
		Toast toast = new Toast(getApplicationContext());

		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 12, 180);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);

		toast.show();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports resume and pause to the analytics agent, in matching pairs.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
