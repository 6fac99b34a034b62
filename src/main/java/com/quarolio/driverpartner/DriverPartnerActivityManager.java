package com.quarolio.driverpartner;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities, so that the app can close all of them at once.
 */
public class DriverPartnerActivityManager {
	private static DriverPartnerActivityManager instance;

	private final List<Activity> activityList = new ArrayList<Activity>();

	private DriverPartnerActivityManager() {
	}

	public synchronized static DriverPartnerActivityManager getInstance() {
		if (instance == null) {
			instance = new DriverPartnerActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * The list itself, not a copy: screens add themselves to it and MyUtils clears it.
	 */
	public List<Activity> getActivityList() {
		return activityList;
	}

	/**
	 * Finishes every listed activity and empties the list.
	 */
	public void exit() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
