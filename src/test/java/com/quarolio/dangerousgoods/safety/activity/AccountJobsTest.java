/*
 * Drives the app's account jobs through Robolectric: login, choosing a project, registration,
 * password change, single login, personal information, the face photo and the photo uploads.
 * Robolectric records started activities but does not run them, so each step takes the started
 * Intent with next, builds that activity from it, acts on its views with type and click, and hands
 * the finished screen's result back with returnTo. Assertions read toasts, alert messages, view
 * texts, GlobalInfo and the user data fetched back from the server through ServiceUtil. startMain
 * sets main and openLogin sets loginRequest; logIn, tile and any returnTo to main need both set
 * first.
 */
package com.quarolio.dangerousgoods.safety.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.dangerousgoods.R;
import com.quarolio.dangerousgoods.StartApp;
import com.quarolio.dangerousgoods.safety.HeartService;
import com.quarolio.driverpartner.AppTestCase;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.constant.ServiceInterface;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.quarolio.driverpartner.util.SharedPreferencesUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** The account and profile jobs, from the main screen against the backend stand-in. */
public class AccountJobsTest extends AppTestCase {
    /**
     * Set by startMain. tile, openLogin and logIn all read it, so every test that uses them calls
     * startMain first.
     */
    private MainActivity main;
    /**
     * The Intent of the login screen openLogin last opened. It is kept so returnTo can deliver
     * LoginActivity's result to main as the answer to that same request.
     */
    private Intent loginRequest;

    /**
     * Each submit uses a mobile whose server reply takes a different branch: wrong password, organ
     * not yet chosen, several projects, payment needed, region not sold online, and finally a user
     * with one project.
     */
    @Test
    public void logIn() throws Exception {
        startMain();
        LoginActivity login = openLogin();
        click(login, R.id.btn_login);
        // The empty-field checks run within the click, so the toast is asserted at once; replies
        // from the server are asserted through waitFor instead.
        assertEquals("用户名不能为空", toast());
        type(login, R.id.username, "13800000001");
        click(login, R.id.btn_login);
        assertEquals("密码不能为空", toast());
        submit(login, "13800000001", "000000");
        waitFor(() -> "密码错误".equals(toast()));

        submit(login, "13800000003", "123456");
        // This user has no issuing authority yet, so a dialog asks for one; its positive button
        // opens SelectOrganActivity with the mobile as an extra.
        waitFor(() -> "请选择发证机关".equals(alert()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("13800000003", next(SelectOrganActivity.class).getStringExtra("mobile"));

        submit(login, "13800000005", "123456");
        // A user with two projects is sent to SelectWorkActivity with both projects in the
        // serializable projList extra.
        assertEquals(2, ((List<?>) next(SelectWorkActivity.class).getSerializableExtra("projList")).size());
        submit(login, "13800000006", "123456");
        assertEquals("440100", next(LessonPaymentActivity.class).getStringExtra("cityCode"));
        submit(login, "13800000008", "123456");
        waitFor(() -> "本地区不支持在线购买，请到当地机构购买".equals(toast()));

        submit(login, "13800000001", "123456");
        // Success finishes the screen with RESULT_OK after it stores the project, the city config
        // and the saved login name, and starts HeartService.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("11", GlobalInfo.getInstance().getProjectInfo().getId());
        assertEquals("44010601", GlobalInfo.getInstance().getCommonConfig().getCityCode());
        assertEquals("13800000001", login.getSharedPreferences("etl_driverpartner_login_config", Context.MODE_PRIVATE)
                .getString("loginname", ""));
        assertEquals(HeartService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // main shows the user name only after the login result is handed back to it.
        returnTo(main, loginRequest, login);
        assertEquals("张学成", text(main, R.id.tv_user_name));
    }

    @Test
    @Config(shadows = NoCityConfig.class)
    public void logInWhileTheCityConfigFails() throws Exception {
        // The NoCityConfig shadow makes only the city config request fail. Its message reaches the
        // user as a toast, and the login screen stays open.
        startMain();
        LoginActivity login = openLogin();
        submit(login, "13800000001", "123456");
        waitFor(() -> "请求超时".equals(toast()));
        assertFalse(login.isFinishing());
    }

    /** The city config request times out; the rest of the server answers. */
    @Implements(ServiceUtil.class)
    public static class NoCityConfig {
        /**
         * Returns a failed CommonData for every city code, carrying the timeout text that the test
         * expects as the toast.
         */
        @Implementation
        protected static CommonData getCityCommonConfig(String citycode) {
            return new CommonData("false", "请求超时", "");
        }
    }

    @Test
    public void chooseProject() throws Exception {
        // The user with two projects picks row 1, the second project. Its row text joins the
        // project name and its payment state with a newline.
        startMain();
        LoginActivity login = openLogin();
        submit(login, "13800000005", "123456");
        Intent request = next(SelectWorkActivity.class);
        // The activity is built from the very Intent that LoginActivity started, so returnTo can
        // match the request when it hands the result back.
        SelectWorkActivity select = Robolectric.buildActivity(SelectWorkActivity.class, request).setup().get();
        ListView list = select.findViewById(R.id.listView_select);
        assertEquals("货物运输\n未缴费", text(list.getAdapter().getView(1, null, list)));
        shadowOf(list).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("16", GlobalInfo.getInstance().getProjectInfo().getId());
        assertEquals("16", SharedPreferencesUtil.getInstance().getString("projectId"));
        // The choice is stored in GlobalInfo and in shared preferences. The test then waits for
        // the config to be ready before the login screen gets the result and finishes with
        // RESULT_OK.
        waitFor(() -> GlobalInfo.getInstance().configReady());
        returnTo(login, request, select);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void register() throws Exception {
        // The registration checks run in this order: empty mobile, malformed mobile, agreement not
        // ticked, mobile already registered. Only a fresh number reaches the code screen.
        startMain();
        click(openLogin(), R.id.regist);
        RegisterActivity register = open(RegisterActivity.class);
        click(register, R.id.btn_regist);
        assertEquals("手机号不能为空", toast());
        type(register, R.id.tv_mobile, "1391234");
        click(register, R.id.btn_regist);
        assertEquals("请输入正确的手机号", toast());
        type(register, R.id.tv_mobile, "13800000001");
        click(register, R.id.btn_regist);
        assertEquals("请先同意用户协议", toast());
        click(register, R.id.tb_agree);
        click(register, R.id.btn_regist);
        waitFor(() -> "手机已经注册".equals(toast()));
        type(register, R.id.tv_mobile, "13912345678");
        click(register, R.id.btn_regist);

        VerifyMobileActivity verify = open(VerifyMobileActivity.class);
        type(verify, R.id.mobile_code, "000000");
        click(verify, R.id.btn_regist);
        // The toast is asserted without waiting, so a wrong code is rejected within the click
        // itself.
        assertEquals("验证码错误，请重新输入", toast());
        // Types the code the server actually recorded for this mobile.
        enterCode(verify, "13912345678", SelectOrganActivity.class);

        SelectOrganActivity organ = open(SelectOrganActivity.class);
        click(organ, R.id.btn_confirm);
        assertEquals("请选择省份", toast());
        click(organ, R.id.province_container);
        // Picking a province loads its organs, and the first one appears in organ_name.
        pick(organ, "广东省");
        waitFor(() -> "广州市道路运输管理局".equals(text(organ, R.id.organ_name)));
        click(organ, R.id.organ_container);
        pick(organ, "深圳市道路运输管理局");
        click(organ, R.id.btn_confirm);
        // Choosing the Shenzhen organ passes its city code 440300 on to payment and also saves it
        // in the user's server record.
        assertEquals("440300", next(LessonPaymentActivity.class).getStringExtra("cityCode"));
        UserInfo user = ServiceUtil.rntDataToUserInfo(ServiceUtil.getUserInfoByMobile("13912345678").getRntData());
        assertEquals("440300", user.getCityCode());
    }

    @Test
    public void organsOfTheFormerProvinceAreNotOfferedForTheNext() throws Exception {
        // Opens the organ screen directly with a mobile extra, without going through login.
        Intent intent = new Intent(app(), SelectOrganActivity.class).putExtra("mobile", "13912345678");
        SelectOrganActivity organ = Robolectric.buildActivity(SelectOrganActivity.class, intent).setup().get();
        click(organ, R.id.province_container);
        pick(organ, "广东省");
        waitFor(() -> "广州市道路运输管理局".equals(text(organ, R.id.organ_name)));
        server.stop(); // the next province's organs don't come
        click(organ, R.id.province_container);
        pick(organ, "湖北省");
        click(organ, R.id.organ_container);
        // Hubei's organs never arrive, so the organ picker must not open at all. It must not offer
        // Guangdong's organs still held from the earlier pick.
        assertNull(peekStarted());
    }

    @Test
    public void changePassword() throws Exception {
        // Starts from "forgot password" and reaches ChangePassActivity through the SMS code. The
        // new password must then replace the old one at login.
        startMain();
        click(openLogin(), R.id.forgetpassword);
        InputMobileActivity input = open(InputMobileActivity.class);
        type(input, R.id.tv_mobile, "12345");
        click(input, R.id.btn_comfirm);
        assertEquals("请输入正确的手机号", toast());
        type(input, R.id.tv_mobile, "13800000002");
        click(input, R.id.btn_comfirm);
        ChangePasswordVerifyActivity verify = open(ChangePasswordVerifyActivity.class);
        click(verify, R.id.btn_regist);
        assertEquals("请输入验证码", toast());
        enterCode(verify, "13800000002", ChangePassActivity.class);

        ChangePassActivity change = open(ChangePassActivity.class);
        click(change, R.id.btn_commit);
        assertEquals("密码不能为空", toast());
        // Checks run in this order: empty password, empty confirmation, mismatch. Each is asserted
        // at once because no request is made.
        type(change, R.id.edt_password, "abc123");
        click(change, R.id.btn_commit);
        assertEquals("确认密码不能为空", toast());
        type(change, R.id.edt_comfirm, "abc124");
        click(change, R.id.btn_commit);
        assertEquals("两次密码不一致", toast());
        type(change, R.id.edt_comfirm, "abc123");
        click(change, R.id.btn_commit);
        waitFor(() -> "修改成功，需要重新登录".equals(alert()));
        // The dialog's negative button leads to the login screen, where the old password 123456 is
        // now refused.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        LoginActivity login = open(LoginActivity.class);
        submit(login, "13800000002", "123456");
        waitFor(() -> "密码错误".equals(toast()));
        submit(login, "13800000002", "abc123");
        waitFor(login::isFinishing);

        // from Settings, for the user logged in
        waitFor(() -> GlobalInfo.getInstance().configReady());
        // From Settings the verify screen gets the logged-in user's mobile, so the user doesn't
        // type it.
        tile("modify_password").performClick();
        assertEquals("13800000002", next(ChangePasswordVerifyActivity.class).getStringExtra("mobile"));
    }

    @Test
    public void passwordChangedAfterTheScreenIsLeftShowsNoDialog() throws Exception {
        // The screen is finished and destroyed while the change request is still pending. The
        // reply that arrives later must not show a dialog over nothing.
        Intent intent = new Intent(app(), ChangePassActivity.class).putExtra("mobile", "13800000002");
        ActivityController<ChangePassActivity> screen = Robolectric.buildActivity(ChangePassActivity.class, intent).setup();
        type(screen.get(), R.id.edt_password, "abc123");
        type(screen.get(), R.id.edt_comfirm, "abc123");
        click(screen.get(), R.id.btn_commit);
        screen.get().finish();
        screen.pause().stop().destroy();
        // The screen's private mHandler is read by reflection so the test can see the reply
        // message arrive.
        Field reply = ChangePassActivity.class.getDeclaredField("mHandler");
        reply.setAccessible(true);
        Handler handler = (Handler) reply.get(screen.get());
        // Polls every 20 ms for up to 15 s. The message with what 1 stays queued because nothing
        // idles the main looper before the idle call below.
        for (long end = System.currentTimeMillis() + 15000; !handler.hasMessages(1) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue(handler.hasMessages(1)); // the change is done
        // Idling delivers the queued reply to the destroyed screen; no alert may appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alert());
    }

    @Test
    public void singleLogin() throws Exception {
        startMain();
        logIn("13800000007");
        // Builds HeartService from the Intent the login started, so the beat runs for this login.
        Robolectric.buildService(HeartService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        // the same user logs in on another phone; the next beat finds this login replaced
        ServiceUtil.loginByVer("{\"Mobile\":\"13800000007\",\"Password\":\"123456\",\"LoginKey\":\"elsewhere\"}");
        // The test relies on advancing the main looper by two seconds to run the next beat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The beat sends the user back to login with logout_multi set and clears the login state.
        Intent back = next(LoginActivity.class);
        assertTrue(back.getBooleanExtra("logout_multi", false));
        assertFalse(GlobalInfo.getInstance().isLogin());
        // With logout_multi set, the rebuilt login screen shows the logout warning toast.
        Robolectric.buildActivity(LoginActivity.class, back).setup();
        assertEquals(app().getString(R.string.logout_warning), toast());

        logIn("13800000001");
        // When a user is logged in, the same button logs them out and its text returns to the
        // login/register label.
        click(main, R.id.btn_loginOR_register);
        assertFalse(GlobalInfo.getInstance().isLogin());
        assertEquals(app().getString(R.string.loginORregist), text(main, R.id.btn_loginOR_register));
    }

    @Test
    public void personalInformation() throws Exception {
        // This user's record must have its ID number changed before other fields can be edited.
        // The mobile row opens nothing. The ID number can be changed only once.
        startMain();
        logIn("13800000009");
        waitFor(() -> GlobalInfo.getInstance().configReady());
        tile("base_info").performClick();
        BaseInfoActivity info = open(BaseInfoActivity.class);
        waitFor(() -> "13800000009".equals(value(info, "手机号")));
        assertEquals("郑无证", value(info, "姓名"));
        assertEquals(GlobalInfo.getInstance().getProjectInfo().getGetTime().substring(0, 10), value(info, "领证日期"));
        row(info, "姓名").performClick();
        assertEquals("请先修改身份证，再修改其它信息", toast());
        row(info, "手机号").performClick();
        assertNull(shadowOf(app()).peekNextStartedActivity());

        edit(info, "身份证号", "440106199909090099");
        row(info, "身份证号").performClick();
        // After the edit, the ID row refers the user to customer service instead of opening an
        // editor.
        assertEquals("请联系客服中心进行修改", toast());
        edit(info, "姓名", "郑新名");
        row(info, "性别").performClick();
        // The sex row opens a ListActivity. pickRow chooses the option there, and the result flows
        // back through returnTo.
        Intent request = next(ListActivity.class);
        ListActivity list = Robolectric.buildActivity(ListActivity.class, request).setup().get();
        pickRow(list, "女");
        returnTo(info, request, list);
        waitFor(() -> "女".equals(value(info, "性别")));

        row(info, "领证日期").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // January 1 of next year is always after today, so the date is refused.
        date.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "设置时间必须在今天之前（包括今天）".equals(toast()));
        row(info, "领证日期").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so month 4 is May and the row shows 2020-05-06.
        date.updateDate(2020, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "2020-05-06".equals(value(info, "领证日期")));

        // The server's record holds all four changes, the date being that of the first project.
        UserInfo user = ServiceUtil.rntDataToUserInfo(ServiceUtil.getUserInfoByMobile("13800000009").getRntData());
        assertEquals("440106199909090099", user.getPersonalId());
        assertEquals("郑新名", user.getName());
        assertEquals("女", user.getSex());
        assertEquals("2020-05-06", user.getProjectInfoList().get(0).getGetTime());
    }

    /**
     * The screen is recreated while the date dialog is open. The date picked in that dialog must
     * still be saved and shown on the new instance.
     */
    @Test
    public void dateChosenAfterTheScreenTurnsIsSaved() throws Exception {
        startMain();
        logIn("13800000001");
        waitFor(() -> GlobalInfo.getInstance().configReady());
        tile("base_info").performClick();
        ActivityController<BaseInfoActivity> screen = Robolectric.buildActivity(BaseInfoActivity.class,
                next(BaseInfoActivity.class)).setup();
        waitFor(() -> "13800000001".equals(value(screen.get(), "手机号")));
        row(screen.get(), "领证日期").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, screen.get() returns the new activity, so the checks below read the
        // recreated screen.
        screen.recreate();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2020, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "2020-05-06".equals(value(screen.get(), "领证日期")));
    }

    @Test
    public void facePhoto() throws Exception {
        startMain();
        logIn("13800000001");
        waitFor(() -> GlobalInfo.getInstance().configReady());
        // The face tile asks for the camera permission first. The test grants it and feeds the
        // grant back to main itself, and only then is FacePictureActivity started.
        tile("face").performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent request = next(FacePictureActivity.class);

        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front camera is registered under id 0 before the activity is built, so it can open
        // one.
        ShadowCamera.addCameraInfo(0, front);
        FacePictureActivity face = Robolectric.buildActivity(FacePictureActivity.class, request).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) face.findViewById(R.id.sv_picture)).getFakeSurfaceHolder();
        // The fake surface holder does not call its callbacks itself, so the test calls
        // surfaceCreated and then reports a 480x640 size.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGBX_8888, 480, 640);
        // the upload fails: a quick second tap takes no second picture, and the screen is left meanwhile
        ServiceInterface.SERVER = "http://127.0.0.1:1/";
        int toasts = ShadowToast.shownToastCount();
        click(face, R.id.takepicture);
        click(face, R.id.takepicture);
        // Two quick taps add only one toast, meaning only one picture was taken.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // surfaceDestroyed stands for leaving the screen while the failed upload is still pending.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        waitFor(() -> "人脸识别基准上传失败,请再次尝试.".equals(toast()));
        // Points the server back at the test server's port, so the next picture uploads.
        ServiceInterface.SERVER = "http://127.0.0.1:" + server.getPort() + "/";
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        click(face, R.id.takepicture);
        waitFor(face::isFinishing);
        assertEquals("人脸识别基准上传成功", toast());
        String url = GlobalInfo.getInstance().GetUserInfo().getUrl();
        // The new photo URL sits under the server's files/photo path.
        assertTrue(url, url.startsWith(ServiceInterface.SERVER + "files/photo/1-Url-"));
        returnTo(main, request, face);
        next(CourseListActivity.class);

        // The main screen's icon must show the very bitmap that ImageLoader cached for the new
        // URL.
        ImageView icon = main.findViewById(R.id.iv_user_icon);
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable && !MemoryCacheUtils.findCachedBitmapsForImageUri(
                url, ImageLoader.getInstance().getMemoryCache()).isEmpty());
        assertEquals(MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).get(0),
                ((BitmapDrawable) icon.getDrawable()).getBitmap());
    }

    @Test
    public void uploadPhotos() throws Exception {
        startMain();
        logIn("13800000002");
        waitFor(() -> GlobalInfo.getInstance().configReady());
        // Certification is refused with a toast until the photos are uploaded; after every item
        // has a photo, it opens CertListActivity.
        tile("certification").performClick();
        waitFor(() -> "请在【设置】-【上传照片】中完善信息".equals(toast()));
        tile("update_pic").performClick();
        UpdatePicActivity pics = open(UpdatePicActivity.class);

        // the gallery offers one photo
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 300x400 PNG is served as the gallery's only photo, under a content Uri.
        Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The supplier builds a new stream on each call, so every upload reads the full bytes.
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
        ViewGroup items = pics.findViewById(R.id.ll_pics);
        // Each item asks for a photo with ACTION_GET_CONTENT. The test returns the Uri and waits
        // for one more toast, which must be the upload success message.
        for (int i = 0; i < items.getChildCount(); i++) {
            int toasts = ShadowToast.shownToastCount();
            items.getChildAt(i).performClick();
            Intent pick = shadowOf(pics).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadowOf(pics).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("照片上传成功", toast());
        }
        tile("certification").performClick();
        next(CertListActivity.class);
    }

    // ------------------------------------------------------------------ helpers

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Launches the app and waits for GlobalInfo's work infos. It then empties the started-activity
     * queue, so next and peekStarted later see only starts caused by the test.
     */
    private void startMain() throws Exception {
        main = (MainActivity) StartApp.launch();
        waitFor(() -> GlobalInfo.getInstance().getWorkInfos() != null);
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the user guide, shown at every start under Robolectric
        }
    }

    /** The login screen as the 我的 tab's button opens it. */
    private LoginActivity openLogin() {
        click(main, R.id.btn_loginOR_register);
        loginRequest = next(LoginActivity.class);
        return Robolectric.buildActivity(LoginActivity.class, loginRequest).setup().get();
    }

    /** Logs in a user with one project from the 我的 tab and hands the result back. */
    private void logIn(String mobile) {
        LoginActivity login = openLogin();
        submit(login, mobile, "123456");
        waitFor(login::isFinishing);
        returnTo(main, loginRequest, login);
    }

    /**
     * Waits until the login button is enabled before typing and clicking, so the click is not lost
     * while the button is disabled.
     */
    private static void submit(LoginActivity login, String mobile, String password) {
        waitFor(() -> login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.username, mobile);
        type(login, R.id.password, password);
        click(login, R.id.btn_login);
    }

    /** Gets the SMS code, reads it on the "phone" and types it until the next screen opens. */
    private void enterCode(Activity verify, String mobile, Class<?> nextScreen) {
        // Waits until the server has recorded a code for the mobile. It then types the code and
        // clicks again and again until the started screen is nextScreen; peekStarted leaves that
        // Intent queued for open.
        click(verify, R.id.btn_getcode);
        waitFor(() -> server.state.sentCode(mobile) != null);
        waitFor(() -> {
            type(verify, R.id.mobile_code, server.state.sentCode(mobile));
            click(verify, R.id.btn_regist);
            return nextScreen.getName().equals(peekStarted());
        });
    }

    /**
     * Looks at the next started activity without taking it off the queue. Returns null when there
     * is none or when the Intent has no component.
     */
    private static String peekStarted() {
        Intent i = shadowOf(app()).peekNextStartedActivity();
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    /** The next started activity of the class, once the app has started it; others are passed over. */
    private static Intent next(Class<?> type) {
        // A one-element array lets the lambda store the match. Each pass takes started Intents off
        // the queue until one of the class appears, so any others in front of it are dropped for
        // good.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, next(type)).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void returnTo(Activity caller, Intent request, Activity done) {
        // Delivers the result code and data of the finished screen, then idles the main looper so
        // work posted in response runs before the next assertion.
        shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an item in the ListActivity the screen opened and hands the choice back. */
    private static void pick(Activity from, String item) {
        Intent request = next(ListActivity.class);
        ListActivity list = Robolectric.buildActivity(ListActivity.class, request).setup().get();
        pickRow(list, item);
        returnTo(from, request, list);
    }

    /**
     * Compares each adapter item by String.valueOf and clicks the first match. It fails the test
     * if no row matches.
     */
    private static void pickRow(Activity list, String item) {
        ListView view = list.findViewById(R.id.listView_select);
        for (int i = 0; i < view.getCount(); i++) {
            if (item.equals(String.valueOf(view.getItemAtPosition(i)))) {
                shadowOf(view).performItemClick(i);
                return;
            }
        }
        fail(item + " not listed");
    }

    /** Changes a text row of the personal information through ChangeUserInfoActivity. */
    private static void edit(BaseInfoActivity info, String title, String value) {
        // Opens the row's editor, confirms the new value and returns it. It then waits for the row
        // to show the value, which the server round trip may delay.
        row(info, title).performClick();
        Intent request = next(ChangeUserInfoActivity.class);
        ChangeUserInfoActivity change = Robolectric.buildActivity(ChangeUserInfoActivity.class, request).setup().get();
        type(change, R.id.tv_value, value);
        click(change, R.id.btn_confirm);
        waitFor(change::isFinishing);
        returnTo(info, request, change);
        waitFor(() -> value.equals(value(info, title)));
    }

    /**
     * A row is a ViewGroup whose first child holds the title; value reads the second child. It
     * throws if no row has the title.
     */
    private static ViewGroup row(Activity info, String title) {
        ViewGroup rows = info.findViewById(R.id.ll_content);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof ViewGroup && title.equals(text(((ViewGroup) row).getChildAt(0)))) {
                return (ViewGroup) row;
            }
        }
        throw new AssertionError(title + " not shown");
    }

    private static String value(Activity info, String title) {
        return text(row(info, title).getChildAt(1));
    }

    /** The entry of the main screen (首页 or 我的 tab) that opens the class name. */
    private View tile(String className) {
        return findTile(main.getWindow().getDecorView(), className);
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Returns null when there is no alert or the latest one is no longer showing.
     */
    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The latest toast's text, also for the screens' own toast layout. */
    private static String toast() {
        // Screens that use their own toast layout put the text in tx_toast; other toasts fall back
        // to the plain toast text.
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null && toast.getView().findViewById(R.id.tx_toast) != null) {
            return text(toast.getView().findViewById(R.id.tx_toast));
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
