package com.quarolio.dangerousgoods;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start of the app with Robolectric as its host, run by ./start: the host creates the
 * manifest's launcher activity, lets the main looper and the app's worker threads run, and prints
 * the screen's visible texts. The backend is the one ServiceInterface names, the stand-in that
 * ./start runs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Creates the launcher activity as the manifest declares it; the user allows storage. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    public static List<String> visibleTexts(View v, List<String> out) {
        if (v.isShown()) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    visibleTexts(((ViewGroup) v).getChildAt(i), out);
                }
            }
        }
        return out;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.println(String.join("\n", visibleTexts(activity.getWindow().getDecorView(), new ArrayList<>())));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            System.out.println(String.join("\n", visibleTexts(dialog.getWindow().getDecorView(), new ArrayList<>())));
        }
    }
}
