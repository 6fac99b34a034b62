package com.quarolio.driverpartner.fragment;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The study progress bar of a course video row: the same bar as MyProgressBarAllVideo, with its
 * "progress/max" text.
 */
public class MyProgressBar extends MyProgressBarAllVideo {

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
