/*
 * Hosts a WebViewFragment under a title bar with a back icon and an optional agree button. Key
 * presses go to the fragment first, so back walks its page history before the screen closes.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.fragment.WebViewFragment;

/**
 * Shows the page of the "url" extra under a title bar with the "title" extra. With "showagree"
 * an agree button below the page closes it with RESULT_OK.
 */
public class WebViewActivity extends FragmentActivity {

	/**
	 * Kept so that onKeyDown can offer each key to the fragment before the activity handles it.
	 */
	private WebViewFragment mWebViewFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);

		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		if (getIntent().getBooleanExtra("showagree", false)) {
			View btnAgree = findViewById(R.id.btn_agree);
			btnAgree.setVisibility(View.VISIBLE);
			btnAgree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Set before finish so the caller's onActivityResult sees RESULT_OK. Leaving
					// by the back icon or the back key gives the default RESULT_CANCELED.
					setResult(RESULT_OK);
					finish();
				}
			});
		}

		mWebViewFragment = new WebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", getIntent().getStringExtra("url"));
		mWebViewFragment.setArguments(bundle);
		// replace puts the fragment into R.id.fragment_web, with the page address carried in its
		// arguments bundle under "url".
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_web, mWebViewFragment).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first.
		if (mWebViewFragment.onKeyDown(keyCode, event)) {
			return true;
		}
		// Keys the fragment does not consume fall through to the default handling, where back
		// finishes the activity.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		BoaoApplication.getInstance().getActivityList().remove(this);
		super.onDestroy();
	}
}
