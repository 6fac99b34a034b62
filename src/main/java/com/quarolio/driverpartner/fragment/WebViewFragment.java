/*
 * Shows the page named by the "url" argument in a WebView with JavaScript on, a progress bar and
 * the page title, and lets the host drive back navigation. onCreateView reuses one inflated view,
 * and initView loads the URL. webSetting then installs clients that show the title once loading
 * completes and keep followed links inside the view. An optional back image, given through
 * setBackImageView, shows or hides with the view's navigation.
 */
package com.quarolio.driverpartner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarolio.dangerousgoods.R;

public class WebViewFragment extends Fragment {

	private WebView mWebView;
	private ProgressBar mWebProgressBar;
	private String mWebTitle;
	private TextView mWebTitleTextView;
	private String mUrl;

	private View mView;
	public void setBackImageView(ImageView value){
		mBackImageView = value;
	}
	private ImageView mBackImageView = null ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_webview, container,false);
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		initView();

		return mView;
	}
	private void initView(){
		// The arguments must hold a "url" string before the view is created.
		mUrl = getArguments().getString("url");
		mWebTitleTextView = (TextView) mView.findViewById(R.id.txtTitle);
		mWebProgressBar = (ProgressBar) mView.findViewById(R.id.loadingProgress);
		mWebView = (WebView) mView.findViewById(R.id.wv);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebView.loadUrl(mUrl);
		webSetting();

	}
	/**
	 * web setting
	 */
	private void webSetting() {

		// web加载进度设置
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The title is only stored here; it is shown once progress reaches 100.
				mWebTitle = title;
				super.onReceivedTitle(view, title);
			}

			/* 载入进度改变而触发 */
			@Override
			public void onProgressChanged(WebView view, int progress) {
				mWebTitleTextView.setText("");
				mWebProgressBar.setVisibility(View.VISIBLE);
				mWebProgressBar.setProgress(progress * 100);
				if (progress == 100) {
					mWebProgressBar.setVisibility(View.GONE);
					mWebTitleTextView.setText(mWebTitle);
				}
				super.onProgressChanged(view, progress);
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView;
				// the back image hides only when the new URL equals the starting one.
				view.loadUrl(url);
				if (mBackImageView != null) {
					if (mUrl.equals(url)) {
						mBackImageView.setVisibility(View.GONE);
					} else {
						mBackImageView.setVisibility(View.VISIBLE);
					}
				}
				return true;
			}
		});

	}
	private void initBackImageView() {
		if (mBackImageView != null) {
			if (!mWebView.canGoBack()) {
				mBackImageView.setVisibility(View.GONE);
			} else {
				mBackImageView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Steps back one page, then shows the back image only while history remains.
	 */
	public void goBackWebView(){
		mWebView.goBack();
		initBackImageView();
	}

	public boolean canGoBack() {
		if (mWebView != null) {
			return mWebView.canGoBack();
		}
		return false;
	}
	/**
	 * Consumes the back key only when the WebView has history, so the host handles it otherwise.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				initBackImageView();
				return true;
			}
		}
		return false;
	}
}
