/*
 * Lets a user choose work types 1 and 2, pick lessons, books, language, county, organisation,
 * dates and a training count, then price and submit an order. onCreate reads the caller's extras
 * and shared GlobalInfo state, then RequestData loads the city config, lesson keys, areas and
 * language types on the executor and posts MSG_DATA to handler, which calls RefreshBaseUI and
 * getProductList for both work types. Picker rows start ListActivity for a result;
 * onActivityResult writes the chosen name into a TextView, and later lookups map that visible name
 * back to a code. The pay button validates, prices and submits on the executor, and a successful
 * MSG_COMMITORDER leads to Pay(), which opens the course, order or tip screen. Background
 * runnables do the network calls and report through messages, and the Handlers, created on the UI
 * thread, update the views.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.adapter.LessonAdapter;
import com.quarolio.driverpartner.model.Area;
import com.quarolio.driverpartner.model.CommonConfig;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.CostInfo;
import com.quarolio.driverpartner.model.Dept;
import com.quarolio.driverpartner.model.LanguageType;
import com.quarolio.driverpartner.model.LessonInfo;
import com.quarolio.driverpartner.model.ProductInfo;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.model.WorkInfo;
import com.quarolio.driverpartner.service.CommonService;
import com.quarolio.driverpartner.util.PeroidUtil;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ProvinceCityAreaUtil;
import com.quarolio.driverpartner.util.RegisterUtil;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.gardevik.androidorm.utils.DateUtils;
import com.gardevik.androidorm.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LessonPaymentActivity extends Activity implements
		OnClickListener, OnCheckedChangeListener {

	private final String TAG = LessonPaymentActivity.class.getSimpleName();

	/**
	 * Request code for the language picker; the RESULT_CODE_* constants are request codes given to
	 * startActivityForResult and matched in onActivityResult, not result codes.
	 */
	private static final int RESULT_CODE_LANGUAGE = 222;

	private CheckBox chkPassenger,// 不带危化品
			chkGoods,// 带危化品
			chkBuyBook,// 不购买课本
			chkIsFaceIdentify;// 是否是人脸识别
	private RelativeLayout rlPassenger, rlGoods, rlLanguageType,
			rlNativePlace, rlCity, rlDept;
	private TextView tvPassengerDate, tvGoodsDate, tvLanguageType, tvAreaName,
			tvDeptName;// 后面生效日期，语言
	private EditText edtNativePlace;// 籍贯
	private EditText edtPersonID;// 身份证号码

	/**
	 * Set from the server in RequestData; when false, RefreshBaseUI hides the county and
	 * organisation rows and Pay() goes straight to the course screen.
	 */
	private boolean mIsSymbiosisArea = false;// 是否是共生数地区
	private boolean mIsExistNativePlace = false;// 是否有籍贯
	/**
	 * Sent with the config, area, product and book requests; the value 621000 makes the licence
	 * dates editable and hides the goods row.
	 */
	private String mCityCode;// 从上个页面传过来的城市code

	private GridView gridView;
	private GridView gridView2;
	private LessonAdapter adapter;
	private LessonAdapter adapter2;
	private ProjectInfo mProjectInfo;
	private String personId;

	private List<LanguageType> mLanguageTypes = new ArrayList<LanguageType>();
	private List<Area> mAreas = new ArrayList<Area>();
	private List<Dept> mDepts = new ArrayList<Dept>();
	private String mProjectId = "";
	/**
	 * -1 means the caller gave no work id; 1 or 2 locks that type as checked, hides the other
	 * type's row and enables the fetch of bought and pending lesson keys.
	 */
	private int mWorkId = -1;
	private String mMobile;
	/**
	 * Preset for both validity dates; formatDate turns an empty value into today's date.
	 */
	private String mPeriodStart = "";
	/**
	 * County code from the caller, matched against mAreas in doSetAreas once the area list has
	 * loaded.
	 */
	private String mAreaCode = "";
	/**
	 * Organisation code from the caller, matched in SetDefaultDept after the organisation list for
	 * the county arrives.
	 */
	private String mDeptCode = "";
	private RelativeLayout mBookLayout, mBookLayout2;
	private RelativeLayout rlTime;
	private TextView mBookTextView, mBookTextView2, tvTime;
	/**
	 * Null until getProductListHandler has run; getBook and SelectBook treat null as having no
	 * books.
	 */
	private ArrayList<ProductInfo> mBooks = null, mBooks2 = null;
	/**
	 * Written from background runnables (RequestData and the pay task) and read on the UI thread;
	 * RefreshBaseUI does nothing while it is null.
	 */
	private CommonConfig mCommonConfig = null;
	private TextView tv_licenseDate, tv_licenseDate2;
	private RelativeLayout mLicenseLayout, mLicenseLayout2;

	/**
	 * Keys of lessons already bought, marked with status 2 by RefreshUI1/RefreshUI2; lsSelectInfo
	 * holds keys chosen but not paid, marked with status 3.
	 */
	private List<String> lsBuyInfo = new ArrayList<String>();
	private List<String> lsSelectInfo = new ArrayList<String>();
	private List<LessonInfo> lsLessonInfo = new ArrayList<LessonInfo>();
	private List<LessonInfo> lsLessonInfo2 = new ArrayList<LessonInfo>();
	private Button btnPay;
	private BoaoApplication instance = null;
	private ExecutorService mexecute;

	private static final int MSG_DEPT_ERROR = 3;
	private static final int MSG_DEPT_FINISH = 4;
	private static final int MSG_CITY_ERROR = 5;
	private static final int MSG_LANGUAGE_ERROR = 6;
	private static final int MSG_COMMITORDER = 7;
	private static final int MSG_COSTPRICE = 8;
	private static final int MSG_USERINFO = 9;
	private static final int MSG_USERINFOERROR = 10;
	private static final int MSG_DATA = 11;
	private static final int MSG_DATA_ERROR = 12;
	private static final int RESULT_CODE_CITY = 333;
	private static final int RESULT_CODE_DEPT = 444;
	private static final int RESULT_PAY_LESSION = 111;// 缴费界面返回

	private Boolean mIsPaying = false;
	/**
	 * Message codes for isExistTrainNumHandler: the first shows the training-count row and the
	 * second only logs.
	 */
	private static final int YES_HENAM = 555;
	private static final int NO_HENAM = 666;
	private static final int RESULT_CODE_TIME = 777;
	private static final int RESULT_CODE_BOOK1 = 781;
	private static final int RESULT_CODE_BOOK2 = 782;
	/**
	 * Message code for getProductListHandler; arg1 carries the work id the lists belong to.
	 */
	private static final int GETLISTOFPRODUCT = 888;
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers this screen in the application's activity list; onDestroy removes it again.
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lessonpayment);

		gridView = (GridView) findViewById(R.id.gv_lesson);
		gridView2 = (GridView) findViewById(R.id.gv_lesson2);
		mBookLayout = (RelativeLayout) findViewById(R.id.rl_book);
		mLicenseLayout = (RelativeLayout) findViewById(R.id.rl_licensedate);
		mBookLayout2 = (RelativeLayout) findViewById(R.id.rl_book2);
		mLicenseLayout2 = (RelativeLayout) findViewById(R.id.rl_licensedate2);
		mBookTextView = (TextView) findViewById(R.id.tv_book);
		mBookTextView2 = (TextView) findViewById(R.id.tv_book2);
		btnPay = (Button) this.findViewById(R.id.btn_pay);
		instance = BoaoApplication.getInstance();
		mexecute = instance.getExecutorService();

		// May be null; every later use checks it first.
		mProjectInfo = GlobalInfo.getInstance().getProjectInfo();
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Extras are optional; with no bundle, mCityCode stays null, which is why the city checks
		// below guard with TextUtils.isEmpty.
		if (bundle != null) {
			mCityCode = bundle.getString("cityCode");
			mMobile = bundle.getString("mobile");
			personId = bundle.getString("personId");
			if (personId == null) {
				personId = "";
			}
			mProjectId = bundle.getString("projectId");
			if (mProjectId == null) {
				mProjectId = "";
			}
			String workId = bundle.getString("workId");
			// Only a non-empty string is parsed; an empty or missing one leaves mWorkId at -1.
			if (!StringUtil.isEmpty(workId)) {
				mWorkId = Integer.valueOf(workId);
			}
			mPeriodStart = bundle.getString("PeriodStart");
			mAreaCode = bundle.getString("AreaCode");
			mDeptCode = bundle.getString("DeptCode");
		}

		chkBuyBook = (CheckBox) findViewById(R.id.cb_cost);
		chkIsFaceIdentify = (CheckBox) findViewById(R.id.cb_isfaceidentify);

		// The face-identify checkbox shows only when CommonConfig.getIsDifferent returns true for
		// the city code.
		if (!CommonConfig.getIsDifferent(mCityCode)) {
			chkIsFaceIdentify.setVisibility(View.GONE);
		} else {
			chkIsFaceIdentify.setVisibility(View.VISIBLE);
		}
		rlLanguageType = (RelativeLayout) findViewById(R.id.rl_languagetype);
		tvLanguageType = (TextView) findViewById(R.id.tv_languagetype);
		rlNativePlace = (RelativeLayout) findViewById(R.id.rl_native_place);
		edtNativePlace = (EditText) findViewById(R.id.et_native_place);
		rlCity = (RelativeLayout) findViewById(R.id.city_container);
		tvAreaName = (TextView) findViewById(R.id.tv_area_name);
		rlDept = (RelativeLayout) findViewById(R.id.organ_container);
		tvDeptName = (TextView) findViewById(R.id.organ_name);

		rlPassenger = (RelativeLayout) findViewById(R.id.parssenger_container);
		rlGoods = (RelativeLayout) findViewById(R.id.goods_container);
		chkPassenger = (CheckBox) findViewById(R.id.chk_passenger);
		chkGoods = (CheckBox) findViewById(R.id.chk_goods);
		tvPassengerDate = (TextView) findViewById(R.id.parssenger_time);
		tvGoodsDate = (TextView) findViewById(R.id.goods_time);
		edtPersonID = (EditText) findViewById(R.id.edt_personid);
		tv_licenseDate = (TextView) findViewById(R.id.par_licensedate);
		tv_licenseDate2 = (TextView) findViewById(R.id.par_licensedate2);
		// For city 621000 the licence dates become editable and the goods row is hidden; for any
		// other city the licence dates are read-only. doSetAreaName applies the same rule again
		// after a county is picked.
		if (!TextUtils.isEmpty(mCityCode) && mCityCode.equals("621000")) {
			tv_licenseDate.setEnabled(true);
			tv_licenseDate2.setEnabled(true);
			rlGoods.setVisibility(View.GONE);// 去掉带危化品
		} else {
			tv_licenseDate.setEnabled(false);
			tv_licenseDate2.setEnabled(false);
			rlGoods.setVisibility(View.VISIBLE);
		}
		// 增加“选择培训次数”选项
		rlTime = (RelativeLayout) findViewById(R.id.rl_time);
		tvTime = (TextView) findViewById(R.id.tv_time);
		rlTime.setOnClickListener(this);
		chkGoods.setOnCheckedChangeListener(this);
		chkPassenger.setOnCheckedChangeListener(this);
		mIsPaying = false;
		// Created on the UI thread so the executor callback below can update rlTime. YES_HENAM shows
		// the training-count row; NO_HENAM only logs, leaving the row as the layout sets it.
		isExistTrainNumHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == YES_HENAM) {
					Log.d(TAG, "是河南");
					rlTime.setVisibility(View.VISIBLE);
				} else if (msg.what == NO_HENAM) {
					Log.d(TAG, "不是河南");
				}
			}
		};
		// Stores the list of training counts in trainNum for SelectTime and GetCurrentTimeCode,
		// then asks whether the project's area needs a count. With no project info, or a failed
		// reply, no message is sent and the row keeps its layout visibility.
		mexecute.execute(new Runnable() {
			@Override
			public void run() {
				trainNum = ServiceUtil.getTrainNum();
				if (mProjectInfo != null) {
					CommonData data = ServiceUtil
							.isExistTrainNum(mProjectInfo.getArea());
					if (data.isSuccess()) {
						// The server signals that no count is needed by this exact message text;
						// any other successful reply shows the row.
						if (data.getMsg().equals("不需要选择培训次数")) {
							isExistTrainNumHandler.sendEmptyMessage(NO_HENAM);
						} else {
							isExistTrainNumHandler.sendEmptyMessage(YES_HENAM);
						}
					}
				}
			}
		});
		chkPassenger.setFocusable(true);
		chkPassenger.setFocusableInTouchMode(true);
		chkPassenger.requestFocus();
		// With fewer than two work types the goods row is hidden; entries with id 1 and 2 supply
		// the two checkbox labels, so each id must be numeric text.
		List<WorkInfo> workInfos = GlobalInfo.getInstance().getWorkInfos();
		if (workInfos != null) {
			if (workInfos.size() < 2) {
				rlGoods.setVisibility(View.GONE);
			}

			for (int i = 0; i < workInfos.size(); i++) {
				WorkInfo info = workInfos.get(i);
				int id = Integer.parseInt(info.getId());
				if (id == 1) {
					chkPassenger.setText(info.getName());
				} else if (id == 2) {
					chkGoods.setText(info.getName());
				}
			}
		}
		// The goods validity date copies the passenger one; the licence date of a locked work type
		// is then replaced by the project's GetTime.
		tvPassengerDate.setText(formatDate(mPeriodStart));
		tvGoodsDate.setText(tvPassengerDate.getText().toString());
		tv_licenseDate.setText(formatDate(mPeriodStart));
		tv_licenseDate2.setText(formatDate(mPeriodStart));
		if (mProjectInfo != null) {
			if (mWorkId == 1) {
				tv_licenseDate.setText(formatDate(mProjectInfo.getGetTime()));
			} else if (mWorkId == 2) {
				tv_licenseDate2.setText(formatDate(mProjectInfo.getGetTime()));
			}
		}

		// A work id from the caller checks that type, blocks unchecking it and its validity date,
		// and hides the other type's row.
		if (mWorkId == 1) {
			chkPassenger.setChecked(true);
			chkPassenger.setEnabled(false);
			tvPassengerDate.setEnabled(false);
			rlGoods.setVisibility(View.GONE);
		} else if (mWorkId == 2) {
			chkGoods.setChecked(true);
			chkGoods.setEnabled(false);
			tvGoodsDate.setEnabled(false);
			rlPassenger.setVisibility(View.GONE);
		}
		mProgressDialog = ProgressDialog.createDialog(this);
		ImageView returnImageView = (ImageView) findViewById(R.id.iv_back);
		returnImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LessonPaymentActivity.this.finish();
			}
		});

		// A known personId fills the hidden ID field so pay validation still sees it; the
		// payload's IsRegister is true only when the caller gave none.
		if (!StringUtil.isEmpty(personId)) {
			LinearLayout llPersonId = (LinearLayout) findViewById(R.id.ll_personid);
			edtPersonID.setText(personId);
			llPersonId.setVisibility(View.GONE);
		}
		// RequestData runs last because its handler message touches the views and listeners bound
		// above.
		InitWorkTypeListener();
		InitPayListener();
		RequestData(mCityCode);
	}

	@Override
	public void onDestroy() {
		BoaoApplication.getInstance().getActivityList().remove(this);
		// Dismissing before clearing the field means handler messages that arrive later reach
		// showProgressDialog and return on the null check.
		showProgressDialog(false);
		mProgressDialog = null;
		super.onDestroy();
	}

	/**
	 * Returns today's yyyy-MM-dd for null or empty input, the date part of a yyyy-MM-ddTHH:mm:ss
	 * value, and any other text unchanged after the parse exception is printed.
	 */
	private String formatDate(String str_date) {
		if (str_date == null || "".equals(str_date)) {
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			return sdf2.format(new Date());
		}
		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			Date date = new Date(sdf1.parse(str_date).getTime());
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			return sdf2.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str_date;
	}

	/**
	 * Runs on MSG_DATA once the config, areas and language types have loaded; it wires the
	 * pickers, sets row visibility from the config and finally preselects the county.
	 */
	private void RefreshBaseUI() {
		if (mCommonConfig == null) {
			return;
		}

		// The native place field starts from the stored user's address and can then be edited.
		UserInfo userInfo = GlobalInfo.getInstance().GetUserInfo();
		if (userInfo != null) {
			edtNativePlace.setText(userInfo.getAddress()); // 初始化籍贯为原始数据
		}

		InitSelectLanguageTypeListener();
		InitSelectBookListener();
		// A type checked before the config came (a work id from the caller) gets its book row now.
		onCheckedChanged(chkPassenger, chkPassenger.isChecked());
		onCheckedChanged(chkGoods, chkGoods.isChecked());

		if (!mIsSymbiosisArea) {
			rlCity.setVisibility(View.GONE);
			rlDept.setVisibility(View.GONE);
		} else {
			InitSelectCityListener();
			InitDeptSelectListener();
		}

		if (mIsExistNativePlace)
			rlNativePlace.setVisibility(View.VISIBLE);
		else
			rlNativePlace.setVisibility(View.GONE);
		// Config flags are strings read with Boolean.parseBoolean, so null or anything other than
		// "true" in any case counts as false.
		if (Boolean.parseBoolean(mCommonConfig.getIsDisenableSelectBook())) {
			chkBuyBook.setEnabled(false);
		}

		// Called last because choosing a county starts the organisation request and resets the
		// city-dependent rows.
		doSetAreas();
	}

	/**
	 * Marks passenger lessons by key: pending keys become status 3, then bought keys become 2, so
	 * a key in both lists ends as 2. It does nothing when the passenger type is unchecked at the
	 * moment the grid is built.
	 */
	public void RefreshUI1() {
		if (chkPassenger.isChecked()) {
			int count = adapter.getCount();
			System.out.println(count + "----count");
			for (int i = 0; i < count; i++) {
				LessonInfo info = (LessonInfo) adapter.getItem(i);
				int SelectSize = lsSelectInfo.size();
				for (int j = 0; j < SelectSize; j++) {
					if (info.getKey().equals(lsSelectInfo.get(j))) {
						info.setBuyStatus(3); // 选择课程
					}
				}
				int buySize = lsBuyInfo.size();
				System.out.println(count + "----buySize");
				System.out.println(info.getKey() + "--" + info.getTitle() + "---"
						+ info.getTitle());
				for (int k = 0; k < buySize; k++) {
					if (info.getKey().equals(lsBuyInfo.get(k))) {
						info.setBuyStatus(2); // 此状态为已经购买了
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Goods counterpart of RefreshUI1, marking adapter2 from the same two key lists.
	 */
	public void RefreshUI2() {
		if (chkGoods.isChecked()) {
			int count = adapter2.getCount();
			System.out.println(count + "----count");
			for (int i = 0; i < count; i++) {
				LessonInfo info = (LessonInfo) adapter2.getItem(i);
				int SelectSize = lsSelectInfo.size();
				for (int j = 0; j < SelectSize; j++) {
					if (info.getKey().equals(lsSelectInfo.get(j))) {
						info.setBuyStatus(3); // 选择课程
					}
				}
				int buySize = lsBuyInfo.size();
				System.out.println(count + "----buySize");
				System.out.println(info.getKey() + "--" + info.getTitle() + "---"
						+ info.getTitle());
				for (int k = 0; k < buySize; k++) {
					if (info.getKey().equals(lsBuyInfo.get(k))) {
						info.setBuyStatus(2); // 此状态为已经购买了
					}
				}
			}
			adapter2.notifyDataSetChanged();
		}
	}

	private Handler isExistTrainNumHandler;

	/**
	 * The null check makes calls after onDestroy harmless.
	 */
	private void showProgressDialog(boolean flag) {
		if (mProgressDialog == null) {
			return;
		}
		if (flag) {
			mProgressDialog.show();
		} else {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 将dp单位 转换为px 兼容各个手机
	 */
	public static int dip2px(Context context, float dpValue) {
		// Rounds to the nearest pixel: at density 2.0, 115 dp gives (int)(230 + 0.5) = 230 px, and
		// at 1.5 it gives (int)(172.5 + 0.5) = 173 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Rebuilds the goods grid from products: each becomes a LessonInfo titled by name, keyed by
	 * its learn type as text, with status 1.
	 */
	private void InitLessonGridView2(List<ProductInfo> list) {
		lsLessonInfo2 = new ArrayList<LessonInfo>();
		for (int i = 0; i < list.size(); i++) {
			ProductInfo commonProduct = list.get(i);
			lsLessonInfo2.add(new LessonInfo(commonProduct.getProductName(),
					commonProduct.getLearnType() + "", 1));
		}
		// Row count with two items per row, rounded up: 5 products give 2 + 1 = 3 rows and a
		// height of 345 dp.
		int num = list.size() / 2 + list.size() % 2;
		ViewGroup.LayoutParams linearParams = gridView2
				.getLayoutParams(); // 取控件当前的布局参数
		// 115为Item布局高度 之和  
		linearParams.height = dip2px(this, num * 115);
		gridView2.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
		// adapter2 is read back from the grid so RefreshUI2 and GetSelectLessons share the same
		// list as the grid.
		gridView2.setAdapter(new LessonAdapter(lsLessonInfo2, this));
		adapter2 = (LessonAdapter) gridView2.getAdapter();
		gridView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Clicks toggle between 1 and 3 only; a bought lesson with status 2 is left as it
				// is.
				if (chkPassenger.isChecked() || chkGoods.isChecked()) {
					LessonInfo lessonInfo = (LessonInfo) gridView2.getAdapter()
							.getItem(position);
					int status = lessonInfo.getBuyStatus();
					if (1 == status) {
						lessonInfo.setBuyStatus(3);
					} else if (3 == status) {
						lessonInfo.setBuyStatus(1);
					}
					((BaseAdapter) gridView2.getAdapter())
							.notifyDataSetChanged();
				} else {
					Toast.makeText(LessonPaymentActivity.this,
							"请先选择从业资格类型，再选择课程", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Passenger counterpart of InitLessonGridView2; it fills lsLessonInfo and adapter, which
	 * RefreshUI1 and GetSelectLessons read.
	 */
	private void InitLessonGridView(List<ProductInfo> list) {
		lsLessonInfo = new ArrayList<LessonInfo>();
		for (int i = 0; i < list.size(); i++) {
			ProductInfo commonProduct = list.get(i);
			lsLessonInfo.add(new LessonInfo(commonProduct.getProductName(), commonProduct.getLearnType() + "",
					1));
		}
		int num = list.size() / 2 + list.size() % 2;
		ViewGroup.LayoutParams linearParams = gridView
				.getLayoutParams(); // 取控件当前的布局参数
		// 115为Item布局高度 之和   
		linearParams.height = dip2px(this, num * 115);
		gridView.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
		gridView.setAdapter(new LessonAdapter(lsLessonInfo, this));
		adapter = (LessonAdapter) gridView.getAdapter();
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (chkPassenger.isChecked() || chkGoods.isChecked()) {
					LessonInfo lessonInfo = (LessonInfo) gridView.getAdapter()
							.getItem(position);
					int status = lessonInfo.getBuyStatus();
					if (1 == status) {
						lessonInfo.setBuyStatus(3);
					} else if (3 == status) {
						lessonInfo.setBuyStatus(1);
					}
					((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
				} else {
					Toast.makeText(LessonPaymentActivity.this, "请先选择从业资格类型，再选择课程",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Loads page data on the executor and sends one message. The city config or symbiosis check
	 * failing sends MSG_DATA_ERROR at once; a later area or language failure overwrites msg.what,
	 * so language failure wins over area failure, and either error means RefreshBaseUI and the
	 * product lists never run.
	 */
	private void RequestData(final String code) {
		showProgressDialog(true);
		mexecute.execute(new Runnable() {
			@Override
			public void run() {

				Message msg = handler.obtainMessage();
				msg.what = MSG_DATA;
				// The cached global config is used first and replaced only if the city call
				// succeeds.
				mCommonConfig = GlobalInfo.getInstance().getCommonConfig();
				CommonData data = ServiceUtil.getCityCommonConfig(code);
				if (data.isSuccess()) {
					mCommonConfig = ServiceUtil.rntDataToCityCommonConfig(data
							.getRntData());
					GlobalInfo.getInstance().setCommonConfig(mCommonConfig);

					mIsExistNativePlace = mCommonConfig.getIsExistNativePlace();
					CommonData symbioData = ServiceUtil
							.isSymbiosisArea(mCityCode);
					// The reply's rntData is read with Boolean.parseBoolean, so anything other
					// than "true" means not symbiosis.
					if (symbioData.isSuccess()) {
						mIsSymbiosisArea = Boolean.parseBoolean(symbioData
								.getRntData());
					} else {
						msg.what = MSG_DATA_ERROR;
						handler.sendMessage(msg);
						return;
					}

					// The bought and pending lesson keys are only fetched for a caller-given work
					// id; each reply is a comma-separated key list.
					if (mWorkId != -1) {
						PeroidUtil perUtil = new PeroidUtil();
						CommonData cData = CommonService.getCommonData(perUtil
								.getLearnTypeStringByPhoneNumber(mMobile, mWorkId));
						if (cData.isSuccess()) {
							String rData = cData.getRntData();
							String[] lessons = rData.split(",");
							for (int i = 0; i < lessons.length; i++) {
								// Neither list is cleared first; RequestData runs once, when the
								// screen opens.
								lsBuyInfo.add(i, lessons[i]);
							}
						}

						CommonData cData2 = CommonService.getCommonData(perUtil
								.GetLearnTypeStringByNoPay(mMobile, mWorkId));
						if (cData2.isSuccess()) {
							String rData = cData2.getRntData();
							String[] lessons = rData.split(",");
							for (int i = 0; i < lessons.length; i++) {
								lsSelectInfo.add(lessons[i]);
							}
						}
					}
					ProvinceCityAreaUtil provinceCityAreaUtil = new ProvinceCityAreaUtil();

					// The county list is fetched for the city code.
					CommonData cData = CommonService.getCommonData(provinceCityAreaUtil
							.getList_AreaJson(mCityCode));
					if (cData.isSuccess()) {
						mAreas = provinceCityAreaUtil.getList_Areas(cData
								.getRntData());
					} else {
						msg.what = MSG_CITY_ERROR;
					}

					RegisterUtil regUtil = new RegisterUtil();
					cData = CommonService.getCommonData(regUtil.getJson_LanguageType());
					if (cData.isSuccess()) {
						mLanguageTypes = regUtil.getList_LanguageType(cData
								.getRntData());
					} else {
						msg.what = MSG_LANGUAGE_ERROR;
					}
					// The message keeps MSG_DATA only if both the area and language calls
					// succeeded.
					handler.sendMessage(msg);
				} else {
					msg.what = MSG_DATA_ERROR;
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Maps the passenger book name shown to its product code; returns "" when books are off or
	 * unloaded, when no name matches, and for the added "[无]" entry whose code is "".
	 */
	private String getBook() {
		if (mBooks != null && Boolean.parseBoolean(mCommonConfig.getIsShowBookPrice())) {
			String book = mBookTextView.getText().toString();
			for (int i = 0; i < mBooks.size(); i++) {
				if (mBooks.get(i).getProductName().equals(book)) {
					return mBooks.get(i).getProductCode();
				}
			}
		}
		return "";
	}

	/**
	 * Goods counterpart of getBook, reading mBooks2 and the second book label.
	 */
	private String getBook2() {
		if (mBooks2 != null&& Boolean.parseBoolean(mCommonConfig.getIsShowBookPrice())) {
			String book = mBookTextView2.getText().toString();
			for (int i = 0; i < mBooks2.size(); i++) {
				if (mBooks2.get(i).getProductName().equals(book)) {
					return mBooks2.get(i).getProductCode();
				}
			}
		}
		return "";
	}

	/**
	 * Checks run in order and the first failure shows its toast and stops; each row check applies
	 * only while that row is visible.
	 */
	private void InitPayListener() {
		btnPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// matches() needs the whole text to fit: 14 digits plus one letter or digit (15
				// characters), or 17 digits plus one (18). 17 digits followed by X pass; 16 digits
				// fail.
				Pattern pattern = Pattern
						.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
				Matcher matcher = pattern
						.matcher(edtPersonID.getText().toString());
				if (!matcher.matches()) {
					changeToast("请输入正确的身份证号");
					return;
				}

				if (TextUtils.isEmpty(tvLanguageType.getText().toString())
						&& rlLanguageType.getVisibility() == View.VISIBLE) {
					changeToast("请选择语言");
					return;
				}

				final String strNativePlace = edtNativePlace.getText().toString();
				if (mIsExistNativePlace && TextUtils.isEmpty(strNativePlace)) {
					changeToast("请填写籍贯");
					return;
				}

				if (TextUtils.isEmpty(GetAreaCodeByName())
						&& rlCity.getVisibility() == View.VISIBLE) {
					changeToast("请选择县");
					return;
				}

				if (TextUtils.isEmpty(GetCurrentDeptCode())
						&& rlDept.getVisibility() == View.VISIBLE) {
					changeToast("请选择继续教育机构");
					return;
				}

				if (!chkGoods.isChecked() && !chkPassenger.isChecked()) {
					changeToast("请选择从业类型");
					return;
				}

				// Kept in a field because the pay runnable and payload read it after this listener
				// returns.
				mLearnTypes = GetSelectLessons();
				if (TextUtils.isEmpty(mLearnTypes)) {
					changeToast("请选择课程再提交");
					return;
				}
				if (TextUtils.isEmpty(GetCurrentTimeCode())
						&& rlTime.getVisibility() == View.VISIBLE) {
					changeToast("请选择培训次数");
					return;
				}

				// The button stays disabled until a failure message or the course route enables it
				// again.
				showProgressDialog(true);
				btnPay.setEnabled(false);
				mexecute.execute(new Runnable() {
					@Override
					public void run() {
						// Skips all network work if the screen is finishing or gone, so no message
						// is sent then.
						if (!isDestroyed()&& !isFinishing()) {
							Message msg = new Message();
							msg.arg1 = -1;
							// The organisation's config, which Pay() reads; the page is not reloaded.
							CommonData config = ServiceUtil.getCityCommonConfig(GetCurrentDeptCode());
							if (config.isSuccess()) {
								mCommonConfig = ServiceUtil.rntDataToCityCommonConfig(config.getRntData());
								GlobalInfo.getInstance().setCommonConfig(mCommonConfig);
							}
							// workIds and books line up by position; with both types, a passenger
							// book code "" and goods code G7 give books ",G7" against workIds
							// "1,2".
							String workIds = "";
							String books = "";
							if (chkPassenger.isChecked() && chkGoods.isChecked()) {
								books = getBook() + "," + getBook2();
								workIds = "1,2";
							} else if (chkPassenger.isChecked()) {
								books = getBook();
								workIds = "1";
							} else if (chkGoods.isChecked()) {
								books = getBook2();
								workIds = "2";
							}
							CommonData data = ServiceUtil
									.getPriceInfoByBook(GetCurrentDeptCode(),
											workIds, mLearnTypes, books);
							// A failed price query posts MSG_COSTPRICE with arg1 still -1, so the
							// handler shows the server's message and re-enables paying.
							if (!data.isSuccess()) {
								msg.what = MSG_COSTPRICE;
								msg.obj = data.getMsg();
								handler.sendMessage(msg);
								return;
							}

							CostInfo costInfo = ServiceUtil
									.rntDataToCostInfo(data.getRntData());
							// 从后台获取
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("PhoneNumber", mMobile);
							jsonObject.put("Cost", costInfo.getCost());
							jsonObject.put("UserCost", costInfo.getUserCost());
							jsonObject.put("BookCost", costInfo.getBookCost());
							jsonObject.put("IsPay", "false");
							jsonObject.put("LearnTypes", mLearnTypes);
							jsonObject.put("WorkTypeList", GetWrokTypeList());
							jsonObject.put("PersonalId", edtPersonID.getText()
									.toString());
							jsonObject.put("DeptCode", GetCurrentDeptCode());
							jsonObject.put("LanguageTypeId",
									GetLanguageTypeIdByName());

							jsonObject.put("IsFaceIdentify",
									chkIsFaceIdentify.isChecked());
							jsonObject.put("IsRegister",
									StringUtil.isEmpty(personId));
							// Index chosen in the training-count picker, 0 when none was chosen.
							jsonObject.put("TrainNum", time_position);
							// 地址
							jsonObject.put("Address", strNativePlace);
							jsonObject.put("BookList", books);
							lessonPrice = costInfo.getUserCost();
							String jsonString = jsonObject.toString();
							System.out.println(jsonString);
							PeroidUtil periodUtil = new PeroidUtil();
							CommonData commonData = CommonService
									.getCommonData(periodUtil.fastBuyCycleByApp(jsonString));

							// The order counts as placed only when the call succeeds and its
							// rntData parses as true; otherwise arg1 stays -1 and the handler
							// shows the server message.
							if (!commonData.isSuccess()) {
								msg.what = MSG_COMMITORDER;
								msg.obj = commonData.getMsg();
								handler.sendMessage(msg);
								return;
							} else {
								if (!Boolean.parseBoolean(commonData
										.getRntData())) {
									msg.what = MSG_COMMITORDER;
									msg.obj = commonData.getMsg();
									handler.sendMessage(msg);
									return;
								}
							}
							// arg1 = 1 marks success, which makes the handler call Pay().
							msg.what = MSG_COMMITORDER;
							msg.arg1 = 1;
							handler.sendMessage(msg);
							return;
						}
					}
				});
			}
		});
	}

	/**
	 * Ignores clicks while no organisations are loaded and requires a county whose name maps to a
	 * code.
	 */
	private void InitDeptSelectListener() {
		rlDept.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDepts.size() == 0)
					return;
				if (StringUtil.isEmpty(GetAreaCodeByName())) {
					changeToast("请先选择所在的城市");
					return;
				}
				if (mDepts != null) {
					SelectDept();
				}
			}
		});
	}

	/**
	 * Builds one entry per checked work type, pairing the licence date text with the validity date
	 * text; CertNum is sent blank.
	 */
	private JSONArray GetWrokTypeList() {
		JSONArray jArray = new JSONArray();
		if (chkPassenger.isChecked()) {
			JSONObject jObject = new JSONObject();
			jObject.put("WorkId", "1");
			jObject.put("CertNum", "");
			jObject.put("GetTime", tv_licenseDate.getText().toString());
			jObject.put("ValidTime", tvPassengerDate.getText().toString());
			jArray.add(jObject);
		}
		if (chkGoods.isChecked()) {
			JSONObject jObject = new JSONObject();
			jObject.put("WorkId", "2");
			jObject.put("CertNum", "");
			jObject.put("GetTime", tv_licenseDate2.getText().toString());
			jObject.put("ValidTime", tvGoodsDate.getText().toString());
			jArray.add(jObject);
		}
		return jArray;
	}

	private void InitSelectLanguageTypeListener() {
		rlLanguageType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectLanguageType();
			}
		});

		// The first language is shown as the default so the language check passes without a pick.
		if (mLanguageTypes != null && mLanguageTypes.size() > 0) {
			doSetLanguageName(mLanguageTypes.get(0).getName());
		}
	}

	private void InitSelectBookListener() {
		mBookLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectBook();
			}
		});
		mBookLayout2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectBook2();
			}
		});
	}

	/**
	 * Clicks do nothing until the county list has loaded.
	 */
	private void InitSelectCityListener() {
		rlCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAreas.size() > 0) {
					SelectCity();
				}
			}
		});
	}

	/**
	 * Each date row opens the picker only while its TextView is enabled, and passes a type string
	 * that setData uses to choose which TextView receives the date.
	 */
	private void InitWorkTypeListener() {
		rlPassenger.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tvPassengerDate.isEnabled()) {
					showDateDialog("passenger", tvPassengerDate.getText()
							.toString());
				}
			}
		});
		rlGoods.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tvGoodsDate.isEnabled()) {
					showDateDialog("goods", tvGoodsDate.getText().toString());
				}
			}
		});
		mLicenseLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tv_licenseDate.isEnabled()) {
					showDateDialog("license", tv_licenseDate.getText()
							.toString());
				}
			}
		});
		mLicenseLayout2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tv_licenseDate2.isEnabled()) {
					showDateDialog("license2", tv_licenseDate2.getText()
							.toString());
				}
			}
		});
	}

	private void doSetLanguageName(String name) {
		tvLanguageType.setText(name);
		tvLanguageType.setTextColor(Color.BLACK);
	}

	private void doSetBookName(String name) {
		mBookTextView.setText(name);
		mBookTextView.setTextColor(Color.BLACK);
	}

	private void doSetBookName2(String name) {
		mBookTextView2.setText(name);
		mBookTextView2.setTextColor(Color.BLACK);
	}

	/**
	 * Shows the county, re-applies the city rules for the licence dates and goods row, then loads
	 * the organisations for the county code looked up from this name.
	 */
	private void doSetAreaName(String name) {
		tvAreaName.setText(name);
		tvAreaName.setTextColor(Color.BLACK);
		if (!TextUtils.isEmpty(mCityCode) && mCityCode.equals("621000")) {
			tv_licenseDate.setEnabled(true);
			tv_licenseDate2.setEnabled(true);
			rlGoods.setVisibility(View.GONE);// 去掉带危化品
		} else {
			tv_licenseDate.setEnabled(false);
			tv_licenseDate2.setEnabled(false);
			// A goods row that onCreate hid (a work id 1 from the caller, or fewer than two work
			// types) stays hidden.
			List<WorkInfo> workInfos = GlobalInfo.getInstance().getWorkInfos();
			if (mWorkId != 1 && (workInfos == null || workInfos.size() >= 2)) {
				rlGoods.setVisibility(View.VISIBLE);
			}
		}

		showProgressDialog(true);
		mexecute.execute(new Runnable() {
			@Override
			public void run() {
				ProvinceCityAreaUtil provinceCityAreaUtil = new ProvinceCityAreaUtil();
				CommonData cData = CommonService.getCommonData(provinceCityAreaUtil
						.getDeptListByArea(GetAreaCodeByName()));
				// The message defaults to the error code and carries the server text in both
				// outcomes; success switches it to MSG_DEPT_FINISH.
				Message msg = handler.obtainMessage();
				msg.what = MSG_DEPT_ERROR;
				if (cData.isSuccess()) {
					mDepts = provinceCityAreaUtil.getList_Depts(cData
							.getRntData());
					msg.what = MSG_DEPT_FINISH;
				}
				msg.obj = cData.getMsg();
				handler.sendMessage(msg);
			}
		});
	}

	private void doSetTimeName(String name) {
		tvTime.setText(name);
		tvTime.setTextColor(Color.BLACK);
	}

	private void doSetDeptName(String name) {
		tvDeptName.setText(name);
		tvDeptName.setTextColor(Color.BLACK);
	}

	/**
	 * Position returned by the training-count picker, sent as TrainNum.
	 */
	private int time_position;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The paying flag is cleared whatever the result code, before the RESULT_OK check.
		if (requestCode == RESULT_PAY_LESSION) {
			mIsPaying = false;
		}
		// Each picker returns the chosen text under "Value"; a cancelled picker leaves its label
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case RESULT_CODE_LANGUAGE:
					doSetLanguageName(data.getStringExtra("Value"));
					break;
				case RESULT_CODE_BOOK1:
					doSetBookName(data.getStringExtra("Value"));
					break;
				case RESULT_CODE_BOOK2:
					doSetBookName2(data.getStringExtra("Value"));
					break;
				case RESULT_CODE_CITY:
					doSetAreaName(data.getStringExtra("Value"));
					break;
				case RESULT_CODE_DEPT:
					doSetDeptName(data.getStringExtra("Value"));
					break;
				case RESULT_CODE_TIME:
					String value = data.getStringExtra("Value");
					time_position = data.getIntExtra("Position", 0);
					doSetTimeName(value);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Linear search by visible name; the first match wins on duplicate names, and "" comes back
	 * when nothing matches, such as before a pick.
	 */
	private String GetAreaCodeByName() {
		if (mAreas == null)
			return "";
		String name = tvAreaName.getText().toString();
		for (int i = 0; i < mAreas.size(); i++) {
			if (mAreas.get(i).getName().equals(name)) {
				return mAreas.get(i).getCode();
			}
		}
		return "";
	}

	/**
	 * Falls back to id 1 when the list is null or no name matches; a matched id must be numeric
	 * text.
	 */
	private int GetLanguageTypeIdByName() {
		if (mLanguageTypes == null)
			return 1;
		String name = tvLanguageType.getText().toString();
		for (int i = 0; i < mLanguageTypes.size(); i++) {
			if (mLanguageTypes.get(i).getName().equals(name)) {
				return Integer.parseInt(mLanguageTypes.get(i).getId());
			}
		}
		return 1;
	}

	/**
	 * Returns "" when the label is not an organisation name, for example the placeholder
	 * SetDefaultDept shows for an empty list.
	 */
	private String GetCurrentDeptCode() {
		String name = tvDeptName.getText().toString();
		for (int i = 0; i < mDepts.size(); i++) {
			if (mDepts.get(i).getName().equals(name)) {
				return mDepts.get(i).getCode();
			}
		}
		return "";
	}

	private CommonData trainNum;
	private String lessonPrice;

	/**
	 * Substring check: the label counts as chosen if its text occurs anywhere in the raw
	 * training-count reply.
	 */
	private String GetCurrentTimeCode() {
		String time = tvTime.getText().toString();
		if (trainNum.getRntData().contains(time)) {
			return time;
		}
		return "";
	}

	/**
	 * Custom toast view placed at the bottom centre, offset 12 px horizontally and 180 px up.
	 */
	public void changeToast(String text_tip) {
		View toastRoot = getLayoutInflater().inflate(R.layout.custom_toast,
				null);
		TextView name_toast = (TextView) toastRoot.findViewById(R.id.tx_toast);
		name_toast.setText(text_tip);
		Toast toastStart = new Toast(getApplicationContext());
		toastStart.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 12, 180);
		toastStart.setDuration(Toast.LENGTH_LONG);
		toastStart.setView(toastRoot);
		toastStart.show();
	}

	/**
	 * All pickers follow the same pattern: display names in ItemList, a Title and a request code
	 * that onActivityResult matches.
	 */
	private void SelectLanguageType() {
		if (mLanguageTypes == null || mLanguageTypes.size() == 0) {
			return;
		}
		List<String> lsLanguageTypes = new ArrayList<String>();
		Intent intent = new Intent(this, ListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Title", getString(R.string.languagetype));
		for (int i = 0; i < mLanguageTypes.size(); i++) {
			lsLanguageTypes.add(mLanguageTypes.get(i).getName());
		}
		bundle.putSerializable("ItemList", (Serializable) lsLanguageTypes);
		intent.putExtras(bundle);
		startActivityForResult(intent, RESULT_CODE_LANGUAGE);
	}

	private void SelectBook() {
		if (mBooks == null || mBooks.size() == 0) {
			return;
		}
		List<String> lsBooks = new ArrayList<String>();
		Intent intent = new Intent(this, ListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Title", "教材");
		for (int i = 0; i < mBooks.size(); i++) {
			lsBooks.add(mBooks.get(i).getProductName());
		}
		bundle.putSerializable("ItemList", (Serializable) lsBooks);
		intent.putExtras(bundle);
		startActivityForResult(intent, RESULT_CODE_BOOK1);
	}

	private void SelectBook2() {
		if (mBooks2 == null || mBooks2.size() == 0) {
			return;
		}
		List<String> lsBooks = new ArrayList<String>();
		Intent intent = new Intent(this, ListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Title", "教材");
		for (int i = 0; i < mBooks2.size(); i++) {
			lsBooks.add(mBooks2.get(i).getProductName());
		}
		bundle.putSerializable("ItemList", (Serializable) lsBooks);
		intent.putExtras(bundle);
		startActivityForResult(intent, RESULT_CODE_BOOK2);
	}

	private void SelectCity() {
		if (mAreas == null)
			return;
		List<String> lsCity = new ArrayList<String>();
		Intent intent = new Intent(this, ListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Title", getString(R.string.city));
		for (int i = 0; i < mAreas.size(); i++) {
			lsCity.add(mAreas.get(i).getName());
		}
		bundle.putSerializable("ItemList", (Serializable) lsCity);
		intent.putExtras(bundle);
		startActivityForResult(intent, RESULT_CODE_CITY);
	}

	private void SelectDept() {
		if (mDepts == null)
			return;
		List<String> lsDept = new ArrayList<String>();
		Intent intent = new Intent(this, ListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Title", getString(R.string.organ));
		for (int i = 0; i < mDepts.size(); i++) {
			lsDept.add(mDepts.get(i).getName());
		}
		bundle.putSerializable("ItemList", (Serializable) lsDept);
		intent.putExtras(bundle);
		startActivityForResult(intent, RESULT_CODE_DEPT);
	}

	/**
	 * Drops the first and last character of the raw training-count reply, splits the rest on
	 * commas and keeps characters 1 to 3 of each piece, so each piece needs at least four
	 * characters.
	 */
	private void SelectTime() {
		List<String> lsTime = new ArrayList<String>();
		String[] temp = trainNum.getRntData().substring(1,
				trainNum.getRntData().length() - 1).split(",");
		for (int i = 0; i < temp.length; i++) {
			lsTime.add(temp[i].substring(1, 4));
		}
		if (lsTime.size() == 0) {
			lsTime.add("暂无");
		}
		Intent intent = new Intent(this, ListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Title", getString(R.string.px_time));
		bundle.putSerializable("ItemList", (Serializable) lsTime);
		intent.putExtras(bundle);
		startActivityForResult(intent, RESULT_CODE_TIME);
	}

	/**
	 * Learn-type keys chosen at pay time, formatted by GetSelectLessons.
	 */
	private String mLearnTypes;

	/**
	 * Joins the keys of status-3 lessons with commas per checked type; with both types picked the
	 * two lists are joined by a bar, so keys 3 and 5 plus goods key 7 give "3,5|7".
	 */
	private String GetSelectLessons() {

		String lessons1 = null;
		String lessons2 = null;
		String result = "";
		if (chkPassenger.isChecked()) {
			if (adapter != null) {
				StringBuffer sBuffer = new StringBuffer();
				for (int i = 0; i < adapter.getCount(); i++) {
					LessonInfo info = (LessonInfo) adapter.getItem(i);
					if (3 == info.getBuyStatus()) {
						sBuffer.append(info.getKey() + ",");
					}
				}
				// Removes the trailing comma; an empty buffer leaves that part null.
				if (!TextUtils.isEmpty(sBuffer)) {
					lessons1 = sBuffer.substring(0, sBuffer.length() - 1);
				}
				result = lessons1;
			}
		}
		if (chkGoods.isChecked()) {
			if (adapter2 != null) {
				StringBuffer sBuffer = new StringBuffer();
				for (int i = 0; i < adapter2.getCount(); i++) {
					LessonInfo info = (LessonInfo) adapter2.getItem(i);
					if (3 == info.getBuyStatus()) {
						sBuffer.append(info.getKey() + ",");
					}
				}
				if (!TextUtils.isEmpty(sBuffer)) {
					lessons2 = sBuffer.substring(0, sBuffer.length() - 1);
				}
				result = lessons2;
			}
		}
		if (chkPassenger.isChecked() && chkGoods.isChecked()) {
			if (!TextUtils.isEmpty(lessons1) && !TextUtils.isEmpty(lessons2)) {
				result = lessons1 + "|" + lessons2;
			}

		}
		return result;
	}

	/**
	 * Maps the checked types to "1,2", "1" or "2", and "-1" when none is checked.
	 */
	private String GetPayWorkId() {
		if (chkGoods.isChecked() && chkPassenger.isChecked()) {
			return "1,2";
		} else if (chkPassenger.isChecked()) {
			return "1";
		} else if (chkGoods.isChecked()) {
			return "2";
		} else {
			return "-1";
		}
	}

	/**
	 * Created when the activity is constructed on the main thread, so its messages run on the UI
	 * thread; the progress dialog is dismissed for every message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showProgressDialog(false);
			switch (msg.what) {
				// arg1 below zero is a failure whose text is in obj; any other value means the
				// order was placed.
				case MSG_COMMITORDER:
					if (msg.arg1 < 0) {
						showProgressDialog(false);
						btnPay.setEnabled(true);
						changeToast((String) msg.obj);
						return;
					} else {
						Pay();
					}
					break;
				case MSG_COSTPRICE:
					showProgressDialog(false);
					btnPay.setEnabled(true);
					if (msg.arg1 < 0) {
						changeToast((String) msg.obj);
						return;
					}
					break;
				// Both product lists are requested whatever types are checked, so each grid is
				// ready when its checkbox is ticked.
				case MSG_DATA:
					RefreshBaseUI();
					// 获取列表 参数 工作类型 城市
					// 1 ---从业  2--- 危化品
					getProductList(1);
					getProductList(2);
					break;
				case MSG_DATA_ERROR:
					changeToast("初始化页面失败，退出后重试");
					btnPay.setEnabled(false);
					break;
				case MSG_DEPT_ERROR:
					changeToast((String) msg.obj);
					break;
				// A default organisation is chosen only for cities other than 621000.
				case MSG_DEPT_FINISH:
					if (!TextUtils.isEmpty(mCityCode) && !mCityCode.equals("621000")) {
						SetDefaultDept();
					}
					break;
				case MSG_CITY_ERROR:
					changeToast("获取县列表失败，请稍后重试");
					break;
				case MSG_LANGUAGE_ERROR:
					changeToast("获取语言列表失败，请稍后重试");
					break;
				case MSG_USERINFO:
					showProgressDialog(false);
					btnPay.setEnabled(true);
					// The user fetched by DoCoursesIntent travels in the message bundle.
					Bundle bundle = msg.getData();
					UserInfo userInfo = (UserInfo) bundle
							.getSerializable("userInfo");
					StartCoursesActivity(userInfo);
					break;
				case MSG_USERINFOERROR:
					showProgressDialog(false);
					btnPay.setEnabled(true);
					changeToast("获取用户信息失败，请尝试退出后登陆");
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Routes after a placed order: outside a symbiosis area, or where the config allows study
	 * before payment, to the course screen; otherwise to order management when front payment is
	 * allowed, or to a tip screen naming the county and organisation.
	 */
	private void Pay() {

		// A new user's ID comes from the field, which passed the ID check in the pay listener.
		if (StringUtil.isEmpty(personId)) {
			personId = edtPersonID.getText().toString();
		}
		if (mIsSymbiosisArea) {
			if (Boolean.parseBoolean(mCommonConfig.getIsStudyOfPay())) {
				DoCoursesIntent();
			} else {
				showProgressDialog(false);
				btnPay.setEnabled(true);
				if (Boolean.parseBoolean(mCommonConfig.getIsAllowFrontPay())) {
					Intent intent = new Intent(this,
							OrderManageActivity.class);
					intent.putExtra("PersonalId", personId);
					intent.putExtra("Mobile", mMobile);
					intent.putExtra("projectId", mProjectId);
					intent.putExtra("fromLesson", true);
					startActivity(intent);
					// Finishing here means Back from order management skips this form.
					this.finish();
				} else {
					Intent intent = new Intent(this, NoOnlinePayTipActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(
							"tip",
							String.format(
									"%s地区不支持在线缴费，请到%s缴费后再学习",
									tvAreaName.getText().toString(), tvDeptName
											.getText().toString()));
					bundle.putString("Mobile", mMobile);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		} else {
			DoCoursesIntent();
		}
	}

	/**
	 * Looks up the user by mobile on the executor; a failed call or a null parse both produce
	 * MSG_USERINFOERROR.
	 */
	private void DoCoursesIntent() {
		mexecute.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				CommonData userData = ServiceUtil
						.getUserInfoByMobile(mMobile);
				UserInfo userInfo = null;
				if (userData.isSuccess()) {
					userInfo = ServiceUtil.rntDataToUserInfo(userData
							.getRntData());
					if (userInfo != null) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("userInfo", userInfo);
						msg.what = MSG_USERINFO;
						msg.setData(bundle);
					} else {
						msg.what = MSG_USERINFOERROR;
					}
				} else {
					msg.what = MSG_USERINFOERROR;
				}
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the front and closes the
	 * activities above it in the task.
	 */
	private void StartCoursesActivity(UserInfo userInfo) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Shows "暂无" for an empty list; otherwise shows the first organisation, replaced by the
	 * caller's mDeptCode match when one exists.
	 */
	private void SetDefaultDept() {

		if (mDepts.size() <= 0) {
			tvDeptName.setText("暂无");
		} else {
			tvDeptName.setText(mDepts.get(0).getName());
			if (!StringUtil.isEmpty(mDeptCode)) {
				for (int i = 0; i < mDepts.size(); i++) {
					if (mDeptCode.equals(mDepts.get(i).getCode())) {
						doSetDeptName(mDepts.get(i).getName());
						return;
					}
				}
			}
		}
	}

	/**
	 * Parses yyyy-MM-dd to midnight of that day; empty or unparsable text gives the current time.
	 */
	private Date str2Date(String str_date) {
		if (str_date == null || str_date.equals("")) {
			return new Date();
		} else {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				return new Date(format.parse(str_date).getTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new Date();
	}

	private String dateType;
	private DatePickFragment datePick = DatePickFragment.newsInstances(this);

	/**
	 * Stores the type for setData and starts the picker on the current label's date; month 1-based
	 * text 05 becomes 4 because DatePicker months start at 0.
	 */
	private void showDateDialog(String type, String strDate) {
		dateType = type;
		Date date = str2Date(strDate);
		DateFormat dateYear = new SimpleDateFormat("yyyy");
		DateFormat dateMonth = new SimpleDateFormat("MM");
		DateFormat dateDay = new SimpleDateFormat("dd");
		Bundle args = new Bundle();
		args.putInt("year", Integer.parseInt(dateYear.format(date)));
		args.putInt("month", Integer.parseInt(dateMonth.format(date)) - 1);
		args.putInt("day", Integer.parseInt(dateDay.format(date)));
		args.putString("type", type);
		datePick.setArguments(args);
		datePick.show(getFragmentManager(), "dateDialog");
	}

	/**
	 * Date dialog that reports the chosen day to the activity held in a static weak reference set
	 * by newsInstances.
	 */
	public static class DatePickFragment extends DialogFragment {

		private static WeakReference<LessonPaymentActivity> wRefActivity;

		public static DatePickFragment newsInstances(
				LessonPaymentActivity activity) {
			DatePickFragment frg = new DatePickFragment();
			wRefActivity = new WeakReference<LessonPaymentActivity>(activity);
			return frg;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			int year = getArguments().getInt("year");
			int month = getArguments().getInt("month");
			int day = getArguments().getInt("day");
			return new DatePickerDialog(getActivity(),
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view,
											  int year, int monthOfYear, int dayOfMonth) {
							// Future days are refused with a toast; monthOfYear is 0-based, so 1
							// is added before calling setData.
							if (!DateUtils.isAfterToday(year, monthOfYear,
									dayOfMonth)) {
								wRefActivity.get().setData(year,
										monthOfYear + 1, dayOfMonth);
							} else {
								Toast.makeText(getActivity(),
										"设置时间必须在今天之前（包括今天）",
										Toast.LENGTH_SHORT).show();
							}
						}
					}, year, month, day);
		}
	}

	/**
	 * Compares now with midnight of the given day, so today itself counts as before today and any
	 * later day does not.
	 */
	public Boolean isBeforeToday(String strDate) {
		Date date = str2Date(strDate);
		Date today = new Date(System.currentTimeMillis());
		return today.after(date);
	}

	/**
	 * Zero-pads month and day, so month 3 and day 7 give 03 and 07, then writes the date to the
	 * TextView chosen by dateType.
	 */
	public void setData(int year, int month, int day) {
		String strMonth;
		String strDay;
		if (month < 10) {
			strMonth = String.format("0%d", month);
		} else {
			strMonth = String.format("%d", month);
		}
		if (day < 10) {
			strDay = String.format("0%d", day);
		} else {
			strDay = String.format("%d", day);
		}

		String strDate = String.format("%d-%s-%s", year, strMonth, strDay);
		if (isBeforeToday(strDate)) {
			if (dateType.equals("passenger")) {
				// formatDate receives plain yyyy-MM-dd here, which fails its T pattern and comes
				// back unchanged.
				tvPassengerDate.setText(formatDate(strDate));
			} else if (dateType.equals("goods")) {
				tvGoodsDate.setText(formatDate(strDate));
			} else if (dateType.equals("license")
					|| dateType.equals("license2")) {
				if (dateType.equals("license")) {
					tv_licenseDate.setText(formatDate(strDate));
				} else if (dateType.equals("license2")) {
					tv_licenseDate2.setText(formatDate(strDate));
				}
			}

		} else {
			changeToast("设置时间必须在今天之前（包括今天）！");
		}

	}

	/**
	 * Also called directly by RefreshBaseUI. Checking shows the grid and licence row, and the book
	 * row only when the config shows book prices; unchecking hides all three.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.chk_passenger:
				if (isChecked) {
					gridView.setVisibility(View.VISIBLE);
					if (mCommonConfig != null && Boolean.parseBoolean(mCommonConfig
							.getIsShowBookPrice())) {
						mBookLayout.setVisibility(View.VISIBLE);
					}
					mLicenseLayout.setVisibility(View.VISIBLE);
				} else {
					gridView.setVisibility(View.GONE);
					mBookLayout.setVisibility(View.GONE);
					mLicenseLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.chk_goods:
				if (isChecked) {
					gridView2.setVisibility(View.VISIBLE);
					if (mCommonConfig != null&& Boolean.parseBoolean(mCommonConfig.getIsShowBookPrice())) {
						mBookLayout2
								.setVisibility(View.VISIBLE);
					}
					mLicenseLayout2.setVisibility(View.VISIBLE);
				} else {
					gridView2.setVisibility(View.GONE);
					mBookLayout2.setVisibility(View.GONE);
					mLicenseLayout2.setVisibility(View.GONE);
				}
				break;
		}
	}

	/**
	 * Preselects the caller's county once areas load; a match calls doSetAreaName, which starts
	 * the organisation request, and no match leaves the county unset.
	 */
	private void doSetAreas() {
		if (!StringUtil.isEmpty(mAreaCode)) {
			for (int i = 0; i < mAreas.size(); i++) {
				if (mAreaCode.equals(mAreas.get(i).getCode())) {
					doSetAreaName(mAreas.get(i).getName());
					return;
				}
			}
		}
	}

	/**
	 * Builds the grid for the work type in arg1, applies the bought and pending marks, then stores
	 * that type's books and shows the first one as the default.
	 */
	private Handler getProductListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showProgressDialog(false);
			switch (msg.what) {
				case GETLISTOFPRODUCT:
					int type = msg.arg1;
					Bundle bundle = msg.getData();
					ArrayList<ProductInfo> products = ServiceUtil
							.rntDataToProductInfoList(bundle.getString("products"));
					if (products != null) {
						if (type == 1) {
							InitLessonGridView(products);
							RefreshUI1();
						} else if (type == 2) {
							InitLessonGridView2(products);
							RefreshUI2();
						}
					}
					ArrayList<ProductInfo> books = ServiceUtil
							.rntDataToProductInfoList(bundle.getString("books"));
					if (books != null) {
						// When book choice is enabled, a "[无]" entry with empty code is appended
						// so the user can take no book; getBook then returns "".
						if (mCommonConfig != null && !Boolean
								.parseBoolean(mCommonConfig.getIsDisenableSelectBook())) {
							ProductInfo info = new ProductInfo();
							info.setProductCode("");
							info.setProductName("[无]");
							books.add(info);
						}
						if (type == 1) {
							mBooks = books;
							if (mBooks.size() > 0) {
								doSetBookName(mBooks.get(0).getProductName());
							}
						} else if (type == 2) {
							mBooks2 = books;
							if (mBooks2.size() > 0) {
								doSetBookName2(mBooks2.get(0).getProductName());
							}
						}
					}
					break;
			}
		}
	};

	/**
	 * Fetches products and books for one work id and always posts a message; a failed call leaves
	 * that key out of the bundle, and workId -1 sends an empty bundle.
	 */
	private void getProductList(final int workId) {
		showProgressDialog(true);
		mexecute.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = GETLISTOFPRODUCT;
				msg.arg1 = workId;
				Bundle bundle = new Bundle();
				if (workId != -1) {
					CommonData list = ServiceUtil.getListOfProduct(mCityCode,
							workId);
					if (list.isSuccess()) {
						bundle.putString("products", list.getRntData());
					}
					list = ServiceUtil.getListOfBook(mCityCode, workId);
					if (list.isSuccess()) {
						bundle.putString("books", list.getRntData());
					}
				}
				msg.setData(bundle);
				getProductListHandler.sendMessage(msg);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing for the analytics SDK is started here and stopped in onPause.
		MobclickAgent.onResume(this);// 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The activity is registered as a click listener only on the training-count row, so every
	 * click here opens that picker.
	 */
	@Override
	public void onClick(View v) {
		// 弹出选择培训次数框
		SelectTime();
	}

}
