/*
 * Collects a phone number on the registration screen, checks it locally, then asks the server on a
 * background thread whether that number is already registered. The click handler checks for an
 * empty number, then the format, then the agreement toggle. Only then does it disable the button
 * and show the progress dialog. The worker thread saves the number to private preferences, turns
 * the server reply into one of three message codes and posts it to MessageHandler. MessageHandler
 * runs on the main thread, restores the button and dialog, and either opens VerifyMobileActivity
 * or shows a toast.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.service.CommonService;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.RegisterUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * 注册页面 
 */
public class RegisterActivity extends Activity{
	
	private EditText mobile;
	private ToggleButton mtbAgree;
	private Button mBtnReg;
	private ProgressDialog mProgressDialog;
	/**
	 * Set on the UI thread at click time and read later by the worker thread and by toNext, so it
	 * holds the number last submitted.
	 */
	private String mobileText;
	private static final String SP_LOGINCONFIG = "etl_driverpartner_login_config";
	/**
	 * Message codes passed from the worker thread to MessageHandler; each one handled first
	 * re-enables the register button.
	 */
	private static final int MSG_REQUEST_ERROR = 1;
	private static final int MSG_MOBILE_NOTEXIST = 2;
	private static final int MSG_MOBILE_EXIST = 3;
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and its handleMessage may touch views.
	 */
	private MessageHandler handler = new MessageHandler(RegisterActivity.this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Added to the application's activity list here and removed again in onDestroy.
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		mProgressDialog = ProgressDialog.createDialog(this);
		mobile = (EditText)findViewById(R.id.tv_mobile);
		mtbAgree = (ToggleButton)findViewById(R.id.tb_agree);
		mBtnReg = (Button)findViewById(R.id.btn_regist);
		
		mBtnReg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//注册验证操作
				mobileText = mobile.getText().toString();
				if(TextUtils.isEmpty(mobileText))
				{
					Toast.makeText(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!IsMobileNO(mobileText)){
					Toast.makeText(RegisterActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!mtbAgree.isChecked())
				{
					Toast.makeText(RegisterActivity.this, "请先同意用户协议", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Stays disabled until MessageHandler receives the reply, so repeated taps cannot
				// start overlapping lookups.
				mBtnReg.setEnabled(false);
				showProgressDialog(true);
				new Thread(new Runnable() {

					@Override
					public void run() {
						Message message = handler.obtainMessage();
						message.what = MSG_MOBILE_EXIST;
						RegisterUtil util = new RegisterUtil();
						CommonData commonData = CommonService.getCommonData(util.isExistOfMobile(mobileText));
						// The number is stored whether or not the lookup succeeds, before its
						// result is known.
						SharedPreferences.Editor editor = RegisterActivity.this.getSharedPreferences(SP_LOGINCONFIG, MODE_PRIVATE).edit();
						editor.putString("mobileText", mobileText);
						editor.commit();
						Bundle data = new Bundle();
						// A successful reply carries the result as text; parseBoolean turns
						// anything but "true" (case-insensitive), including null, into false,
						// which leads to MSG_MOBILE_NOTEXIST.
						if (commonData.isSuccess()) {
							boolean isExist = Boolean.parseBoolean(commonData.getRntData());
							if (isExist)
							{
								message.what = MSG_MOBILE_EXIST;
							}
							else
							{
								message.what = MSG_MOBILE_NOTEXIST;
							}
						}
						else
						{
							message.what = MSG_REQUEST_ERROR;
						}
						message.setData(data);
						handler.sendMessage(message);
					}
				}).start();
				
			}
		});
		
		TextView useragreement = (TextView)findViewById(R.id.useragreement);
		useragreement.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", "http://agreement.example/Service/index");
				bundle.putString("title","用户协议" );
				bundle.putBoolean("showagree", false);
				intent.putExtras(bundle);
				startActivity(intent);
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
		// Dismissing and then nulling the dialog makes any later showProgressDialog call return
		// early, for example when a reply is handled after destruction.
		showProgressDialog(false);
		mProgressDialog = null;
		super.onDestroy();
	}
	
	private void toNext(){
		Intent intent = new Intent(RegisterActivity.this, VerifyMobileActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("mobile", mobileText);
		intent.putExtras(bundle);
		startActivity(intent);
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
	
	/**
	 * Accepts exactly 11 digits starting with 1 whose second digit is 2 to 9, because matches
	 * tests the whole string; 13812345678 passes, while 10812345678 and 1381234567 fail.
	 */
	private boolean IsMobileNO(String mobiles) {  
		if (TextUtils.isEmpty(mobiles))
			return false;
        return mobiles.matches("[1][23456789]\\d{9}");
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
	
	/**
	 * Static, so it holds no strong reference to the activity; the weak reference lets a finished
	 * activity be collected while a lookup is still running, and replies that arrive after that
	 * are dropped.
	 */
	private static class MessageHandler extends Handler
	{
		private WeakReference<RegisterActivity> wRefActivity;
		public MessageHandler(RegisterActivity activity) {
			wRefActivity = new WeakReference<RegisterActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			RegisterActivity activity = wRefActivity.get();
			if (null != activity) {
				activity.mBtnReg.setEnabled(true);
				activity.showProgressDialog(false);
				switch (msg.what) {
				case MSG_MOBILE_NOTEXIST:
					activity.toNext();
					break;
				case MSG_MOBILE_EXIST:
					Toast.makeText(activity, "手机已经注册", Toast.LENGTH_SHORT).show();
					break;
				case MSG_REQUEST_ERROR:
					Toast.makeText(activity, "服务异常，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
		
	}
}
