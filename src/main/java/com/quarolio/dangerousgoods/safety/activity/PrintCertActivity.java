/*
 * Displays the certificate image named by the "url" extra and can save it to the device gallery.
 * onCreate passes the url through GlobalInfo.adjustImageURL and fetches the bitmap through
 * ImageCache on a new thread; imageDownloadHandler then marks the load finished and shows the
 * bitmap on the main thread. The save button appears only when "isShowPrint" parses as true.
 * Saving writes a PNG under external storage, registers it with MediaStore and triggers a media
 * scan, then reports the print to the service on another thread. The activity adds itself to the
 * application's activity list on create, removes itself on destroy, and reports resume and pause
 * to MobclickAgent.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.quarolio.driverpartner.view.ImageCache;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 显示合格证图片
 */
public class PrintCertActivity extends Activity {

	private ImageView mCertImage;
	private String url;
	private String mProjectId;
	private Bitmap mCertBmp;
	/**
	 * Set only by the handler, after the load attempt ends, even when no bitmap was obtained.
	 */
	private boolean mDownloadFinished = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.printcert);
		mCertImage = (ImageView) findViewById(R.id.iv_cert);

		mProjectId = getIntent().getStringExtra("projectid");
		url = getIntent().getStringExtra("url");
		url = GlobalInfo.adjustImageURL(url);
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread; the handler message puts the result on screen from the
				// main thread.
				mCertBmp = ImageCache.getInstence().getBitmap(url);
				Message msg = imageDownloadHandler.obtainMessage();					
				imageDownloadHandler.sendMessage(msg);
			}
		}).start();

		findViewById(R.id.iv_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});

 
		
		Button button = (Button) findViewById(R.id.btn_save);
		// A missing or non-"true" extra parses as false and hides the button.
		boolean isShowPrint = Boolean.parseBoolean(getIntent().getStringExtra("isShowPrint"));
		if (isShowPrint){
			button.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
		}
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An unfinished load and a failed load (null bitmap) get different messages, so
				// this check must come first.
				if (!mDownloadFinished) {
					Toast.makeText(PrintCertActivity.this, "尚未下载完成，请稍后", Toast.LENGTH_SHORT).show();
					return;
				}					
				if (mCertBmp == null) {
					Toast.makeText(PrintCertActivity.this, "保存合格证失败", Toast.LENGTH_SHORT).show();
					return;
				}

				// 首先保存图片
				File appDir = new File(Environment.getExternalStorageDirectory(), "DriverPartner");
				// mkdir creates only this one folder under the external storage root.
				if (!appDir.exists()) {
					appDir.mkdir();
				}
				// The timestamp makes each save a new file instead of overwriting an earlier one.
				String fileName = "司机伙伴合格证" + System.currentTimeMillis() + ".png";
				File file = new File(appDir, fileName);
				try {					
					FileOutputStream fos = new FileOutputStream(file);
					mCertBmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(PrintCertActivity.this, "保存合格证失败", Toast.LENGTH_SHORT).show();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(PrintCertActivity.this, "保存合格证失败", Toast.LENGTH_SHORT).show();
					return;
				}

				try {
					// Registers the written file with the media provider; failing here stops
					// before the scan and before the success message.
					MediaStore.Images.Media.insertImage(getContentResolver(), 
							file.getAbsolutePath(), fileName, null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(PrintCertActivity.this, "保存合格证失败", Toast.LENGTH_SHORT).show();
					return;
				}

				// 最后通知图库更新
				PrintCertActivity.this.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
				Toast.makeText(PrintCertActivity.this, "合格证保存成功", Toast.LENGTH_SHORT).show();
				
				// 告知服务器打印状态
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						ServiceUtil.printCert(mProjectId);
					}
				}).start();
			}
		});

	}

	/**
	 * 处理图片信息
	 */
	Handler imageDownloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The flag is set before the bitmap is shown, so a null bitmap leaves the view empty
			// and makes the save button report failure.
			mDownloadFinished = true;
			mCertImage.setImageBitmap(mCertBmp);
		}
	};
	
	@Override
	public void onDestroy() {
		BoaoApplication.getInstance().getActivityList().remove(this);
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
}
