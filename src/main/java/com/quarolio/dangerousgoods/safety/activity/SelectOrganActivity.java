/*
 * Lets a user pick a province and then a certificate-issuing organ from server lists, then submits
 * a quick registration and moves on to lesson payment. Each network call runs on the application's
 * shared executor and reports back through MessageHandler on the main thread using the MSG_*
 * codes. The worker tasks assign provinceList and organList, which the UI thread reads later.
 * Choices are made in ListActivity, started for a result with CODE_PROVINCE or CODE_ORGAN, and the
 * chosen names are written into the two TextViews. The confirm button maps those displayed names
 * back to codes, so a choice counts only while its name matches an entry in the loaded list.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.Organ;
import com.quarolio.driverpartner.model.Province;
import com.quarolio.driverpartner.service.CommonService;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ProvinceCityAreaUtil;
import com.quarolio.driverpartner.util.RegisterUtil;
import com.gardevik.androidorm.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 选择机构
 */
public class SelectOrganActivity extends Activity{
	private TextView organName;
	private TextView provinceName;
	/**
	 * Phone number handed over in the "mobile" extra. It stays null when the intent has no extras,
	 * and is sent as PhoneNumber on confirm.
	 */
	private String mobile;
	private RelativeLayout lyOrgan;
	private RelativeLayout lyProvince;
	private Button btnConfirm;
	/**
	 * Downloaded on the first province tap and reused on later taps; null until a download
	 * succeeds.
	 */
	private List<Province> provinceList = null;
	/**
	 * Organs of the currently chosen province. It is cleared when a new province is picked and set
	 * again only when that province's load succeeds.
	 */
	private List<Organ> organList;
	private ProgressDialog mProgressDialog;
	private ExecutorService mexecute;
	private static final int MSG_PROVINCE = 1;
	private static final int MSG_PROVINCE_ERROR = 2;
	private static final int MSG_ORGAN = 3;
	private static final int MSG_ORGAN_ERROR = 4;
	private static final int MSG_INTENT = 5;
	private static final int MSG_INTENT_ERROR = 6;
	/**
	 * Request codes for ListActivity, told apart in onActivityResult.
	 */
	private static final int CODE_ORGAN =222;
	private static final int CODE_PROVINCE =111;
	private MessageHandler handler = new MessageHandler(SelectOrganActivity.this);
	private BoaoApplication instance = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_organ);
		instance = BoaoApplication.getInstance();
		// Shared executor taken from the application. Its tasks run off the main thread, so their
		// results come back through handler.
		mexecute = instance.getExecutorService();
		Bundle bundle = getIntent().getExtras();
		if(null != bundle)
		{
			mobile = bundle.getString("mobile");
		}
		mProgressDialog = ProgressDialog.createDialog(this);
		organName = (TextView)findViewById(R.id.organ_name);
		provinceName = (TextView)findViewById(R.id.province_name);
		lyProvince = (RelativeLayout)findViewById(R.id.province_container);
		lyProvince.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every province tap resets the organ label to the prompt string, even when the
				// province list is already loaded.
				organName.setText(getString(R.string.select_organ));
				if(provinceList == null)
				{
					// Both containers are disabled during the download. MSG_PROVINCE and
					// MSG_PROVINCE_ERROR re-enable the province one, while the organ one is
					// re-enabled only through SetCity.
					lyProvince.setEnabled(false);
					lyOrgan.setEnabled(false);
					showProgressDialog(true);
					mexecute.execute(new Runnable() {
						
						@Override
						public void run() {
							ProvinceCityAreaUtil util = new ProvinceCityAreaUtil();
							CommonData commonData = CommonService.getCommonData(util.getList_ProvincesJson());
							Message message = handler.obtainMessage();
							
							if(commonData.isSuccess())
							{
								// Assigned from the worker thread. A null parse result leaves the
								// list null, so the next tap downloads again.
								provinceList = util.getList_Provinces(commonData.getRntData());
								if(provinceList!=null){
									message.what = MSG_PROVINCE;
								}
								else{
									message.what = MSG_PROVINCE_ERROR;
								}
							}
							else{
								message.what = MSG_PROVINCE_ERROR;
							}
							handler.sendMessage(message);
						}
					});
				}
				else{
					SelectProvince();
				}
			}
		});
		
		// The province click handler above uses this field; it is assigned here, before any click
		// can run.
		lyOrgan = (RelativeLayout)findViewById(R.id.organ_container);
		lyOrgan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps are ignored until the organ list for the current province has loaded.
				if(organList == null)
				{
					return;
				}
				SelectCity();
			}
		});
		
		btnConfirm = (Button)findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both displayed names must map back to codes in the loaded lists; an empty code
				// means no valid choice has been made.
				if(StringUtil.isEmpty(getCodeFromProvince(provinceName.getText().toString())))
				{
					Toast.makeText(SelectOrganActivity.this, "请选择省份", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(StringUtil.isEmpty(getCodeByOrganName(organName.getText().toString())))
				{
					Toast.makeText(SelectOrganActivity.this, "请选择发证机构", Toast.LENGTH_SHORT).show();
					return;
				}
				
				showProgressDialog(true);
				btnConfirm.setEnabled(false);
				mexecute.execute(new Runnable() {
					
					@Override
					public void run() {
						Message message = handler.obtainMessage();
						// Starts as the error code. Only a successful reply whose data parses as
						// true switches it to MSG_INTENT.
						message.what = MSG_INTENT_ERROR;
						JSONObject jobject1 = new JSONObject();
						// The request body holds an empty Id, the phone number, the organ's code
						// as CityCode and today's date formatted yyyy-MM-dd in the device's
						// default time zone.
						jobject1.put("Id", "");
						jobject1.put("PhoneNumber", mobile);
						jobject1.put("CityCode", getCodeByOrganName(organName.getText().toString()));
						Date d = new Date();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						String dateNowStr = sdf.format(d);
						jobject1.put("RegisterTime", dateNowStr);
						RegisterUtil register = new RegisterUtil();
						CommonData commonData = CommonService.getCommonData(register.updateFastRegister(jobject1.toString()));
						if(commonData.isSuccess())
						{
							boolean issuccess = Boolean.parseBoolean(commonData.getRntData());
							if(issuccess)
							{
								message.what = MSG_INTENT;
							}
						}
						handler.sendMessage(message);
						
					}
				});
			}
		});
		
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	@Override
	public void onDestroy() {
		BoaoApplication.getInstance().getActivityList().remove(this);
		showProgressDialog(false);
		mProgressDialog = null;
		instance = null;
		mexecute = null;
		super.onDestroy();
	}
	
	private void showProgressDialog(boolean show)
	{
		if (null == mProgressDialog) {
			return;
		}
		if(show){
			mProgressDialog.show();
		}
		else
			mProgressDialog.dismiss();
	}
	
	private void ShowPayment()
	{
		Intent intent = new Intent(SelectOrganActivity.this, LessonPaymentActivity.class);
		Bundle bundle = new Bundle();
		// The number is also stored in the application's static Mobile field before the payment
		// screen starts.
		BoaoApplication.Mobile = mobile;
		bundle.putString("cityCode", getCodeByOrganName(organName.getText().toString()));
		bundle.putString("mobile", mobile);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Runs after a province is picked and loads that province's organs on the executor. On
	 * success, MSG_ORGAN makes SetCity show the first organ as the default choice. If the request
	 * itself fails, no message is posted and organList stays null.
	 */
	private void SetDefaultOrgan()
	{
		final String strCode = getCodeFromProvince(provinceName.getText().toString());
		if(StringUtil.isEmpty(strCode)){
			changeToast("请先选择省份");
			return;
		}
		// The former province's organs are no longer offered, whether or not this load succeeds.
		organList = null;
		mexecute.execute(new Runnable() {
			
			@Override
			public void run() {
				ProvinceCityAreaUtil util = new ProvinceCityAreaUtil();
				CommonData commonData = CommonService.getCommonData(util.getList_OrganJson(strCode));
				if(commonData.isSuccess())
				{
					Message message = handler.obtainMessage();
					// The list is stored only when parsing succeeds, and it is written on the
					// worker thread before the message is posted.
					List<Organ> organs = util.getList_Organs(commonData.getRntData());
							
					if(organs!=null){
						organList = organs;
						message.what = MSG_ORGAN;
					}
					else{
						message.what = MSG_ORGAN_ERROR;
					}
					handler.sendMessage(message);
				}
			}
		});
	}
	
	/**
	 * Scans the list in order and returns the code of the first province whose name equals the
	 * given text. It returns an empty string when the list is not loaded or no name matches.
	 */
	private String getCodeFromProvince(String provinceNameText) {
		if (null == provinceList)
			return "";
		if (provinceName.getText().toString().equals(R.string.input_province))
			return "";
		for (int i = 0; i < provinceList.size(); i++) {
			String t = provinceList.get(i).getName();
			if (t.equals(provinceNameText)) {
				return provinceList.get(i).getCode();
			}
		}
		return "";
	}
	
	/**
	 * Same lookup over organList. The empty result serves as "no valid organ chosen" for the
	 * confirm check; any other result is sent as CityCode and passed on to the payment screen.
	 */
	private String getCodeByOrganName(String organNameText) {
		if (null == organList)
			return "";
		for (int i = 0; i < organList.size(); i++) {
			String t = organList.get(i).getName();
			if (t.equals(organNameText)) {
			return organList.get(i).getCode();
			}
		}
		return "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled list leaves the current labels unchanged. The
		// chosen item's text arrives in the "Value" extra.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {

			case CODE_PROVINCE:
				String name = data.getStringExtra("Value");
				provinceName.setText(name);
				provinceName.setTextColor(Color.BLACK);
				lyProvince.setEnabled(true);
				// Picking a province at once starts loading its organs, which drops the previous
				// organ list.
				SetDefaultOrgan();
				break;
			case CODE_ORGAN:
				name = data.getStringExtra("Value");
				SetCity(name);
				break;
			}
		default:
			break;
		}
	}
	
	/**
	 * An empty name selects the first loaded organ; after MSG_ORGAN with organs [A, B], the label
	 * shows A. With no organs loaded it returns and leaves the label unchanged.
	 */
	private void SetCity(String name)
	{
		if(StringUtil.isEmpty(name)){
			if(organList!=null&&organList.size()>0)
				name = organList.get(0).getName();
			else
				return;
		}
		
		lyOrgan.setEnabled(true);
		organName.setText(name);
		organName.setTextColor(Color.BLACK);
	}
	
	/**
	 * Needs provinceList to be loaded. ListActivity receives only the names, and its result is
	 * matched back to a code by name.
	 */
	private void SelectProvince()
	{
		ArrayList<String> Items = new ArrayList<String>();
		Intent intent = new Intent(SelectOrganActivity.this, ListActivity.class);
		Bundle bundle_account = new Bundle();
		bundle_account.putString("Title", getString(R.string.province));
		for(int i=0;i<provinceList.size();i++)
		{
			Items.add(provinceList.get(i).getName());
		}
		System.out.println(provinceList.toString());
		bundle_account.putSerializable("ItemList", Items);
		intent.putExtras(bundle_account);
		startActivityForResult(intent, CODE_PROVINCE);
	}
	
	/**
	 * Reached only after the organ click handler has checked that organList is non-null.
	 */
	private void SelectCity()
	{
		ArrayList<String> Items = new ArrayList<String>();
		Intent intent = new Intent(SelectOrganActivity.this, ListActivity.class);
		Bundle bundle_account = new Bundle();
		bundle_account.putString("Title", getString(R.string.organ));
		for(int i=0;i<organList.size();i++)
		{
			Items.add(organList.get(i).getName());
		}
		bundle_account.putSerializable("ItemList", Items);
		intent.putExtras(bundle_account);
		startActivityForResult(intent, CODE_ORGAN);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	private static class MessageHandler extends Handler
	{
		private WeakReference<SelectOrganActivity> wRefActivity;
		public MessageHandler(SelectOrganActivity activity) {
			wRefActivity = new WeakReference<SelectOrganActivity>(activity);
		}
		
		/**
		 * Returns true as soon as any network from the ConnectivityManager is CONNECTED. It is
		 * used only to choose between the failure toast and the no-network toast.
		 */
		public boolean isNetworkAvailable(Activity activity)
		{
		    Context context = activity.getApplicationContext();
		    ConnectivityManager connectivityManager= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    if (connectivityManager== null)
		    {
		        return false;
		    }
		    else
		    {
		       NetworkInfo[]  networkInfo =connectivityManager.getAllNetworkInfo();

		       if (networkInfo!= null&&networkInfo.length>0)
		       {
		         for (int i= 0;i< networkInfo.length;i++)
		           {
		              System.out.println(i+"===状态==="+networkInfo[i].getState());
		              System.out.println(i+"===类型==="+networkInfo[i].getTypeName());
		              if(networkInfo[i].getState() == NetworkInfo.State.CONNECTED)
		           {
		               return true;
		           }
		        }
		      }
	   }
	  return false;

		}
		
		@Override
		public void handleMessage(Message msg) {
			SelectOrganActivity activity = wRefActivity.get();
			if (null != activity) {
				// Every message re-enables the confirm button and hides the dialog, including
				// replies to province and organ loads.
				activity.btnConfirm.setEnabled(true);
				activity.showProgressDialog(false);
				switch (msg.what) {
				case SelectOrganActivity.MSG_ORGAN:
					activity.SetCity("");
					
					break;
					
				case SelectOrganActivity.MSG_ORGAN_ERROR:	
					if(isNetworkAvailable(activity))
						activity.changeToast("选择机构失败");
					else
						activity.changeToast("当前网络不可用");	
				break;
				case SelectOrganActivity.MSG_PROVINCE:
					activity.SelectProvince();
					activity.lyProvince.setEnabled(true);
					break;
					
				case SelectOrganActivity.MSG_PROVINCE_ERROR:
					if(isNetworkAvailable(activity))
						activity.changeToast("选择省份失败");
					else
						activity.changeToast("当前网络不可用");
					activity.lyProvince.setEnabled(true);
					
				break;
				case MSG_INTENT:
					// Message.getData creates an empty Bundle when none was set, so this branch
					// opens the payment screen for every MSG_INTENT.
					if(null != msg.getData())
					{
						activity.ShowPayment();
					}
					break;
				case MSG_INTENT_ERROR:
					activity.changeToast("获取信息失败,请重试");
					break;
				default:
					break;
				}			
			}
		}
	}
	
	/**
	 * Shows the text in the custom_toast layout for the long duration, placed at the bottom centre
	 * with offsets of 12 horizontally and 180 vertically.
	 */
	public void changeToast(String text_tip) {
		  LayoutInflater inflater = getLayoutInflater();
	        //获取自定义布局文件custom_toast的视图
	        View layout = inflater.inflate(R.layout.custom_toast,null);
		  final TextView text = (TextView) layout.findViewById(R.id.tx_toast);
		  text.setText(text_tip);
		  Toast toast = new Toast(getApplicationContext());
		  toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 12, 180); 
		  toast.setDuration(Toast.LENGTH_LONG);
		  toast.setView(layout);
		  toast.show();
		 }
}
