/*
 * Sets itself up as a rounded red pill with white text. In the constructor, it moves the target
 * into a new FrameLayout so the badge can lie over it. setBadgePosition then sets its gravity
 * inside that FrameLayout, and show and hide switch its visibility. The count itself is set by the
 * caller through TextView's setText.
 */
package com.quarolio.driverpartner.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red count shown over a corner of its target view. The target is wrapped in a
 * FrameLayout that takes its place and layout params in its parent, and the badge is laid over
 * it. It starts hidden.
 */
public class BadgeView extends TextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        int pad = dip(4);
        setPadding(pad, 0, pad, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(dip(8));
        setBackground(background);
        setMinWidth(dip(16));
        setVisibility(GONE);

        // The index and layout params are read before removeView so the container takes the
        // target's exact slot and size in the parent.
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container = new FrameLayout(context);
        // When the target has no parent, the container is built but not attached, and the caller
        // has to place it, e.g. through getParent() of this badge.
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(container, index, params);
        }
        // The target is re-added at full width with its height wrapping, so its original layout
        // params now apply only to the container.
        container.addView(target, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        container.addView(this, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, dip(16)));
        // This must follow addView, because setBadgePosition casts getLayoutParams to
        // FrameLayout.LayoutParams, which is null before the badge is added.
        setBadgePosition(POSITION_TOP_RIGHT);
    }

    public void setBadgePosition(int position) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        switch (position) {
            case POSITION_TOP_LEFT:
                params.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case POSITION_BOTTOM_LEFT:
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case POSITION_BOTTOM_RIGHT:
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            // Any value other than the three listed, including POSITION_TOP_RIGHT, falls through
            // to top-right.
            default:
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
        }
        setLayoutParams(params);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private int dip(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
