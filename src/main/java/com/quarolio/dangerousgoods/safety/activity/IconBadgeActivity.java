package com.quarolio.dangerousgoods.safety.activity;

import android.content.Context;

import com.quarolio.driverpartner.util.BadgeUtilImpl;

/**
 * Holds the launcher badge reset used by ETLPushReceiver.
 */
public class IconBadgeActivity {

	public static void resetBadgeCount(Context context) {
		BadgeUtilImpl.setBadge(context, 0);
	}
}
