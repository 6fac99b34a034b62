/*
 * A progress bar that paints its progress as white "progress/max" text centred over the bar.
 * setProgress rebuilds the text before the bar itself updates, and onDraw measures and draws that
 * text on top of the normal bar drawing.
 */
package com.quarolio.driverpartner.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBarAllVideo extends ProgressBar {

    String text;
    Paint mPaint;

    public MyProgressBarAllVideo(Context context) {
        super(context);
        initText();
    }

    public MyProgressBarAllVideo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initText();
    }

    public MyProgressBarAllVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText();
    }


    /**
     * The text is rebuilt before super.setProgress, so the redraw that follows already sees the
     * new value; for example, progress 3 with max 10 gives "3/10".
     */
    @Override
    public synchronized void setProgress(int progress) {
        setText(progress);
        super.setProgress(progress);

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centring uses the measured text bounds at size 20. On a 200 by 40 view with text bounds
        // centred at (18, -7), drawing starts at x 82 on baseline y 27.
        Rect rect = new Rect();
        mPaint.setTextSize(20);
        this.mPaint.getTextBounds(this.text, 0, this.text.length(), rect);
        int x = (getWidth() / 2) - rect.centerX();
        int y = (getHeight() / 2) - rect.centerY();
        canvas.drawText(this.text, x, y, this.mPaint);
    }

    //初始化，画笔
    private void initText() {
        this.mPaint = new Paint();
        this.mPaint.setColor(Color.WHITE);//如果不设置，可能看不见字迹
    }

    private void setText() {
        setText(getProgress());
    }

    //设置文字内容
    private void setText(int progress) {
        // The text is rebuilt only here, from the progress passed in and the maximum at that
        // moment.
        this.text = String.valueOf(progress) + "/" + getMax();
    }
}
