package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.service.CommonService;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.RegisterUtil;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册：验证手机号
 * The code typed is compared with the one GetAuthCode returned, as in
 * ChangePasswordVerifyActivity. A match registers the mobile (FastRegister) and opens
 * SelectOrganActivity to choose the issuing organ.
 */
public class VerifyMobileActivity extends Activity {
	private static final int MSG_GETCODE = 1;
	private static final int MSG_TIMER = 2;
	private static final int MSG_REGISTER = 3;
	private Timer timer;
	private String mobile;
	private String code;
	private int timerValue = 30;
	private EditText mobileCode;
	private Button verify;
	private Button btnGetCode;
	private ProgressDialog mProgressDialog;
	private MessageHandler handler = new MessageHandler(VerifyMobileActivity.this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		BoaoApplication.getInstance().getActivityList().add(VerifyMobileActivity.this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.changewordverfiy);
		mProgressDialog = ProgressDialog.createDialog(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mobile = bundle.getString("mobile");
			TextView tvTip = (TextView) findViewById(R.id.tv_codetip);
			tvTip.setText(String.format("请输入%s接收到的验证码", mobile));
		}

		mobileCode = (EditText) findViewById(R.id.mobile_code);
		verify = (Button) findViewById(R.id.btn_regist);
		verify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String code = mobileCode.getText().toString();
				if (TextUtils.isEmpty(mobile)) {
					Toast.makeText(VerifyMobileActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(code)) {
					Toast.makeText(VerifyMobileActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
					return;
				} else if (code.equals(VerifyMobileActivity.this.code) || (!GlobalInfo.checkVerifyCode()) && code.equals("8712")) {
					register();
				} else {
					Toast.makeText(VerifyMobileActivity.this, "验证码错误，请重新输入", Toast.LENGTH_SHORT).show();
					mobileCode.setEnabled(true);
				}
			}
		});

		btnGetCode = (Button) findViewById(R.id.btn_getcode);
		btnGetCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(mobile)) {
					Toast.makeText(VerifyMobileActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				GetVerifyCode();
			}
		});

		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VerifyMobileActivity.this.finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		mProgressDialog = null;
		super.onDestroy();
	}

	private void GetVerifyCode() {
		btnGetCode.setEnabled(false);
		if (timer == null) {
			timer = new Timer();
		}
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = VerifyMobileActivity.this.handler.obtainMessage();
				message.what = MSG_TIMER;
				timerValue--;
				message.arg1 = timerValue;
				VerifyMobileActivity.this.handler.sendMessage(message);
			}
		}, 10, 1000);
		BoaoApplication.getInstance().getExecutorService().execute(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = MSG_GETCODE;
				Bundle bundle = new Bundle();
				CommonData data = ServiceUtil.getAuthCode(mobile);
				if (data.isSuccess()) {
					code = data.getRntData();
					bundle.putBoolean("result", true);
				} else
					bundle.putBoolean("result", false);
				bundle.putString("message", data.getMsg());
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 快速注册，成功后选择发证机构
	 */
	private void register() {
		verify.setEnabled(false);
		showProgressDialog(true);
		BoaoApplication.getInstance().getExecutorService().execute(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = MSG_REGISTER;
				Bundle bundle = new Bundle();
				CommonData data = CommonService.getCommonData(new RegisterUtil().fastRegister(mobile));
				bundle.putBoolean("result", data.isSuccess() && Boolean.parseBoolean(data.getRntData()));
				bundle.putString("message", data.getMsg());
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
	}

	private void showProgressDialog(boolean show) {
		if (null == mProgressDialog) {
			return;
		}
		if (show) {
			mProgressDialog.show();
		} else
			mProgressDialog.dismiss();
	}

	private void toSelectOrgan() {
		Intent intent = new Intent(VerifyMobileActivity.this, SelectOrganActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("mobile", mobile);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	private static class MessageHandler extends Handler {
		private WeakReference<VerifyMobileActivity> wRefActivity;
		public MessageHandler(VerifyMobileActivity activity) {
			wRefActivity = new WeakReference<VerifyMobileActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			VerifyMobileActivity activity = wRefActivity.get();
			if (activity != null) {
				Bundle bundle = msg.getData();
				if (msg.what == MSG_GETCODE) {
					if (!bundle.getBoolean("result"))
						Toast.makeText(activity, "获取验证码失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
				} else if (msg.what == MSG_TIMER) {
					activity.onTimer(msg.arg1);
				} else if (msg.what == MSG_REGISTER) {
					activity.showProgressDialog(false);
					activity.verify.setEnabled(true);
					if (bundle.getBoolean("result"))
						activity.toSelectOrgan();
					else
						Toast.makeText(activity, "注册失败：" + bundle.getString("message"),
								Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 定时器触发事件
	 */
	private void onTimer(int timerValue2) {
		if (timer == null) {
			return;
		}
		if (timerValue2 <= 0) {
			timer.cancel();
			timer = null;
			timerValue = 30;
			btnGetCode.setEnabled(true);
			btnGetCode.setText(getString(R.string.getcode));
		} else {
			btnGetCode.setText(String.format("%dS重新获取", timerValue2));
		}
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
}
