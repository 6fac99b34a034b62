/*
 * Sets a new password for the phone number passed in, after the user types it twice. The commit
 * button checks that both fields are filled and equal. A plain thread then calls
 * ServiceUtil.updatePwdByMobile and posts MSG_MODIFY or MSG_MODIFY_ERROR to MessageHandler.
 * Success shows a dialog whose button returns to LoginActivity with the back stack cleared above
 * it, and failure toasts the server's message. The activity adds itself to the application's
 * activity list in onCreate and removes itself in onDestroy.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.gardevik.androidorm.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class ChangePassActivity extends Activity {
	/**
	 * Message codes shared by the worker thread and MessageHandler.
	 */
	private static final int MSG_MODIFY = 1;
	private static final int MSG_MODIFY_ERROR = 2;

	/**
	 * Number from the "mobile" extra; it stays null if the intent carries no extras.
	 */
	private String mobile;
	private MessageHandler mHandler = new MessageHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		BoaoApplication.getInstance().getActivityList().add(ChangePassActivity.this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mobile = bundle.getString("mobile");
		}

		setContentView(R.layout.changpass);
		Button btnNext = (Button) findViewById(R.id.btn_commit);
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				EditText edtPass = (EditText) findViewById(R.id.edt_password);
				final String strPassword = edtPass.getText().toString();
				// Checks run in order and stop at the first failure: empty password, empty
				// confirmation, then mismatch.
				if (StringUtil.isEmpty(strPassword)) {
					Toast.makeText(ChangePassActivity.this, "密码不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}

				EditText edtComfirm = (EditText) findViewById(R.id.edt_comfirm);
				String strComfirm = edtComfirm.getText().toString();
				if (StringUtil.isEmpty(strComfirm)) {
					Toast.makeText(ChangePassActivity.this, "确认密码不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Compared exactly, so a difference in case or a trailing space counts as a
				// mismatch.
				if (!strPassword.equals(strComfirm)) {
					Toast.makeText(ChangePassActivity.this, "两次密码不一致",
							Toast.LENGTH_SHORT).show();
					return;
				}

				Thread doChangeThread = new Thread(new Runnable() {

					@Override
					public void run() {
						CommonData data = ServiceUtil.updatePwdByMobile(mobile,
								strPassword);
						Message msg = mHandler.obtainMessage();
						// Defaults to the error code so any result that is not a confirmed success
						// lands on the toast path.
						msg.what = MSG_MODIFY_ERROR;
						// Success needs both a successful call and rntData that parses as "true",
						// ignoring case; any other text, null included, parses as false.
						if (data.isSuccess()
								&& Boolean.parseBoolean(data.getRntData())) {
							msg.what = MSG_MODIFY;
						}
						// The server's message travels in both cases, but only the error branch
						// shows it.
						msg.obj = data.getMsg();
						mHandler.sendMessage(msg);
					}
				});
				doChangeThread.start();
			}
		});
		
		ImageView ivBack = (ImageView)findViewById(R.id.iv_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChangePassActivity.this.finish();
			}
		});
	}

	public void showAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("修改成功，需要重新登录");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(ChangePassActivity.this,
						LoginActivity.class);
				// CLEAR_TOP finishes any activities above an existing LoginActivity in the task,
				// and this screen then finishes itself as well.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				ChangePassActivity.this.finish();
			}
		});
		builder.show();
	}
	
	@Override
	public void onDestroy() {
		BoaoApplication.getInstance().getActivityList().remove(ChangePassActivity.this);
		super.onDestroy();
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
	 * Created on the main thread with the default looper, so worker results are handled there.
	 */
	private class MessageHandler extends Handler {
		private WeakReference<ChangePassActivity> wRefActivity;

		public MessageHandler(ChangePassActivity activity) {
			wRefActivity = new WeakReference<ChangePassActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_MODIFY:
				// A screen the user has left shows no dialog.
				if (!ChangePassActivity.this.isFinishing() && !ChangePassActivity.this.isDestroyed()) {
					ChangePassActivity.this.showAlertDialog();
				}
				break;
			case MSG_MODIFY_ERROR:
				Toast.makeText(wRefActivity.get(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
				
		}

	}
}
