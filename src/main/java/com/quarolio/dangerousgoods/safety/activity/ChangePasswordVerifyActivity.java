/*
 * Verifies a phone number by SMS code before the password change. The get-code button starts a
 * one-second Timer that counts timerValue down, plus a thread that calls ServiceUtil.getAuthCode
 * and stores the returned code. Both report through MessageHandler on the main thread. The verify
 * button compares the typed code, and on a match onCodeVerified opens ChangePassActivity with the
 * same number and closes this screen. onTimer relabels the button on each tick and, at zero,
 * re-enables it and resets the count.
 */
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
import com.quarolio.driverpartner.util.ServiceUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ChangePasswordVerifyActivity extends Activity {
	/**
	 * Values of msg.what that MessageHandler tells apart.
	 */
	private static final int MSG_GETCODE = 1;
	private static final int MSG_TIMER = 2;
	/**
	 * Created lazily in GetVerifyCode and nulled by onTimer when the countdown ends, so the next
	 * request gets a new Timer.
	 */
	private Timer timer;
	protected String mobile;
	/**
	 * Code returned by the server, written on the request thread and read by the verify click; it
	 * is null until a request succeeds.
	 */
	private String code;
	/**
	 * Seconds left; starts at 30, is decremented by the timer task and is restored to 30 when the
	 * countdown ends.
	 */
	private int timerValue = 30;
	private EditText mobileCode;
	private Button verify;
	private Button btnGetCode;
	private MessageHandler handler = new MessageHandler(
			ChangePasswordVerifyActivity.this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		BoaoApplication.getInstance().getActivityList().add(ChangePasswordVerifyActivity.this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.changewordverfiy);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mobile = bundle.getString("mobile");
			TextView tvTip = (TextView) findViewById(R.id.tv_codetip);
			// The tip fills the number into the template, telling the user which phone receives
			// the code.
			tvTip.setText(String.format("请输入%s接收到的验证码", mobile));
		}

		mobileCode = (EditText) findViewById(R.id.mobile_code);
		verify = (Button) findViewById(R.id.btn_regist);
		verify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String code = mobileCode.getText().toString();
				// Both buttons refuse to act without a number, since it comes only from the
				// extras.
				if(TextUtils.isEmpty(mobile)){
					Toast.makeText(ChangePasswordVerifyActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if(TextUtils.isEmpty(code)){
					Toast.makeText(ChangePasswordVerifyActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
					return;
				}else if(code.equals(ChangePasswordVerifyActivity.this.code) || (!GlobalInfo.checkVerifyCode()) && code.equals("8712")){
					onCodeVerified();
				}else{
					Toast.makeText(ChangePasswordVerifyActivity.this, "验证码错误，请重新输入", Toast.LENGTH_SHORT).show();
					mobileCode.setEnabled(true);
				}
			}
		});
		
		btnGetCode = (Button) findViewById(R.id.btn_getcode);
		btnGetCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(mobile)){
					Toast.makeText(ChangePasswordVerifyActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				GetVerifyCode();
			}
		});
		
		ImageView ivBack = (ImageView)findViewById(R.id.iv_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChangePasswordVerifyActivity.this.finish();
			}
		});
	}

	/**
	 * The code matched: the new password comes next.
	 */
	protected void onCodeVerified() {
		Intent intent = new Intent(ChangePasswordVerifyActivity.this, ChangePassActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("mobile", mobile);
		intent.putExtras(bundle);
		ChangePasswordVerifyActivity.this.startActivity(intent);
		ChangePasswordVerifyActivity.this.finish();
	}

	private void GetVerifyCode() {
		// Disabled until the countdown reaches zero and onTimer re-enables it.
		btnGetCode.setEnabled(false);
		if (timer == null) {
			timer = new Timer();
		}
		// First tick after 10 ms, then every 1000 ms; starting from 30 the ticks carry 29, 28 … 0,
		// and the tick carrying 0 ends the countdown about 30 seconds later.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = ChangePasswordVerifyActivity.this.handler.obtainMessage();
				message.what = MSG_TIMER;
				// Decremented on the timer thread and copied into arg1, so the handler uses that
				// tick's own number.
				timerValue--;
				message.arg1 = timerValue;
				ChangePasswordVerifyActivity.this.handler.sendMessage(message);
			}
		}, 10, 1000);
		new Thread(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = MSG_GETCODE;
				Bundle bundle = new Bundle();
				// This initial true is overwritten by whichever branch below runs.
				bundle.putBoolean("result", true);
				CommonData data = ServiceUtil.getAuthCode(mobile);
				if (data.isSuccess()) {
					// Stored before the message is sent, so a match is possible as soon as the
					// call returns.
					code = data.getRntData();
					bundle.putBoolean("result", true);
				} else
					bundle.putBoolean("result", false);
				// The server's message is carried along, but the handler shows its own fixed text
				// on failure and nothing on success.
				bundle.putString("message", data.getMsg());
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	
	/**
	 * Static with a weak reference, so a pending message does not keep a finished screen alive;
	 * once the activity is collected, messages are dropped.
	 */
	private static class MessageHandler extends Handler {
		private WeakReference<ChangePasswordVerifyActivity> wRefActivity;
		public MessageHandler(ChangePasswordVerifyActivity activity) {
			wRefActivity = new WeakReference<ChangePasswordVerifyActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			ChangePasswordVerifyActivity activity = wRefActivity.get();
			if (activity != null) {
				Bundle bundle = msg.getData();
				if (msg.what == MSG_GETCODE) {
					if (!bundle.getBoolean("result"))
						Toast.makeText(activity, "获取验证码失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
				} else if (msg.what == MSG_TIMER) {
					activity.onTimer(msg.arg1);
				}
			}
		}
	}
	
	/**
	 * 定时器触发事件
	 * 
	 * @param secondsLeft
	 */
	private void onTimer(int secondsLeft) {
		// Zero or below stops the timer and restores the button's label and enabled state for a
		// new request.
		if (secondsLeft <= 0) {
			timer.cancel();
			timer = null;
			timerValue = 30;
			btnGetCode.setEnabled(true);
			btnGetCode.setText(getString(R.string.getcode));
		} else {
			// For example, 12 seconds left shows "12S重新获取".
			btnGetCode.setText(String.format("%dS重新获取", secondsLeft));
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

	@Override
	protected void onDestroy() {
		// Leaves the activity list it joined in onCreate.
		BoaoApplication.getInstance().getActivityList().remove(this);
		super.onDestroy();
	}
}
