package com.quarolio.driverpartner;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.gardevik.androidorm.model.DatabaseHelper;
import com.quarolio.dangerousgoods.safety.activity.ChangePasswordVerifyActivity;
import com.quarolio.driverpartner.constant.ServiceInterface;
import com.quarolio.driverpartner.funcation.ButtonClickFraquencyUtil;
import com.quarolio.driverpartner.model.AppLocalTab;
import com.quarolio.driverpartner.util.ProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/**
 * Runs a test in the app as the manifest starts it (BoaoApplication), against the backend
 * stand-in on a free port. Statics that outlive a test are reset first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected BackendServer server;

    @Before
    public void startApp() throws Exception {
        setStatic(GlobalInfo.class, "instance", null);
        setStatic(DatabaseHelper.class, "helper", null);
        setStatic(ButtonClickFraquencyUtil.class, "lastClickTime", 0L);
        setStatic(ProgressDialog.class, "progressDialog", null);
        DriverPartnerActivityManager.getInstance().getActivityList().clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = BackendServer.start(0);
        ServiceInterface.SERVER = "http://127.0.0.1:" + server.getPort() + "/";
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // The app passes uncaught exceptions on to the default handler it found; that one is the
        // default again for the next test's app, so the handlers of past tests do not pile up.
        Thread.setDefaultUncaughtExceptionHandler(
                ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "defaultHandler"));
        // The code screens never cancel their countdown Timer: it must not tick into the next test.
        for (Activity activity : DriverPartnerActivityManager.getInstance().getActivityList()) {
            if (activity instanceof ChangePasswordVerifyActivity) {
                Field f = ChangePasswordVerifyActivity.class.getDeclaredField("timer");
                f.setAccessible(true);
                Timer timer = (Timer) f.get(activity);
                if (timer != null) {
                    timer.cancel();
                }
            }
        }
    }

    /** Lets the app's worker threads and the main looper run until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The view under v whose tile (AppLocalTab tag) opens the class name, or null. */
    protected static View findTile(View v, String className) {
        if (v.getTag() instanceof AppLocalTab
                && className.equals(((AppLocalTab) v.getTag()).getClassName())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findTile(((ViewGroup) v).getChildAt(i), className);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
