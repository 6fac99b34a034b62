/*
 * Runs MainActivity and the screens it opens under Robolectric, the way a user would: each test
 * launches through StartApp or the launch intent, acts by clicks, swipes, back presses and
 * broadcasts, then checks views, toasts, dialogs and the intents the activity started. The helpers
 * at the end drive the real code: click and pressBack idle the main looper afterwards, so posted
 * work finishes before the asserts. engine does a WebView engine's part, swipeTo drags the pager
 * with touch events, and interceptExit removes a pending exit task. Shared static state such as
 * MainActivity.updateURL and ServiceConstants.apkSavepath is set before use, and edits to the
 * config's tab lists are undone in finally blocks.
 */
package com.quarolio.dangerousgoods.safety.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quarolio.dangerousgoods.R;
import com.quarolio.dangerousgoods.StartApp;
import com.quarolio.driverpartner.AppTestCase;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.constant.ServiceConstants;
import com.quarolio.driverpartner.constant.ServiceInterface;
import com.quarolio.driverpartner.model.AppLocalConfig;
import com.quarolio.driverpartner.model.AppLocalTab;
import com.quarolio.driverpartner.update.NumberProgressBar;
import com.quarolio.driverpartner.util.BadgeUtilImpl;
import com.quarolio.driverpartner.view.BadgeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The jobs of the main screen, each run as a user runs it from the launcher. */
public class MainJobsTest extends AppTestCase {

    @Test
    public void tabsSelectPagesSetTitleBarAndBackKeyLeavesOnSecondPress() throws Exception {
        MainActivity main = (MainActivity) StartApp.launch();
        List<AppLocalTab> tabs = AppLocalConfig.getInstance().getMain().getTabs();
        ViewPager pager = main.findViewById(R.id.viewpager);
        View titleBar = main.findViewById(R.id.rl_title);
        View back = main.findViewById(R.id.iv_back);
        TextView title = main.findViewById(R.id.regist_tittle);
        // Only the first configured tab starts checked, and on that first page the title bar is
        // hidden.
        for (int i = 0; i < tabs.size(); i++) {
            assertEquals(i == 0, tab(main, tabs.get(i).getTitle()).isChecked());
        }
        assertEquals(View.GONE, titleBar.getVisibility());

        // Clicking 资讯 selects pager page 1 and shows the title bar with that tab's title. No back
        // arrow shows yet, because the page has no history.
        click(tab(main, "资讯"));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tab(main, "资讯").isChecked() && !tab(main, "首页").isChecked());
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        assertEquals("资讯", title.getText().toString());
        assertEquals(View.GONE, back.getVisibility());
        // a link in the page: the back arrow shows, and steps back
        WebView news = findFirst(pager.getChildAt(1), WebView.class);
        // With true, engine records the last loaded URL in the WebView history before it reports
        // the title, so the news page counts as loaded.
        engine(news, true);
        // Each round follows a link to message.html and loads it, which shows the arrow. Only
        // round 0 clicks the arrow, so after round 1 the page still has a step back for the
        // back-key checks below.
        for (int i = 0; i < 2; i++) {
            shadowOf(news).getWebViewClient().shouldOverrideUrlLoading(news, ServiceInterface.SERVER + "page/message.html");
            engine(news, true);
            assertEquals(View.VISIBLE, back.getVisibility());
            if (i == 0) click(back);
        }
        assertEquals(1, shadowOf(news).getGoBackInvocations()); // the arrow's step back

        // Page 3 checks 我的 and hides the bar. Page 2 shows 消息 with no arrow. Going back to page 1
        // shows the arrow again, because the news page still holds history.
        swipeTo(pager, 3);
        assertTrue(tab(main, "我的").isChecked());
        assertEquals(View.GONE, titleBar.getVisibility());
        swipeTo(pager, 2);
        assertEquals("消息", title.getText().toString());
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        assertEquals(View.GONE, back.getVisibility());
        swipeTo(pager, 1);
        assertEquals(View.VISIBLE, back.getVisibility());

        // back: first a step back in the page, then a hint, then the second press leaves
        pressBack(main);
        // The first press goes to goBack in the page (the count rises from 1 to 2) and hides the
        // arrow. The second only shows a toast, and the third finishes the activity.
        assertEquals(2, shadowOf(news).getGoBackInvocations());
        assertEquals(View.GONE, back.getVisibility());
        assertFalse(main.isFinishing());
        pressBack(main);
        assertEquals("再点一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstStartOfAVersionShowsGuideAndPrivacyUntilAgreed() throws Exception {
        MainActivity first = (MainActivity) StartApp.launch();
        assertEquals("1.0", first.getVersion()); // the manifest's versionName
        // the user guide, its last page closes it
        Activity guide = Robolectric.buildActivity(UserGuideActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        ViewPager pages = guide.findViewById(R.id.vp_guide);
        // Jumps to the third page (index 2) without animation. Idling then runs the pending
        // main-looper work before the button is looked up.
        pages.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The start button is taken as the first touchable of the pager on that page.
        Button go = (Button) pages.getTouchables().get(0);
        assertEquals("立即体验", go.getText().toString());
        click(go);
        assertTrue(guide.isFinishing());
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        TextView detail = privacy.findViewById(R.id.tv_detail);
        // The detail text must carry exactly two URL spans, the service agreement first and the
        // privacy policy second. Clicking the first starts an activity whose data is that URL.
        URLSpan[] links = ((Spanned) detail.getText()).getSpans(0, detail.getText().length(), URLSpan.class);
        assertEquals(2, links.length);
        assertEquals(ServiceInterface.SERVER_AGEMENT, links[0].getURL());
        assertEquals(ServiceInterface.PRIVATE_AGEMET, links[1].getURL());
        links[0].onClick(detail);
        assertEquals(ServiceInterface.SERVER_AGEMENT, shadowOf(first).getNextStartedActivity().getDataString());
        // refused: the app ends, and the next start asks again
        click(privacy.findViewById(R.id.tv_cancel));
        // Cancel finishes MainActivity. Because nothing was agreed, the next launch starts the
        // guide again and shows a new privacy dialog, not the old one.
        assertTrue(first.isFinishing());
        Activity asked = StartApp.launch();
        assertEquals(UserGuideActivity.class.getName(), shadowOf(asked).getNextStartedActivity().getComponent().getClassName());
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != privacy && again.isShowing());

        // agreed: the app goes on, and the next start shows neither
        click(again.findViewById(R.id.tv_confirm));
        assertFalse(again.isShowing());
        assertFalse(asked.isFinishing());
        Activity next = StartApp.launch();
        // No activity starts and no newer dialog appears, so the agreement outlasts the launch.
        assertNull(shadowOf(next).getNextStartedActivity());
        assertEquals(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void storagePermissionGrantedMakesFolderAndChecksVersionRefusedEndsApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Emptied so the wait below can tell when the version check has filled it again.
        MainActivity.updateURL = "";
        MainActivity main = launchAsking();
        // The shadow grant comes before the callback, so a permission check made during the
        // callback returns granted.
        shadowOf(app).grantPermissions(storage);
        main.onRequestPermissionsResult(0, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting leads to a folder named after the app on external storage. After that, the
        // version check sets updateURL.
        assertTrue(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)).isDirectory());
        waitFor(() -> !MainActivity.updateURL.isEmpty());

        shadowOf(app).denyPermissions(storage);
        // There are two denied cases, told apart by the rationale flag. True makes the denial go
        // through refuseStoragePermission, false through neverAskStoragePermission. Both show the
        // same toast and post an exit, which interceptExit must find under the matching method
        // name.
        for (String ending : new String[]{"refuseStoragePermission", "neverAskStoragePermission"}) {
            // Resetting the toasts ensures each round reads the toast it caused.
            ShadowToast.reset();
            main = launchAsking();
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], ending.startsWith("refuse"));
            main.onRequestPermissionsResult(0, storage, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals("您需要同意存储权限,才能开始学习", ShadowToast.getTextOfLatestToast());
            interceptExit(ending);
        }
    }

    @Test
    public void versionUpdateAboveLocalVersionDownloadsAndInstalls() throws Exception {
        // the same version: nothing changes, login is allowed
        MainActivity.updateURL = "";
        MainActivity main = (MainActivity) StartApp.launch();
        shadowOf(main).getNextStartedActivity(); // the user guide, and the privacy agreed
        // Confirming privacy lets the version check run. With the server's version equal to the
        // local one, no update dialog appears and login opens LoginActivity.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        waitFor(() -> !MainActivity.updateURL.isEmpty());
        assertNull(updateDialog());
        click(tab(main, "我的"));
        click(main.findViewById(R.id.btn_loginOR_register));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // apkSavepath is fixed once per process (in the app's folder on external storage), while
        // under Robolectric each test has its own external storage
        ServiceConstants.apkSavepath = Environment.getExternalStorageDirectory() + "/" + main.getString(R.string.app_name) + "/apk/";
        // One above the local version, so the next launch's check finds a newer one.
        server.state.version = String.valueOf(ServiceInterface.getLocalVersion() + 1);
        main = (MainActivity) StartApp.launch();
        waitFor(() -> updateDialog() != null);
        AlertDialog dialog = updateDialog();
        // The update dialog cannot be dismissed. While it is pending, the login button only shows
        // a toast and starts nothing.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("发现新版本,建议立即更新使用.", shadowOf(dialog).getMessage().toString());
        click(tab(main, "我的"));
        click(main.findViewById(R.id.btn_loginOR_register));
        assertEquals("请先更新到最新版本，然后再进行操作", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        assertEquals("更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Pressing 更新 opens a download dialog. The wait ends once an intent is started, and that
        // intent must view the APK through the app's FileProvider with read permission. By then
        // the progress bar must read 100 and weidai.apk must be written under apkSavepath.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(StartApp.visibleTexts(download.getWindow().getDecorView(), new ArrayList<>()).contains("正在下载新版本"));
        // A final copy for the lambda, since main is reassigned later in the test.
        final MainActivity m = main;
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString().startsWith("content://" + main.getPackageName() + ".fileprovider/"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(100, ((NumberProgressBar) download.findViewById(R.id.progressbar)).getProgress());
        assertTrue(new File(ServiceConstants.apkSavepath, "weidai.apk").length() > 0);

        // 退出 leaves
        main = (MainActivity) StartApp.launch();
        waitFor(() -> updateDialog() != null);
        // The negative button finishes the activity instead of updating.
        click(updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushBroadcastShowsCountOnMessageTabAndLauncherUntilOpened() throws Exception {
        MainActivity main = (MainActivity) StartApp.launch();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The badge is the first BadgeView found under the parent of the 消息 tab.
        BadgeView badge = findFirst((View) tab(main, "消息").getParent(), BadgeView.class);
        assertFalse(badge.isShown());
        // 7 shows as 7, while 120 is capped at 99. The cap holds both on the badge and in the
        // number of the notification with BadgeUtilImpl.NOTIFICATION_ID.
        for (int count : new int[]{7, 120}) {
            main.sendBroadcast(new Intent(MainActivity.MESSAGE_RECEIVED_ACTION).putExtra(MainActivity.KEY_MESSAGE_COUNT, count));
            // Idling delivers the broadcast to the receiver on the main looper before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(badge.isShown());
            assertEquals(String.valueOf(Math.min(count, 99)), badge.getText().toString());
            assertEquals(Math.min(count, 99), shadowOf(notifications).getNotification(BadgeUtilImpl.NOTIFICATION_ID).number);
        }
        // Opening the tab hides the badge and removes the notification.
        click(tab(main, "消息"));
        assertFalse(badge.isShown());
        assertNull(shadowOf(notifications).getNotification(BadgeUtilImpl.NOTIFICATION_ID));
    }

    @Test
    public void settingsTabShowsUserAndOpensEachScreenThroughItsGates() throws Exception {
        MainActivity main = (MainActivity) StartApp.launch();
        shadowOf(main).getNextStartedActivity(); // the user guide
        click(tab(main, "我的"));
        Button login = main.findViewById(R.id.btn_loginOR_register);
        TextView name = main.findViewById(R.id.tv_user_name);
        ImageView photo = main.findViewById(R.id.iv_user_icon);
        // Logged out, the button reads 登录/注册 and the name and photo are hidden. A gated tile shows
        // an alert and starts nothing, while about_us opens without login.
        assertEquals("登录/注册", login.getText().toString());
        assertFalse(name.isShown() || photo.isShown());
        click(icon(main, "base_info"));
        assertEquals("请先登录，再进行操作", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        click(icon(main, "about_us"));
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a user without photos: the certificate is refused
        logIn(main, "13800000002");
        assertEquals("李未学", name.getText().toString());
        // Tiles that need the study config are clicked only after configReady. Without it they
        // show the loading toast checked at the end of this test.
        waitFor(() -> GlobalInfo.getInstance().configReady());
        click(icon(main, "certification"));
        // The certificate check answers later, so the toast is waited for rather than read at
        // once.
        waitFor(() -> "请在【设置】-【上传照片】中完善信息".equals(ShadowToast.getTextOfLatestToast()));
        // While a user is logged in, the same button logs out and clears the name and photo.
        click(login);
        assertEquals("登录/注册", login.getText().toString());
        assertFalse(GlobalInfo.getInstance().isLogin() || name.isShown() || photo.isShown());

        logIn(main, "13800000001");
        assertEquals("退出登录", login.getText().toString());
        assertEquals("张学成", name.getText().toString());
        assertTrue(photo.isShown());
        // Waits until the photo is replaced by a drawable other than the default icon_user
        // resource.
        waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.icon_user);
        waitFor(() -> GlobalInfo.getInstance().configReady());
        // Each pair holds a tile's class name and the simple name of the activity it must open in
        // MainActivity's package. Three tiles share WebViewActivity.
        String[][] opens = {{"base_info", "BaseInfoActivity"}, {"modify_password", "ChangePasswordVerifyActivity"},
                {"update_pic", "UpdatePicActivity"}, {"selected_course", "LessonPaymentActivity"},
                {"share", "OrderManageActivity"}, {"two_dimens", "OnlineServiceActivity"},
                {"certification", "CertListActivity"}, {"about_us", "AboutActivity"}, {"WebView", "WebViewActivity"},
                {"education", "WebViewActivity"}, {"signin", "WebViewActivity"}};
        for (String[] open : opens) {
            // Earlier starts are cleared so the wait sees only this tile's start.
            shadowOf(main).clearNextStartedActivities();
            click(icon(main, open[0]));
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent started = shadowOf(main).getNextStartedActivity();
            // The tile name is the assertion message, so a failure names the tile.
            assertEquals(open[0], MainActivity.class.getPackage().getName() + "." + open[1], started.getComponent().getClassName());
            // Web tiles pass their configured url and title as extras, and modify_password passes
            // the logged-in mobile number.
            if (open[1].equals("WebViewActivity")) {
                AppLocalTab t = (AppLocalTab) icon(main, open[0]).getTag();
                assertEquals(t.getUrl(), started.getStringExtra("url"));
                assertEquals(t.getTitle(), started.getStringExtra("title"));
            } else if (open[0].equals("modify_password")) {
                assertEquals("13800000001", started.getStringExtra("mobile"));
            }
        }
        // an area that sells nothing online
        GlobalInfo.getInstance().getCommonConfig().setIsShowBuyProduct("False");
        click(icon(main, "share"));
        assertEquals("不支持在线购买，请联系机构", ShadowToast.getTextOfLatestToast());
        // while the config still loads
        GlobalInfo.getInstance().setStudyConfig(null);
        // With the study config gone, a gated tile only shows the loading toast.
        click(icon(main, "base_info"));
        assertEquals("正在加载配置，请稍后...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void settingsPageMadeAgainBlankTileAndCertificateAnsweredAfterLeaving() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before building, so the launch runs with storage permission already given.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A controller is kept instead of using StartApp, so the test can later pause, stop and
        // destroy this very activity.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        MainActivity main = screen.get();
        // Starts made during setup are dropped, so the null check below sees only the tile click.
        shadowOf(main).clearNextStartedActivities();
        click(tab(main, "我的"));
        // the page's view made again, as a pager does for a page it let go: each tile once
        Fragment setting = ReflectionHelpers.getField(main, "mSettingFragment");
        int tiles = main.getWindow().getDecorView().getTouchables().size();
        main.getSupportFragmentManager().beginTransaction().detach(setting).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(setting).commitNow();
        assertEquals(tiles, main.getWindow().getDecorView().getTouchables().size());

        // a tile configured without a class name opens nothing
        ImageView about = icon(main, "about_us");
        ((AppLocalTab) about.getTag()).setClassName(null);
        try {
            click(about);
        } finally {
            ((AppLocalTab) about.getTag()).setClassName("about_us");
        }
        assertNull(shadowOf(main).getNextStartedActivity());

        // the user leaves before the certificate's user lookup answers
        logIn(main, "13800000002");
        waitFor(() -> GlobalInfo.getInstance().configReady());
        // The fragment's handler is read before the click, so it can be watched after the activity
        // is gone.
        Handler reply = ReflectionHelpers.getField(setting, "handler");
        icon(main, "certification").performClick();
        screen.pause().stop().destroy();
        // Polls up to 500 × 20 ms, about 10 s, for message 2 to be queued. Idling then lets the
        // handler run it after destroy.
        for (int i = 0; i < 500 && !reply.hasMessages(2); i++) Thread.sleep(20);
        assertTrue(reply.hasMessages(2));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void webPagesLoadWithTheirTitleAndBackStepsThroughHistory() throws Exception {
        MainActivity main = (MainActivity) StartApp.launch();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Main tabs 1 and 2 are web pages. The title parsed from each page's HTML must show in
        // that page's own txtTitle.
        for (int page : new int[]{1, 2}) {
            click(tab(main, AppLocalConfig.getInstance().getMain().getTabs().get(page).getTitle()));
            String title = engine(findFirst(pager.getChildAt(page), WebView.class), true);
            assertEquals(page == 1 ? "行业资讯" : "消息中心", title);
            assertEquals(title, ((TextView) pager.getChildAt(page).findViewById(R.id.txtTitle)).getText().toString());
        }

        // Setting tile index 8 is used. Its configured title shows in tv_title, while the page's
        // HTML title shows in txtTitle.
        AppLocalTab tile = AppLocalConfig.getInstance().getSetting().getTabs().get(8);
        Intent intent = new Intent(main, WebViewActivity.class).putExtra("url", tile.getUrl())
                .putExtra("title", tile.getTitle()).putExtra("showagree", false);
        Activity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView wv = findFirst(web.getWindow().getDecorView(), WebView.class);
        TextView pageTitle = web.findViewById(R.id.txtTitle);
        assertEquals("培训须知", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("继续教育", engine(wv, true));
        assertEquals("继续教育", pageTitle.getText().toString());
        // Loading a followed link adds a history entry. The first back press steps back, and
        // engine with false reports the earlier page without adding an entry, so the title
        // returns. Only the second press finishes.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, ServiceInterface.SERVER + "page/signin.html");
        assertEquals("签到", engine(wv, true));
        pressBack(web);
        engine(wv, false);
        assertEquals("继续教育", pageTitle.getText().toString());
        assertFalse(web.isFinishing());
        pressBack(web);
        assertTrue(web.isFinishing());

        // Built with no intent; the page it loads on creation must be insurance.html with id
        // 666729.
        Activity car = Robolectric.buildActivity(CarInsuranceActivity.class).setup().get();
        WebView carPage = findFirst(car.getWindow().getDecorView(), WebView.class);
        assertEquals(ServiceInterface.SERVER + "page/insurance.html?id=666729", shadowOf(carPage).getLastLoadedUrl());
        assertEquals("车辆保险", engine(carPage, true));
        assertEquals("车辆保险", ((TextView) car.findViewById(R.id.txtTitle)).getText().toString());

        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // About must show its title and the version line built from the manifest's versionName
        // 1.0.
        assertTrue(StartApp.visibleTexts(about.getWindow().getDecorView(), new ArrayList<>()).containsAll(List.of("关于我们", "版本 1.0")));
        Activity online = Robolectric.buildActivity(OnlineServiceActivity.class).setup().get();
        assertTrue(StartApp.visibleTexts(online.getWindow().getDecorView(), new ArrayList<>()).contains("在线客服"));
    }

    @Test
    public void tabOfAnUnknownPageIsLeftOut() throws Exception {
        List<AppLocalTab> tabs = AppLocalConfig.getInstance().getMain().getTabs();
        // A tab of class Video is put first in the shared main tab list. Since 资讯 still selects
        // pager page 1 with its own title, the extra tab gets no page.
        AppLocalTab unknown = new AppLocalTab();
        unknown.setClassName("Video");
        unknown.setTitle("视频");
        tabs.add(0, unknown);
        try {
            MainActivity main = (MainActivity) StartApp.launch();
            click(tab(main, "资讯"));
            assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
            assertEquals("资讯", ((TextView) main.findViewById(R.id.regist_tittle)).getText().toString());
        } finally {
            // The shared list is restored even when an assertion fails.
            tabs.remove(unknown);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static void click(View v) {
        // Idling the main looper runs whatever the click posted, so callers can assert right
        // after.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The settings icon of the given class name. */
    private static ImageView icon(Activity main, String className) {
        // Tiles are matched on the AppLocalTab in their tag, by its class name, among the window's
        // touchables. No match is an assertion failure, not null.
        for (View v : main.getWindow().getDecorView().getTouchables()) {
            if (v instanceof ImageView && v.getTag() instanceof AppLocalTab
                    && className.equals(((AppLocalTab) v.getTag()).getClassName())) return (ImageView) v;
        }
        throw new AssertionError("no icon " + className);
    }

    /** The settings login button, then LoginActivity as the user fills it in; its result goes back. */
    private static void logIn(MainActivity main, String mobile) {
        // The button must start LoginActivity for a result with request code 151. That intent
        // builds LoginActivity, which is filled with the mobile and a fixed password.
        click(main.findViewById(R.id.btn_loginOR_register));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(151, started.requestCode);
        Intent intent = started.intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((TextView) login.findViewById(R.id.username)).setText(mobile);
        ((TextView) login.findViewById(R.id.password)).setText("123456");
        click(login.findViewById(R.id.btn_login));
        // Login answers asynchronously, so finishing is waited for. Its result code and intent are
        // then handed back to main through the same intent.
        waitFor(login::isFinishing);
        shadowOf(main).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    private static RadioButton tab(Activity main, String title) {
        // Tabs are the RadioButtons among the touchables under button_list, matched on their full
        // text.
        for (View v : main.findViewById(R.id.button_list).getTouchables()) {
            if (v instanceof RadioButton && title.equals(((RadioButton) v).getText().toString())) return (RadioButton) v;
        }
        throw new AssertionError("no tab " + title);
    }

    static <T extends View> T findFirst(View v, Class<T> type) {
        // Depth-first, pre-order: the view itself, then each child in order. It returns null, not
        // an error, when nothing matches.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Does the browser engine's part for a WebView: a newly asked-for page goes into the history;
     * the current page is fetched from the stand-in and its title and the end of loading reported.
     */
    static String engine(WebView wv, boolean newPage) throws Exception {
        // With newPage, the last loaded URL becomes the newest history entry. With false, the
        // current entry is used as it stands, as after goBack.
        if (newPage) shadowOf(wv).pushEntryToHistory(shadowOf(wv).getLastLoadedUrl());
        String url = wv.getUrl();
        // Only the part from page/ on is fetched again from SERVER, so a URL ending in
        // page/signin.html is read as SERVER + page/signin.html. A URL without page/ makes
        // substring throw.
        String html = new String(new URL(ServiceInterface.SERVER + url.substring(url.indexOf("page/"))).openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        // The title is the text between the first <title> and </title>; 7 is the length of
        // <title>.
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        // The title, then progress 100, are what the app's chrome client receives as a finished
        // load.
        shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, title);
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
        return title;
    }

    /** Finger drags across the pager, one page each. */
    private static void swipeTo(ViewPager pager, int page) {
        while (pager.getCurrentItem() != page) {
            for (int f = 0; f < 40; f++) { // the frames in which the last move settles
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                pager.computeScroll();
            }
            int before = pager.getCurrentItem();
            // Starting at 90% of the width drags left to go forward; starting at 10% drags right
            // to go back.
            float from = pager.getCurrentItem() < page ? 0.9f : 0.1f;
            long t = SystemClock.uptimeMillis();
            float y = pager.getHeight() / 2f;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * from, y, 0));
            for (int i = 1; i <= 10; i++) {
                // Ten moves cover 1.6 times the distance to the middle. From 0.9, step 10 reaches
                // 0.9 + (0.5 − 0.9) × 1.6 = 0.26 of the width, well past the middle. From 0.1 it
                // reaches 0.74.
                float x = pager.getWidth() * (from + (0.5f - from) * 1.6f * i / 10);
                pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            // The finger lifts at the mirror point, 1 − from, 110 ms after the press. The pager
            // must then have moved exactly one page toward the target.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, pager.getWidth() * (1 - from), y, 0));
            assertEquals(before + (before < page ? 1 : -1), pager.getCurrentItem());
        }
    }

    static void pressBack(Activity activity) {
        // Both down and up are dispatched, as a real key press sends them. Idling then runs the
        // work the press posted.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity as the launcher starts it, with the storage permission not yet given. */
    private static MainActivity launchAsking() {
        // Built from the launcher's intent. Setup must already have asked for
        // WRITE_EXTERNAL_STORAGE.
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        return main;
    }

    /**
     * The app ends with System.exit, posted a second ahead by the named method: the test finds
     * that pending task and takes it off the main looper, so that it never runs.
     */
    private static void interceptExit(String method) {
        // mMessages is the head of the queue's pending messages, and next links each one to the
        // following. The first message whose callback class was declared inside the named method
        // is the exit.
        Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; m != null; m = ReflectionHelpers.getField(m, "next")) {
            Runnable r = m.getCallback();
            if (r != null && r.getClass().getEnclosingMethod() != null
                    && r.getClass().getEnclosingMethod().getName().equals(method)) {
                // It must be due exactly 1000 ms after the current uptime.
                assertEquals(1000, m.getWhen() - SystemClock.uptimeMillis());
                // Removed through its own Handler, so System.exit never runs in the test process.
                m.getTarget().removeCallbacks(r);
                return;
            }
        }
        // No such callback means the named method posted no exit.
        throw new AssertionError("no exit from " + method);
    }

    private static AlertDialog updateDialog() {
        // Only a showing AlertDialog titled 软件升级 counts. Null means the version check has not
        // shown one, which the waits above poll on.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && "软件升级".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }
}
