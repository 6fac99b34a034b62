/*
 * Shows the courses of one order in one of two modes, chosen by the "operatortype" extra: mode 1
 * lets the user select or drop courses under two tabs, and mode 2 lists the taken courses for
 * study. A load runs on the application's shared executor. It calls GetListByCourseHour and then
 * GetListByCourseBox, stores the hours and the full list in fields, and reports to
 * mCourseCenterHandler on the main thread. The handler filters the full list by the status set in
 * mCurrentStatus into mCurrentCourseList, which CourseBoxAdapter renders. Pressing a status button
 * posts SetSelCourse, and on success the handler runs a full reload so that hours and list stay
 * consistent.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.CourseBoxInfo;
import com.quarolio.driverpartner.model.OrderInfo;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.gardevik.androidorm.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class CourseCenterActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered in the application's activity list before anything else, and removed again in
		// onDestroy.
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle extras = getIntent().getExtras();
		// Without extras both types stay 0, so InitView's switch takes the default branch: no
		// title is set, nothing is loaded and the list stays empty.
		if (extras != null) {
			mEduType = extras.getInt("edutype");
			mOperatorType = extras.getInt("operatortype");
		}

		// The launching screen hands the order over through GlobalInfo; clearing it right away
		// keeps a later screen from picking up this stale order. A recreated screen takes it back
		// from its saved state.
		mOrderInfo = savedInstanceState != null ? (OrderInfo) savedInstanceState.getSerializable("orderinfo")
				: (OrderInfo) GlobalInfo.getInstance().getParam();
		GlobalInfo.getInstance().setParam(null);
		setContentView(R.layout.course_center);
		// Created before InitView because the adapter's getCount reads this list as soon as it is
		// attached to the ListView, and a tab's listener filters the full list before any is loaded.
		mCurrentCourseList = new ArrayList<CourseBoxInfo>();
		mAllCourseList = new ArrayList<CourseBoxInfo>();
		InitView();
	}

	/**
	 * The order is saved here because the GlobalInfo hand-off is cleared in onCreate and cannot
	 * supply it again when the screen is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("orderinfo", mOrderInfo);
	}

	@Override
	public void onDestroy() {
		// Undoes the registration from onCreate and closes a dialog that a running load may have
		// left open. The dismiss works only because showProgressDialog is called before
		// mProgressDialog is set to null.
		BoaoApplication.getInstance().getActivityList().remove(this);
		showProgressDialog(false);
		mProgressDialog = null;
		mBoaoIntance = null;
		mExecutorService = null;
		super.onDestroy();
	}

	//显示进度条
	private void showProgressDialog(boolean isShow) {
		// The field is null only before InitView or after onDestroy, when there is no dialog to
		// show or hide.
		if (mProgressDialog == null) {
			return;
		}
		if (isShow) {
			mProgressDialog.show();
		}
		else {
			mProgressDialog.dismiss();
		}
	}

	/**
	 **********************************************************************
	 * @功能描述:
	 * 初始化界面、页面数据
	 */
	private void InitView() {

		// The executor and the dialog fetched here are needed by every later load and status
		// update, so InitView must run before any of them.
		mBoaoIntance = BoaoApplication.getInstance();
		mExecutorService = mBoaoIntance.getExecutorService();
		mProgressDialog = ProgressDialog.createDialog(this);
		mOperateArea = (RadioGroup) findViewById(R.id.rg_course_operator);
		mCourseTotal = (TextView) findViewById(R.id.tv_course_total);
		mNoSelected = (RadioButton) findViewById(R.id.rb_course_no_sel);
		mSelected = (RadioButton) findViewById(R.id.rb_course_selected);
		// The first tab shows only status 1 and the second shows statuses 2, 3 and 4. Either tab
		// only refilters the list already held and makes no server call.
		mNoSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					//未选课程
					doRefreshCurrent(1);
				}
			}
		});
		mSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					//已选课程
					doRefreshCurrent(2, 3, 4);
				}
			}
		});
		mTitle = (TextView) findViewById(R.id.course_center_title);
		mListView = (ListView) findViewById(R.id.lv_course);
		mAdapter = new CourseBoxAdapter(this);
		mListView.setAdapter(mAdapter);
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only values 1 and 2 start a load. Any other value leaves the screen empty and untitled.
		switch (mOperatorType) {
		case OPERATORTYPE_SELECT:
			mTitle.setText("选课中心");
			mNoSelected.setVisibility(View.VISIBLE);
			mSelected.setVisibility(View.VISIBLE);
			mOperateArea.setVisibility(View.VISIBLE);
			mCourseTotal.setVisibility(View.VISIBLE);	
			// If this changes the check state, the tab's listener runs and filters the still-empty
			// list by status 1. The load below then sets the same filter.
			mNoSelected.setChecked(true);
			doGetListByCourseBox(1);
			break;
		case OPERATORTYPE_STUDY:
			mTitle.setText("学习中心");
			mNoSelected.setVisibility(View.GONE);
			mSelected.setVisibility(View.GONE);
			mOperateArea.setVisibility(View.GONE);
			mCourseTotal.setVisibility(View.GONE);
			// Study mode has no tabs, so its filter stays at statuses 2, 3 and 4 for as long as
			// the screen lives.
			doGetListByCourseBox(2, 3, 4);
			break;
		default:
			break;
		}
	}

	/**
	 **********************************************************************
	 * @功能描述:
	 * 转换url
	 *
	 * @参数: @param url
	 * @参数: @return
	 */
	private String urlConvert(String url) {
		// Null or empty input gives an empty string. The image options show the same placeholder
		// for an empty URI as for loading and for failure.
		if (StringUtil.isEmpty(url)) {
			return "";
		}
		// Spaces are escaped before the URL is adjusted, so "img/a b.png" becomes "img/a%20b.png".
		return GlobalInfo.adjustImageURL(url.replaceAll(" ", "%20"));
	}

	/**
	 **********************************************************************
	 * @功能描述:
	 * 刷新课时显示
	 */
	private void refreshCourseHour() {
		// The server sends three values: bought, selected and available hours. Any other count
		// leaves the label unchanged. For {10, 4, 6} the label reads bought 10, selected 4,
		// available 6.
		if (mCourseHour == null || mCourseHour.length != 3) {
			return;
		}
		mCourseTotal.setText(String.format("已买课时：%d，已选课时：%d，可选课时：%d",
				mCourseHour[0],mCourseHour[1],mCourseHour[2]));
	}

	/**
	 **********************************************************************
	 * @功能描述: 提交课程选课状态，并更新当前列表中该课程的状态
	 * 
	 * @参数: @param courseInfo
	 * @参数: @param currentStatus
	 */
	private void doUpdateCourseBoxInfoStatus(final CourseBoxInfo courseInfo,
			final int currentStatus) {
		// The dialog stays up until the handler gets the result. Success is reported as what 2 and
		// failure as what 0, with the server message in obj either way.
		showProgressDialog(true);
		mExecutorService.execute(new Runnable() {
			@Override
			public void run() {
				Message message = mCourseCenterHandler.obtainMessage();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("edutype", mEduType); // 课程类型
				map.put("courseboxid", courseInfo.getId());
				// isselect is true exactly when the new status is 2 (selected).
				map.put("isselect", currentStatus == 2);
				// Needs mOrderInfo to be set. Besides the order id, the request carries the edu
				// type and the course id.
				map.put("orderid", mOrderInfo.getId());
				CommonData commonData = ServiceUtil.call("SetSelCourse", map);
				if (commonData.isSuccess()) {
					message.obj = commonData.getMsg();
					message.what = 2;
				} else {
					message.what = 0;
					message.obj = commonData.getMsg();
				}
				// Only a status the server accepted is kept. The entries are the same objects held
				// in mAllCourseList, so this change also shows up when the handler refilters from
				// the full list.
				for (int i = 0; i < mCurrentCourseList.size(); i++) {
					CourseBoxInfo courseBoxInfo = mCurrentCourseList.get(i);
					if (message.what == 2 && courseBoxInfo.getId() == courseInfo.getId()) {
						courseBoxInfo.setStatus(currentStatus);
						break;
					}
				}
				mCourseCenterHandler.sendMessage(message);
			}
		});
	}
	/**
	 * Runs on the main thread and handles three codes: 0 for a failed call, 1 for a finished load,
	 * and 2 for a selection change the server accepted. Code 0 only closes the dialog, and its
	 * message is not shown.
	 */
	private Handler mCourseCenterHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			showProgressDialog(false);
			// A changed selection changes the hours, so they are loaded again with the list.
			if (msg.what == 2) {
				doGetListByCourseBox(mCurrentStatus);
				return;
			}
			// At this point only code 1 remains.
			if (msg.what > 0) {
				// An empty full list stops here, so the hours label and the filtered list keep
				// what they showed before.
				if (mAllCourseList.size() == 0) {
					Toast.makeText(CourseCenterActivity.this, "没有课程可以选择学习",
							Toast.LENGTH_SHORT).show();
					return;
				}
				refreshCourseHour();
				// Called without arguments, so the filter set by the current tab or mode is
				// reused.
				doRefreshCurrent();
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 **********************************************************************
	 * @功能描述:刷新当前显示课程状态
	 * 
	 * @参数: @param status
	 * 
	 * @返回值: void
	 */
	private void doRefreshCurrent(int... status) {
		// With no arguments the earlier filter is kept, so mCurrentStatus must already be set, as
		// InitView and doGetListByCourseBox ensure.
		if (status.length >0){
			mCurrentStatus = status;
		}
		// A new list replaces the old one instead of clearing it. Each course is kept at most once
		// if its status matches any value in the filter; for example, filter {2, 3, 4} keeps
		// courses with status 2 or 4 and drops status 1.
		mCurrentCourseList = new ArrayList<CourseBoxInfo>();
		for (int i = 0; i < mAllCourseList.size(); i++) {
			CourseBoxInfo courseBoxInfo = mAllCourseList.get(i);
			for (int j = 0; j < mCurrentStatus.length; j++) {
				if (courseBoxInfo.getStatus() == mCurrentStatus[j]){
					mCurrentCourseList.add(courseBoxInfo);
					break;
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 **********************************************************************
	 * @功能描述:
	 * 获取课时信息和课程列表
	 *
	 * @参数: @param status
	 *
	 * @返回值: void
	 */
	private void doGetListByCourseBox(final int... status) {
		// The filter is set before the background work starts, so the handler refilters with the
		// statuses requested here.
		showProgressDialog(true);
		mCurrentStatus = status;
		mExecutorService.execute(new Runnable() {
			@Override
			public void run() {
				Message message = mCourseCenterHandler.obtainMessage();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("edutype", mEduType); // 课程类型
				map.put("userid", mOrderInfo.getUserId());
				map.put("orderid", mOrderInfo.getId());
				// The course-box request runs only if the hours request succeeds. It reuses the
				// same map with more keys added.
				CommonData commonData = ServiceUtil.call("GetListByCourseHour", map);
				if (commonData.isSuccess()){
					mCourseHour = ServiceUtil.rntDataToCourseHour(commonData.getRntData());
					map.put("status", 0); // 课程状态
					map.put("professionid", 0);
					map.put("orderno", mOrderInfo.getOrderNo());
					map.put("level",mOrderInfo.getLevel());
					CommonData commonData2 = ServiceUtil.call("GetListByCourseBox", map);
					if (commonData2.isSuccess()){
						// The whole list is replaced. Filtering down to the visible tab happens
						// later, in the handler.
						mAllCourseList = ServiceUtil.rntDataToCourseBoxInfos(commonData2.getRntData());
						message.what = 1;
					}
					else{
						message.what = 0;
						message.obj = commonData2.getMsg();
					}
					// Each path sends exactly one message, and that message is what closes the
					// progress dialog.
					mCourseCenterHandler.sendMessage(message);
				}
				else{
					message.what = 0;
					message.obj = commonData.getMsg();
					mCourseCenterHandler.sendMessage(message);
				}
			}
		});
	}


	/**
	 * Renders mCurrentCourseList and handles the clicks of every row itself, reading the course
	 * from the clicked view's tag.
	 */
	public class CourseBoxAdapter extends BaseAdapter implements android.view.View.OnClickListener {
		/**
		 * These match the first tab's status and the status a selected course takes. Only these
		 * two can be toggled, so a course with status 3 or 4 ignores button presses.
		 */
		private final int COURSESTATUS_NO_SELECT = 1;
		private final int COURSESTATUS_SELECTED  = 2;
		private LayoutInflater mInflater;

		public CourseBoxAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return mCurrentCourseList.size();
		}
		@Override
		public Object getItem(int position) {
			return mCurrentCourseList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CourseBoxViewHolder holder;
			// Rows are recycled, so the child views are looked up once per inflated row and cached
			// in the row's tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_course_center,
						null);
				holder = new CourseBoxViewHolder();
				holder.tvCourseTitle = (TextView) convertView
						.findViewById(R.id.tv_couse_title);
				holder.tvCourseTime = (TextView) convertView
						.findViewById(R.id.tv_couse_time);
				holder.ivCoursePerview = (ImageView) convertView
						.findViewById(R.id.iv_course_perview);
				holder.btnStatus = (Button) convertView
						.findViewById(R.id.btn_couse_status);
				convertView.setTag(holder);
			} else {								
				holder = (CourseBoxViewHolder) convertView.getTag();
			}
			CourseBoxInfo courseBoxInfo = mCurrentCourseList.get(position);
			// Tags and listeners are set again on every bind, because a reused row may have shown
			// another course.
			holder.ivCoursePerview.setTag(courseBoxInfo);
			holder.ivCoursePerview.setOnClickListener(this);
			holder.btnStatus.setOnClickListener(this);
			holder.btnStatus.setTag(courseBoxInfo);
			holder.updateCoursCenterItem(courseBoxInfo);
			return convertView;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// In either mode, the image opens the course detail. The course is handed over through
			// GlobalInfo, and the types and order id go as extras.
			case R.id.iv_course_perview:
				CourseBoxInfo courseinfo = (CourseBoxInfo) v
						.getTag();
				GlobalInfo.getInstance().setParam(courseinfo);
				Intent intent = new Intent(CourseCenterActivity.this,
						CourseBoxActivity.class);
            	Bundle bundle = new Bundle();
				bundle.putInt("edutype", mEduType);
				bundle.putInt("operatortype", mOperatorType);
				bundle.putInt("orderid", mOrderInfo.getId());
            	intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.btn_couse_status:
				// Selecting or dropping is allowed only in select mode. In study mode the button
				// does nothing.
				if (mOperatorType != OPERATORTYPE_SELECT){
					break;
				}
				courseinfo = (CourseBoxInfo) v.getTag();
				// Status 1 is sent as 2 and status 2 as 1. The list changes only after the server
				// accepts.
				if (COURSESTATUS_NO_SELECT == courseinfo.getStatus()) {
					doUpdateCourseBoxInfoStatus(courseinfo, COURSESTATUS_SELECTED);
				}
				else if (COURSESTATUS_SELECTED == courseinfo.getStatus()) {
					doUpdateCourseBoxInfoStatus(courseinfo, COURSESTATUS_NO_SELECT);
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 **********************************************************************
	 * 用于提好管理界面，每条信息栏里的显示
	 */
	public final class CourseBoxViewHolder {

		public TextView tvCourseTitle;
		public TextView tvCourseTime;
		public ImageView ivCoursePerview;
		public Button btnStatus;
		/**
		 * Each holder builds its own listener and options. They use one placeholder drawable for
		 * loading, empty and failed images, and cache results in memory and on disk.
		 */
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_course_box)
				.showImageForEmptyUri(R.drawable.bg_course_box)
				.showImageOnFail(R.drawable.bg_course_box).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true)
				.build();

		/**
		 * The button text is found by indexing con_Course_Status with the status, so the status
		 * must lie between 0 and 4.
		 */
		public void updateCoursCenterItem(CourseBoxInfo courseinfo) {
			tvCourseTitle.setText(courseinfo.getTitle());
			tvCourseTime.setText(String.format("(共 %d 课时)", courseinfo.getCourseCount()));
			int courseStatus = courseinfo.getStatus();
			// In study mode, status 2 is shown with the text at index 3 and the colours of status
			// 3.
			btnStatus.setText(con_Course_Status[courseStatus]);
			if (courseStatus == 1){
				btnStatus.setTextColor(getResources().getColor(R.color.navbar_title_text));
				btnStatus.setBackgroundColor(getResources().getColor(R.color.navbar_background));
			}
			else if (courseStatus == 2){
				switch (mOperatorType) {
				case OPERATORTYPE_SELECT:
					btnStatus.setTextColor(getResources().getColor(R.color.navbar_title_text));
					btnStatus.setBackgroundColor(getResources().getColor(R.color.navbar_background));
					break;
				case OPERATORTYPE_STUDY:
					btnStatus.setText(con_Course_Status[3]);
					btnStatus.setTextColor(Color.GREEN);
					btnStatus.setBackgroundColor(Color.WHITE);
					break;
				}
			}
			else if (courseStatus == 3){
				btnStatus.setTextColor(Color.GREEN);
				btnStatus.setBackgroundColor(Color.WHITE);
			}
			else if (courseStatus == 4){
				btnStatus.setTextColor(Color.RED);
				btnStatus.setBackgroundColor(Color.WHITE);
			}
			// The URL goes through urlConvert, so a missing image URL shows the placeholder.
			ImageLoader.getInstance().displayImage(urlConvert(courseinfo.getImgUrl()), ivCoursePerview,
					options, animateFirstListener);
		}
	}
	/**
	 * Fades an image in only the first time its URI finishes loading in this process. The list is
	 * static and synchronized, so every row shares it, and each new URI adds an entry.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        @Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// 500 is the fade duration in milliseconds.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	private OrderInfo mOrderInfo;
	private CourseBoxAdapter mAdapter;
	private TextView mTitle;
	private TextView mCourseTotal;
	private ListView mListView;
	/**
	 * Full result of the last load. It is written on the executor thread and read on the main
	 * thread.
	 */
	private List<CourseBoxInfo> mAllCourseList;
	/**
	 * Filtered from mAllCourseList. Its entries are the same objects, so a status change shows up
	 * in both lists.
	 */
	private List<CourseBoxInfo> mCurrentCourseList;
	/**
	 * Statuses the visible list shows: {1} for the first tab, and {2, 3, 4} for the second tab and
	 * for study mode.
	 */
	private int mCurrentStatus[];
	private ProgressDialog mProgressDialog;
	private BoaoApplication mBoaoIntance;
	private ExecutorService mExecutorService;
	private int mEduType = 0;
	private int mOperatorType = 0;
	private RadioGroup mOperateArea;
	private RadioButton mNoSelected;
	private RadioButton mSelected;
	private int[] mCourseHour = null;//已买课时/已选课时/可选课时
	/**
	 * Indexed by course status, from 0 to 4.
	 */
	private final String[] con_Course_Status = {"","选择","取消","学习中","已学完"};
	/**
	 * Values of the "operatortype" extra.
	 */
	private final int OPERATORTYPE_SELECT = 1;
	private final int OPERATORTYPE_STUDY = 2;
}
