/*
 * Builds its whole layout in code: a vertical LinearLayout with a centred title, the caller's
 * content view stretched to full width, and a row of two buttons. The buttons only forward to the
 * DownloadInfoDialogResult. The install button leaves the dialog open, while the cancel button
 * dismisses it before calling cancelResult.
 */
package com.quarolio.driverpartner.update;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The download dialog of an update: a title, the given content (the progress) and two buttons.
 * "安装" asks for the install, which has an effect once the apk is complete; "取消" cancels. It
 * can't be closed otherwise.
 */
public class DownloadDialog extends Dialog {

    public interface DownloadInfoDialogResult {
        void installResult();

        void cancelResult();
    }

    public DownloadDialog(Context context, int themeResId, String title, View content,
                          final DownloadInfoDialogResult result) {
        super(context, themeResId);
        setCancelable(false);
        // Converts 16dp of padding to pixels for the screen density, e.g. 48 px at density 3.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        // The content view must have no parent yet, since addView throws IllegalStateException for
        // a view that already has one.
        root.addView(content, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button install = new Button(context);
        install.setText("安装");
        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays shown, so the caller decides when to dismiss it after
                // installing.
                result.installResult();
            }
        });
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means cancelResult runs with the dialog already
                // closed.
                dismiss();
                result.cancelResult();
            }
        });
        // Width 0 with weight 1 on both buttons splits the row evenly between them.
        buttons.addView(install, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }
}
