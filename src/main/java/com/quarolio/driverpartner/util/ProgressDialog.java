/*
 * Builds a centred dialog that shows a frame animation from layout and drawable resources. It can
 * only be made through the static factory, since both constructors are private.
 */
package com.quarolio.driverpartner.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import com.quarolio.dangerousgoods.R;

public class ProgressDialog extends Dialog {

	/**
	 * Holds the dialog from the most recent createDialog call; each call replaces it.
	 */
	private static ProgressDialog progressDialog = null;

	private ProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	private ProgressDialog(Context context) {
		super(context);
	}

	/**
	 * 创建进度对话框
	 * 
	 * @param context
	 * @return
	 */
	public static ProgressDialog createDialog(Context context) {
		progressDialog = new ProgressDialog(context, R.style.NailDialog);
		progressDialog.setContentView(R.layout.progress_dialog_layout);
		progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		ImageView loadingView = (ImageView) progressDialog.
				findViewById(R.id.loadingImageView);
		loadingView.setBackgroundResource(R.drawable.progress_dialog_anim);
		AnimationDrawable loadingDrawable = 
				(AnimationDrawable) loadingView.getBackground();
		if (loadingDrawable.isRunning())
			loadingDrawable.stop();
		// AnimationDrawable.start does nothing while the animation is already running, so stopping
		// first makes it restart from its first frame.
		loadingDrawable.stop();
		loadingDrawable.start();
		return progressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (progressDialog == null) {
			return;
		}

	}
}
