/*
 * Shows a swipeable guide built from the local config's user-guide tabs, one page per tab with an
 * image and a title. The last page also gets a button that closes the screen. The pager adapter
 * inflates each page on demand and uses the page view itself as its key. With no tabs, the screen
 * finishes right after setup.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.model.AppLocalConfig;
import com.quarolio.driverpartner.model.AppLocalTab;
import com.quarolio.driverpartner.model.AppLocalUserGuide;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户引导页：每个 userGuide.tabs 一页（图片和标题），最后一页的按钮关闭引导页。
 */
public class UserGuideActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Added to the application's activity list before anything else and removed again in
		// onDestroy, so the list holds this screen only while it lives.
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_guide);

		final AppLocalUserGuide guide = AppLocalConfig.getInstance().getUserGuide();
		// A missing guide or tab list falls back to an empty list, so the pager gets zero pages
		// instead of a null. Tabs is non-empty only when guide is non-null, which is what lets the
		// last page call guide.getBtnName().
		final List<AppLocalTab> tabs = guide != null && guide.getTabs() != null ? guide.getTabs() : new ArrayList<AppLocalTab>();

		ViewPager viewPager = (ViewPager) findViewById(R.id.vp_guide);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return tabs.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = getLayoutInflater().inflate(R.layout.item_user_guide, container, false);
				AppLocalTab tab = tabs.get(position);
				// getIdentifier returns 0 for a name with no matching drawable, so such a tab
				// keeps the layout's default image.
				int resId = getResources().getIdentifier(tab.getImage(), "drawable", getPackageName());
				if (resId > 0) {
					((ImageView) page.findViewById(R.id.iv_guide)).setImageResource(resId);
				}
				((TextView) page.findViewById(R.id.tv_guide)).setText(tab.getTitle());
				if (position == tabs.size() - 1) {
					Button btn = (Button) page.findViewById(R.id.btn_guide);
					btn.setText(guide.getBtnName());
					btn.setVisibility(View.VISIBLE);
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// 没有引导页时直接关闭
		if (tabs.isEmpty()) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		BoaoApplication.getInstance().getActivityList().remove(this);
		super.onDestroy();
	}
}
