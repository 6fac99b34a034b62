/*
 * A web-view fragment that adds nothing of its own; onAttach only forwards to the parent class.
 */
package com.quarolio.driverpartner.fragment;

import android.app.Activity;

public class MessagePushFragment extends WebViewFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
