/*
 * Sets the message counter to zero and asks IconBadgeActivity to reset the app icon badge for the
 * given context.
 */
package com.quarolio.driverpartner.service;

import android.content.Context;

import com.quarolio.dangerousgoods.safety.activity.IconBadgeActivity;

public class ETLPushReceiver{
    private static final String TAG = "JPush";

    private static int mMessageCount = 0;

    public static void resetBadgeCount(Context mContext) {
        mMessageCount = 0;
        IconBadgeActivity.resetBadgeCount(mContext);

    }

}
