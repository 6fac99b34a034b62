/*
 * Robolectric tests that run the study, exam, certificate and insurance screens as a user reaches
 * them from the Home tab, against the test server that AppTestCase provides. Each test starts with
 * home, which clears the global login state, launches the app and logs in through LoginActivity,
 * leaving the main activity in the main field. From there open, next and started tap a view, take
 * the intent the screen recorded and build that activity. play drives a video player and hands its
 * result back to the screen that started it. row and text read adapter rows and labels. Several
 * tests stop the server or point ServiceInterface.SERVER at a port with nothing behind it, to take
 * the paths where requests fail.
 */
package com.quarolio.dangerousgoods.safety.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.quarolio.dangerousgoods.R;
import com.quarolio.dangerousgoods.StartApp;
import com.quarolio.driverpartner.AppTestCase;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.constant.ServiceInterface;
import com.quarolio.driverpartner.funcation.ButtonClickFraquencyUtil;
import com.quarolio.driverpartner.model.AppLocalTab;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.ResourceInfo;
import com.quarolio.driverpartner.util.CourseVideoUtil;
import com.quarolio.driverpartner.util.ServiceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.function.Consumer;

/** The study, exam and certificate jobs, each from the Home tab as a user runs it. */
public class StudyJobsTest extends AppTestCase {

    /**
     * The activity from the latest home call; open and find search its decor view, so home must
     * run before either of them.
     */
    private Activity main;

    @Test
    public void courseVideosOpenInOrder() throws Exception {
        // unpaid where the city does not let study begin before payment: only the first video opens
        home("13800000002");
        // row builds a new view from the adapter, so the status it shows is the adapter's current
        // data rather than a child laid out on screen.
        ListView lv = courseList().get().findViewById(android.R.id.list);
        assertEquals("未开始", text(row(lv, 0), R.id.courseStatus));
        // Tapping the second video before paying is refused with a toast; only index 0 is allowed
        // for this unpaid user.
        click(lv, 1);
        assertEquals("请先缴费，再学习后面的课程", ShadowToast.getTextOfLatestToast());

        // unpaid where the city lets study begin first (video source 2): one after the other
        home("13800000010");
        // The controller is kept rather than the activity, because play needs it to pause and
        // resume the list around each player.
        ActivityController<CourseListActivity> list = courseList();
        lv = list.get().findViewById(android.R.id.list);
        click(lv, 1);
        assertEquals("请先看完上一个视频，再学习本视频", ShadowToast.getTextOfLatestToast());
        // Videos 0 and 1 are played in order. Each one is finished before the next is tapped,
        // which is the order the gate above asks for.
        for (int i = 0; i < 2; i++) {
            click(lv, i);
            play(list, StudyByBoLiVActivity.class, player -> {
                // Nothing really plays under Robolectric, so the shadow player is given a length
                // of 900000 ms (15 minutes) before its completion listener is called directly.
                shadowOf(player).setDuration(900000);
                shadowOf(player).getOnCompletionListener().onCompletion(null);
            });
            assertEquals("已完成", text(row(lv, i), R.id.courseStatus));
        }
        // The dialog is expected once the second, and last, video has completed.
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已完成学习!", shadowOf(done).getMessage().toString());
        done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The server is polled through project until it reports the period as learned, since that
        // report is sent asynchronously after the dialog's button.
        waitFor(() -> "true".equals(project("13800000010").getIsLearned()));
        assertFalse(done.isShowing());

        // a finished video plays again; the period is learned, so the dialog does not come back
        row(lv, 0).findViewById(R.id.videoButton).performClick();
        // The start is recorded on the list activity's shadow and consumed here; the player itself
        // is not built this time.
        assertEquals(StudyByBoLiVActivity.class.getName(),
                shadowOf(list.get()).getNextStartedActivity().getComponent().getClassName());
        // The chosen resource reaches the player through the GlobalInfo param rather than through
        // the intent.
        assertEquals("出车前的安全检查", ((ResourceInfo) GlobalInfo.getInstance().getParam()).getName());
        courseList();
        // The latest alert dialog is still the earlier object, so reopening the list did not build
        // a new completion dialog.
        assertEquals(done, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void watchVideoResumesAndFinishes() throws Exception {
        home("13800000002");
        ActivityController<CourseListActivity> list = courseList();
        ListView lv = list.get().findViewById(android.R.id.list);
        click(lv, 0);
        StudyCcActivity cc = play(list, StudyCcActivity.class, player -> {
            // The player's URI is built from the server base and the resource's file path.
            assertEquals(ServiceInterface.SERVER + "files/video/v201.mp4", shadowOf(player).getVideoURIString());
            // Seeking to 150000 ms (2:30) leaves the video unfinished, so play presses back to
            // leave the player.
            player.seekTo(150000);
        });
        // The result intent carries safe_end after a back press, and the row then shows the
        // in-progress status.
        assertTrue(shadowOf(cc).getResultIntent().getBooleanExtra("safe_end", false));
        assertEquals("学习中", text(row(lv, 0), R.id.courseStatus));

        click(lv, 0);
        play(list, StudyCcActivity.class, player -> {
            // The reopened player starts at the 150000 ms where the last session stopped.
            assertEquals(150000, player.getCurrentPosition());
            // 600000 ms is the full 10:00 length, so the first row becomes finished while the
            // second is still not started.
            player.seekTo(600000);
        });
        assertEquals("已完成", text(row(lv, 0), R.id.courseStatus));
        assertEquals("未开始", text(row(lv, 1), R.id.courseStatus));
    }

    @Test
    public void progressShowsEachVideoAndTheExam() throws Exception {
        home("13800000002");
        // The comment's 2:30 matches the 150 seconds that the progress bar shows below.
        CourseVideoUtil.saveRLog(12, 21, 201, false, 150, 1); // 2:30 of the first video watched
        View progress = open("学习进度", ProgressActivity.class).get().getWindow().getDecorView();
        TextView share = progress.findViewById(R.id.progressShow_videofinish);
        // The labels are filled after an asynchronous request, so the test waits for text before
        // reading any of them.
        waitFor(() -> share.getText().length() > 0);
        assertEquals("10%", share.getText().toString());
        assertEquals("未通过", text(progress, R.id.progressShow_isCheck));
        View first = row(progress.findViewById(R.id.listView_courseProgress), 0);
        assertEquals("02:30", text(first, R.id.tv_time));
        assertEquals("10:00", text(first, R.id.tv_total));
        ProgressBar bar = first.findViewById(R.id.video_progress_study);
        assertEquals(150, bar.getProgress());
        // The bar works in seconds: 150 of a 600-second maximum, the same values as the 02:30 and
        // 10:00 labels.
        assertEquals(600, bar.getMax());

        // A second user, who has already passed the exam, checks the other state of both labels.
        home("13800000004");
        ActivityController<ProgressActivity> screen = open("学习进度", ProgressActivity.class);
        progress = screen.get().getWindow().getDecorView();
        TextView passed = progress.findViewById(R.id.progressShow_isCheck);
        waitFor(() -> passed.getText().length() > 0);
        assertEquals("已通过", passed.getText().toString());
        assertEquals("已完成", text(progress, R.id.progressShow_videofinish));

        // turned, the screen is made anew; the app's list of open screens lets the old one go
        ProgressActivity before = screen.get();
        // recreate destroys the old instance and builds a new one, as a rotation does. The old
        // activity must no longer be in the app's activity list afterwards.
        screen.recreate();
        assertFalse(BoaoApplication.getInstance().getActivityList().contains(before));
    }

    @Test
    public void progressLeftWhileLoadingClosesItsDialogAndDropsTheReply() throws Exception {
        home("13800000002");
        // Only the tap is made here; the activity is built further down, so the server can be
        // stopped between the tap and the request.
        find(main.getWindow().getDecorView(), "学习进度").performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        server.stop(); // the reply is a network failure
        ActivityController<ProgressActivity> screen = Robolectric.buildActivity(ProgressActivity.class,
                shadowOf(main).getNextStartedActivity()).create().start().resume();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The fragment's private handler is read by reflection, so the test can see the reply
        // arrive after the screen is gone.
        Handler reply = ReflectionHelpers.getField(
                screen.get().getSupportFragmentManager().findFragmentById(R.id.course_progress_layout), "mHandler");
        // Destroying the screen has to dismiss the loading dialog, which the next line checks.
        screen.pause().stop().destroy();
        assertFalse(loading.isShowing());
        // The test polls for up to 500 × 20 ms = 10 s for the handler to queue the message with
        // what 2. The final idle then delivers it to the destroyed screen.
        for (int i = 0; i < 500 && !reply.hasMessages(2); i++) Thread.sleep(20);
        assertTrue(reply.hasMessages(2));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void orderCourseBoxesAreSelectedAndStudied() throws Exception {
        home("13800000001");
        // This user has one online order; its row shows the training mode and the student number.
        ListView orders = open("培训订单", OrderInfoListActivity.class).get().findViewById(R.id.lv_order_info_list);
        waitFor(() -> orders.getAdapter().getCount() > 0);
        View order = row(orders, 0);
        assertEquals("培训方式：线上", text(order, R.id.tv_learnning_style));
        assertEquals("学        号：S0001", text(order, R.id.tv_study_no));

        Activity center = next(order.findViewById(R.id.btn_order_select_course), CourseCenterActivity.class).get();
        TextView hours = center.findViewById(R.id.tv_course_total);
        ListView boxes = center.findViewById(R.id.lv_course);
        waitFor(() -> hours.getText().toString().startsWith("已买课时"));
        // 24 hours are bought and none are chosen yet.
        assertEquals("已买课时：24，已选课时：0，可选课时：24", hours.getText().toString());
        assertEquals(3, boxes.getAdapter().getCount());
        // Selecting the first box takes it off the unselected list (3 to 2) and takes 8 hours: 24
        // − 8 = 16 left to choose.
        row(boxes, 0).findViewById(R.id.btn_couse_status).performClick();
        waitFor(() -> boxes.getAdapter().getCount() == 2);
        assertEquals("已买课时：24，已选课时：8，可选课时：16", hours.getText().toString());
        ((RadioButton) center.findViewById(R.id.rb_course_selected)).setChecked(true);
        // On the selected tab the same box shows a cancel button. Cancelling it empties the tab
        // and puts the count back to 0 of 24.
        View box = row(boxes, 0);
        assertEquals("安全驾驶基础", text(box, R.id.tv_couse_title));
        assertEquals("取消", text(box, R.id.btn_couse_status));
        box.findViewById(R.id.btn_couse_status).performClick();
        waitFor(() -> boxes.getAdapter().getCount() == 0);
        assertEquals("已买课时：24，已选课时：0，可选课时：24", hours.getText().toString());
        ((RadioButton) center.findViewById(R.id.rb_course_no_sel)).setChecked(true);
        // The box is selected again, so study mode below has exactly one box to list.
        row(boxes, 0).findViewById(R.id.btn_couse_status).performClick();
        waitFor(() -> boxes.getAdapter().getCount() == 2);

        // study mode: the selected box, its resources and their playing
        center = next(order.findViewById(R.id.btn_order_study_course), CourseCenterActivity.class).get();
        ListView studying = center.findViewById(R.id.lv_course);
        waitFor(() -> studying.getAdapter().getCount() == 1);
        // In study mode the box's button shows the studying label instead of select or cancel.
        assertEquals("学习中", text(row(studying, 0), R.id.btn_couse_status));
        ActivityController<CourseBoxActivity> boxScreen =
                next(row(studying, 0).findViewById(R.id.iv_course_perview), CourseBoxActivity.class);
        ListView resources = boxScreen.get().findViewById(R.id.lv_resource);
        waitFor(() -> resources.getAdapter().getCount() == 2);
        View resource = row(resources, 0);
        // The resource lasts 10:00 and has not been played yet.
        assertEquals("课程时长：10:00", text(resource, R.id.tv_resource_long));
        assertEquals("播放", text(resource, R.id.btn_ok));
        resource.findViewById(R.id.btn_ok).performClick();
        // Seeking to 120000 ms leaves 2:00 watched. Reopening the box shows that time on the
        // resource row.
        play(boxScreen, StudyCcActivity.class, player -> player.seekTo(120000));
        ListView again = next(row(studying, 0).findViewById(R.id.iv_course_perview), CourseBoxActivity.class).get()
                .findViewById(R.id.lv_resource);
        waitFor(() -> again.getAdapter().getCount() == 2);
        assertEquals("学习时间：02:00", text(row(again, 0), R.id.tv_resource_time));
    }

    @Test
    public void courseBoxesKeepTheirStateOnRefusalAndRotation() throws Exception {
        home("13800000001");
        ListView orders = open("培训订单", OrderInfoListActivity.class).get().findViewById(R.id.lv_order_info_list);
        waitFor(() -> orders.getAdapter().getCount() > 0);
        ActivityController<CourseCenterActivity> center =
                next(row(orders, 0).findViewById(R.id.btn_order_select_course), CourseCenterActivity.class);
        ListView boxes = center.get().findViewById(R.id.lv_course);
        // All three boxes start out unselected.
        waitFor(() -> boxes.getAdapter().getCount() == 3);
        // 12 and 8 of the 24 hours are taken, so the server refuses the last 8-hour box
        row(boxes, 2).findViewById(R.id.btn_couse_status).performClick();
        waitFor(() -> boxes.getAdapter().getCount() == 2);
        row(boxes, 1).findViewById(R.id.btn_couse_status).performClick();
        waitFor(() -> boxes.getAdapter().getCount() == 1);
        row(boxes, 0).findViewById(R.id.btn_couse_status).performClick();
        // After the refusal the dialog closes and the box stays on the list with its select label.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("选择", text(row(boxes, 0), R.id.btn_couse_status));

        // rotated on the selected tab, then on a course box
        ((RadioButton) center.get().findViewById(R.id.rb_course_selected)).setChecked(true);
        // The recreated center reopens on the selected tab and lists the two boxes chosen above.
        ListView selected = center.recreate().get().findViewById(R.id.lv_course);
        waitFor(() -> selected.getAdapter().getCount() == 2);
        ActivityController<CourseBoxActivity> box =
                next(row(selected, 0).findViewById(R.id.iv_course_perview), CourseBoxActivity.class);
        // A recreated box screen loads its two resources again.
        ListView resources = box.recreate().get().findViewById(R.id.lv_resource);
        waitFor(() -> resources.getAdapter().getCount() == 2);

        // the resources cannot be fetched: an error, no rows
        server.stop();
        // With the server stopped, the reload fails: a toast starting with the request-failed
        // text, and an empty adapter.
        ListView none = box.recreate().get().findViewById(R.id.lv_resource);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("请求失败"));
        assertEquals(0, none.getAdapter().getCount());
    }

    @Test
    public void courseListWithoutAProjectShowsTheError() {
        // the screen comes back after the process was restored, with nothing loaded
        Robolectric.buildActivity(CourseListActivity.class).setup();
        waitFor(() -> "获取进度信息失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void examGatesThenPaperScoreAndPass() throws Exception {
        // Each pair is a user and the toast the exam button gives for that user's state.
        String[][] gates = {{"13800000002", "课程未学习完成"}, {"13800000004", "您已经通过考核"},
                {"13800000011", "您无需考核"}, {"13800000012", "您无需在此考核，所属地区为机构统一考核"}};
        for (String[] gate : gates) {
            home(gate[0]);
            startExam(open("在线考核", OnCheckActivity.class).get());
            waitFor(() -> gate[1].equals(ShadowToast.getTextOfLatestToast()));
        }

        // the project is gone on the server: the one cached when the screen opened is not checked
        home("13800000002");
        Activity gone = open("在线考核", OnCheckActivity.class).get();
        String pid = GlobalInfo.getInstance().GetUserInfo().getPersonalId();
        // The user's first unpaid order is deleted on the server directly, while the screen still
        // holds the project it cached when it opened.
        ServiceUtil.deleteOrder(JSON.parseArray(ServiceUtil.getOrderPayInfo(pid, false).getRntData())
                .getJSONObject(0).getIntValue("Id"), 2, pid, false);
        startExam(gone);
        waitFor(() -> "未获得产品信息".equals(ShadowToast.getTextOfLatestToast()));

        home("13800000001");
        Activity check = open("在线考核", OnCheckActivity.class).get();
        // the saved password no longer logs in: the dialog closes with the server's message
        SharedPreferences saved = check.getSharedPreferences("etl_driverpartner_login_config", Context.MODE_PRIVATE);
        saved.edit().putString("password", "000000").commit();
        startExam(check);
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The right password is restored, so the next press can start the exam.
        saved.edit().putString("password", "123456").commit();
        startExam(check);
        // started checks that the exam screen is the activity launched, and builds it.
        Activity exam = started(check, OnlineCheckActivity.class).get();
        assertEquals("开始考核", ShadowToast.getTextOfLatestToast());
        ListView paper = exam.findViewById(R.id.lv_question);
        waitFor(() -> paper.getAdapter() != null);
        assertEquals(4, paper.getAdapter().getCount());
        // The exam timer starts from 60:00.
        assertEquals("剩余时间：60:00", text(exam.getWindow().getDecorView(), R.id.tv_exam_time));
        // keys: B, B, ABC, B (错误)
        int[][] answers = {{R.id.question_b}, {R.id.question_b}, {R.id.question_a, R.id.question_b, R.id.question_c},
                {R.id.question_b}};
        // The ids for each question are clicked in turn on its row view, ticking one answer or,
        // for the third question, three.
        for (int i = 0; i < answers.length; i++) {
            View question = row(paper, i);
            for (int id : answers[i]) {
                question.findViewById(id).performClick();
            }
        }
        exam.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // All four answers match the key, which gives the full 100 points shown in the result
        // dialog.
        assertEquals("恭喜您，考核通过！\n考核得分：100分",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("true", GlobalInfo.getInstance().getProjectInfo().getIsPassExam());
        // The pass is recorded both in the local project and on the server.
        assertEquals("true", project("13800000001").getIsPassExam());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore decodes the saved image
    public void certificateOpensSavesAndReportsThePrint() throws Exception {
        home("13800000004");
        // The certificate list sits under the "我的" tab, so that tab is opened first.
        find(main.getWindow().getDecorView(), "我的").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity certs = next(find(main.getWindow().getDecorView(), "电子证书"), CertListActivity.class).get();
        ListView lv = certs.findViewById(R.id.lv_cert_list);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        // The certificate's cycle runs from today to the same date one year on.
        assertEquals("周期：" + LocalDate.now() + "至" + LocalDate.now().plusYears(1), text(row(lv, 0), R.id.tv_courseName));
        click(lv, 0);

        Activity print = started(certs, PrintCertActivity.class).get();
        ImageView image = print.findViewById(R.id.iv_cert);
        waitFor(() -> image.getDrawable() != null);
        // The loaded certificate image is 320 pixels wide.
        assertEquals(320, image.getDrawable().getIntrinsicWidth());
        print.findViewById(R.id.btn_save).performClick();
        assertEquals("合格证保存成功", ShadowToast.getTextOfLatestToast());
        // Saving writes exactly one file under DriverPartner in external storage, and the print is
        // then reported to the server.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "DriverPartner").list().length);
        waitFor(() -> "true".equals(project("13800000004").getIsPrint()));

        // without the network, a tapped certificate and a reopened list close the dialog with a message
        ServiceInterface.SERVER = "http://127.0.0.1:1/";
        // Port 1 on loopback gives a failed connection, so each request that follows fails at
        // once.
        ShadowToast.reset();
        click(lv, 0);
        // The tapped certificate fails with one toast and its dialog closes.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Reopening the list fails as well, which makes the second toast, and its dialog closes
        // too.
        Robolectric.buildActivity(CertListActivity.class, certs.getIntent()).setup();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void certificateThatFailedToLoadIsNotSaved() throws Exception {
        // The image request fails because the server is down before the screen opens.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintCertActivity.class)
                .putExtra("url", ServiceInterface.SERVER + "files/cert/none.png").putExtra("isShowPrint", "true");
        Activity print = Robolectric.buildActivity(PrintCertActivity.class, intent).setup().get();
        // Save is pressed until the not-yet-downloaded reply stops, meaning the load has ended.
        // The toast must then report that saving failed.
        waitFor(() -> {
            print.findViewById(R.id.btn_save).performClick();
            return !"尚未下载完成，请稍后".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals("保存合格证失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void carInsuranceShowsThePageOfTheProject() throws Exception {
        home("13800000001");
        Activity insurance = open("车辆保险", CarInsuranceActivity.class).get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = insurance.findViewById(R.id.wv);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL takes the project's id as its query.
        assertEquals(ServiceInterface.SERVER + "page/insurance.html?id=11", url);
        // The page is fetched from the test server, to check that the URL serves the insurance
        // page.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("车辆保险"));
        }
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Starts the app and logs in from the Home tab (a tap without a login opens LoginActivity);
     * a user logged in before is logged out first, as Settings does.
     */
    private void home(String mobile) throws Exception {
        // Clearing the global info logs out any user from an earlier call.
        GlobalInfo.getInstance().clearInfo();
        // The camera permission is granted before the app is launched.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main = StartApp.launch();
        // Clears the starts the launch recorded, so the next check finds only the login screen.
        shadowOf(main).clearNextStartedActivities();
        // With nobody logged in, the online-study entry opens LoginActivity.
        Activity login = open("在线学习", LoginActivity.class).get();
        ((EditText) login.findViewById(R.id.username)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes before the configuration is ready, so both conditions are
        // awaited.
        waitFor(() -> login.isFinishing() && GlobalInfo.getInstance().configReady());
    }

    /** Taps the Home entry with this title and creates the activity it starts. */
    private <T extends Activity> ActivityController<T> open(String title, Class<T> expected) {
        // find gives null when no entry has this title, and next then fails on it.
        return next(find(main.getWindow().getDecorView(), title), expected);
    }

    /** Taps the view and creates the activity its screen starts. */
    private static <T extends Activity> ActivityController<T> next(View v, Class<T> expected) {
        v.performClick();
        // The view's context must be the activity that started the screen, because its shadow
        // holds the recorded intent.
        return started((Activity) v.getContext(), expected);
    }

    /** Waits until the screen starts an activity and creates it. */
    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> expected) {
        // peek waits without consuming; the get below takes the intent off the queue, so each
        // start is read once.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** The exam button; the user waits the 3 seconds it asks between taps. */
    private static void startExam(Activity check) throws Exception {
        // Resetting the class's static last-click time lets the press pass the 3-second guard
        // without waiting.
        setStatic(ButtonClickFraquencyUtil.class, "lastClickTime", 0L);
        check.findViewById(R.id.btn_startCheck).performClick();
    }

    private ActivityController<CourseListActivity> courseList() {
        ActivityController<CourseListActivity> list = open("在线学习", CourseListActivity.class);
        // The list adapter is set only after the progress request returns.
        waitFor(() -> list.get().getListAdapter() != null);
        return list;
    }

    /**
     * The screen has started a player: the player plays (action on its video), is left with back
     * unless the video ended, and the screen gets its result and resumes.
     */
    private static <T extends Activity> T play(ActivityController<? extends Activity> screen, Class<T> expected,
                                               Consumer<VideoView> action) {
        // The intent is taken from the starts made for a result; the assert checks that the
        // expected player was started.
        ShadowActivity.IntentForResult started = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        // The screen is paused while the player runs, then resumed after it, as a real activity on
        // top would do.
        screen.pause();
        T player = Robolectric.buildActivity(expected, started.intent).setup().get();
        action.accept(player.findViewById(R.id.vv_study));
        // A player that has already finished, for example at the end of the video, is not sent
        // back again.
        if (!player.isFinishing()) {
            player.onBackPressed();
        }
        waitFor(player::isFinishing);
        // A negative request code means the start expected no result, so none is delivered.
        if (started.requestCode >= 0) {
            shadowOf(screen.get()).callOnActivityResult(started.requestCode, shadowOf(player).getResultCode(),
                    shadowOf(player).getResultIntent());
        }
        screen.resume();
        // A resumed course list reloads, and its new adapter marks the point where the row
        // statuses are up to date.
        if (screen.get() instanceof CourseListActivity) {
            ListView lv = screen.get().findViewById(android.R.id.list);
            Object before = lv.getAdapter();
            waitFor(() -> lv.getAdapter() != before);
        }
        return player;
    }

    /** The user's project as the server now has it. */
    private static ProjectInfo project(String mobile) {
        // Logs in again on the server with the test password and returns the first project, so the
        // server's state is read rather than the app's cached one.
        return ServiceUtil.rntDataToUserInfo(ServiceUtil.loginByMobile(mobile, "123456").getRntData())
                .getProjectInfoList().get(0);
    }

    /**
     * Depth-first over the view tree: the first match in child order wins, and null means none was
     * found.
     */
    private static View find(View v, String text) {
        // an entry shows its title, or (a Settings tile) carries its tab
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())
                || v.getTag() instanceof AppLocalTab && text.equals(((AppLocalTab) v.getTag()).getTitle())) {
            // A match is a TextView with exactly this text, or a Settings tile whose AppLocalTab
            // tag has this title.
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View row(ListView lv, int position) {
        // A null convert view makes the adapter build a new row every time.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void click(ListView lv, int position) {
        // The row view, the position and the position again as the id are passed, as a list tap
        // delivers them.
        lv.performItemClick(row(lv, position), position, position);
    }
}
