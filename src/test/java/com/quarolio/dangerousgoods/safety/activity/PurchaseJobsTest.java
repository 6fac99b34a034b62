package com.quarolio.dangerousgoods.safety.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.quarolio.dangerousgoods.R;
import com.quarolio.dangerousgoods.StartApp;
import com.quarolio.driverpartner.AppTestCase;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.constant.ServiceInterface;
import com.quarolio.driverpartner.model.LessonInfo;
import com.quarolio.driverpartner.model.ProductOrderInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/** The jobs of buying courses, from Settings or after login, against the backend stand-in. */
public class PurchaseJobsTest extends AppTestCase {

    private MainActivity main;

    @Test
    public void chooseCourses() throws Exception {
        // 13800000013: 440300, project 23 (work 2) with lesson 1 bought and lesson 2 ordered
        logIn("13800000013");
        tap("selected_course");
        LessonPaymentActivity lesson = open(LessonPaymentActivity.class);
        settle();
        CheckBox goods = lesson.findViewById(R.id.chk_goods);
        assertEquals("货物运输", goods.getText().toString());
        assertTrue(goods.isChecked() && !goods.isEnabled());
        assertEquals(View.GONE, lesson.findViewById(R.id.parssenger_container).getVisibility());
        GridView grid = lesson.findViewById(R.id.gv_lesson2);
        assertEquals("[货物运输年度继续教育:2, 危险货物装卸专题:3, 危险货物应急处置专题:1]", lessons(grid));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(lesson, R.id.goods_time));
        assertEquals(today, text(lesson, R.id.par_licensedate2));
        assertEquals("福田区", text(lesson, R.id.tv_area_name));
        assertEquals("福田继续教育中心", text(lesson, R.id.organ_name));

        assertEquals(Arrays.asList("危险货物运输安全读本", "[无]"), pick(lesson, R.id.rl_book2, "危险货物运输安全读本"));
        assertEquals(Arrays.asList("普通话", "维吾尔语"), pick(lesson, R.id.rl_languagetype, "维吾尔语"));
        assertEquals(Arrays.asList("福田区", "南山区"), pick(lesson, R.id.city_container, "福田区"));
        assertEquals(Arrays.asList("福田继续教育中心", "福田驾驶员培训学校"), pick(lesson, R.id.organ_container, "福田驾驶员培训学校"));

        assertEquals("请填写籍贯", pay(lesson));
        ((EditText) lesson.findViewById(R.id.et_native_place)).setText("广东深圳");
        grid.performItemClick(null, 1, 1);
        assertEquals("请选择课程再提交", pay(lesson));
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        assertEquals("请选择培训次数", pay(lesson));
        assertEquals(Arrays.asList("001", "002", "003"), pick(lesson, R.id.rl_time, "002"));
        // without the network the order fails with one message, and pay can be tried again
        String up = ServiceInterface.SERVER;
        ServiceInterface.SERVER = "http://127.0.0.1:1/";
        pay(lesson);
        ServiceInterface.SERVER = up;
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(lesson.findViewById(R.id.btn_pay).isEnabled());
        pay(lesson);

        // placed; 440300 allows online payment, so the order leads to my orders (job 2's first route),
        // where it is listed with the server's price, and the project goes on to the payment
        OrderManageActivity orders = open(OrderManageActivity.class);
        View row = row(orders, "危险货物应急处置专题");
        assertEquals("继续教育机构:福田驾驶员培训学校 语言:维吾尔语 ￥50.0",
                text(row, R.id.education_address) + " " + text(row, R.id.languageType) + " " + text(row, R.id.order_money));
        row.findViewById(R.id.checkbox).performClick();
        settle();
        orders.findViewById(R.id.go_to_pay).performClick();
        Intent payment = next(NetworkPaymentActivity.class);
        assertEquals("23", payment.getStringExtra("projectId"));
        assertEquals("50.0", payment.getStringExtra("OrderPrice"));

        // a caller that fixes the passenger type: picking a county leaves the goods row hidden
        lesson = Robolectric.buildActivity(LessonPaymentActivity.class, new Intent(main, LessonPaymentActivity.class)
                .putExtra("cityCode", "440300").putExtra("mobile", "13800000013").putExtra("workId", "1")).setup().get();
        settle();
        pick(lesson, R.id.city_container, "南山区");
        assertEquals(View.GONE, lesson.findViewById(R.id.goods_container).getVisibility());
    }

    @Test
    public void routeAfterOrder() throws Exception {
        // 440100, no symbiosis area: the order leads to the main screen
        logIn("13800000002");
        tap("selected_course");
        LessonPaymentActivity lesson = open(LessonPaymentActivity.class);
        settle();
        pay(lesson);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next(MainActivity.class).getFlags());

        // 420600, payment first but not online: after logging out, a newly registered user comes to
        // the screen as SelectOrganActivity starts it, and each missing choice is refused
        main.findViewById(R.id.btn_loginOR_register).performClick();
        lesson = Robolectric.buildActivity(LessonPaymentActivity.class, new Intent(main, LessonPaymentActivity.class)
                .putExtra("cityCode", "420600").putExtra("mobile", "13800000014")).setup().get();
        settle();
        assertEquals("请输入正确的身份证号", pay(lesson));
        ((EditText) lesson.findViewById(R.id.edt_personid)).setText("420602199606060066");
        assertEquals("请选择县", pay(lesson));
        pick(lesson, R.id.city_container, "樊城区");
        assertEquals("请选择从业类型", pay(lesson));
        lesson.findViewById(R.id.chk_passenger).performClick();
        lesson.findViewById(R.id.parssenger_container).performClick();
        settle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, 2, 1);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("2024-03-01", text(lesson, R.id.parssenger_time));
        assertEquals("请选择课程再提交", pay(lesson));
        ((GridView) lesson.findViewById(R.id.gv_lesson)).performItemClick(null, 0, 0);
        pay(lesson);
        NoOnlinePayTipActivity tip = open(NoOnlinePayTipActivity.class);
        assertEquals("樊城区地区不支持在线缴费，请到樊城继续教育中心缴费后再学习", text(tip, R.id.tv_tip));
        tip.findViewById(R.id.btn_confirm).performClick();
        LoginActivity login = open(LoginActivity.class);
        assertEquals("13800000014", text(login, R.id.username));

        // logged in, the order's unpaid project is the user's: my orders from Settings lists the order
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> login.isFinishing() && GlobalInfo.getInstance().configReady());
        tap("share");
        row(open(OrderManageActivity.class), "旅客运输第一年度继续教育");

        // a further order from Settings: the tip leads to the main screen
        tap("selected_course");
        lesson = open(LessonPaymentActivity.class);
        settle();
        ((GridView) lesson.findViewById(R.id.gv_lesson)).performItemClick(null, 1, 1);
        pay(lesson);
        open(NoOnlinePayTipActivity.class).findViewById(R.id.btn_confirm).performClick();
        assertEquals("3", next(MainActivity.class).getStringExtra("currentPosition"));
    }

    @Test
    public void myOrders() throws Exception {
        // 13800000013's unpaid orders: 旅客运输年度继续教育 (90), 危险货物装卸专题 (50, in use) and
        // 旅客运输第二年度继续教育 (100, ordered in 420600, which takes no online payment)
        logIn("13800000013");
        tap("share");
        OrderManageActivity orders = open(OrderManageActivity.class);
        ShadowToast.reset();
        row(orders, "旅客运输第二年度继续教育").findViewById(R.id.checkbox).performClick();
        assertEquals("不支持在线购买，请联系机构", toast());
        orders.findViewById(R.id.checkbox_all).performClick();
        assertEquals("含有未能支付的订单，不可全选!", toast());
        settle();
        assertEquals("合计:￥140.00 (2)", text(orders, R.id.sum_money) + " " + text(orders, R.id.buy_amount));

        orders.findViewById(R.id.tag_2).performClick();
        View paid = row(orders, "货物运输年度继续教育");
        assertEquals(1, ((ListView) orders.findViewById(R.id.listView_pay_data)).getCount());
        assertEquals(View.INVISIBLE, paid.findViewById(R.id.checkbox).getVisibility());
        assertEquals(View.GONE, orders.findViewById(R.id.pay_show).getVisibility());

        orders.findViewById(R.id.tag_1).performClick();
        delete(orders, "旅客运输年度继续教育");
        delete(orders, "旅客运输第二年度继续教育");
        delete(orders, "危险货物装卸专题");
        AlertDialog relogin = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除该周期，需要重新登录", shadowOf(relogin).getMessage().toString());
        relogin.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(next(LoginActivity.class).getBooleanExtra("fromOrder", false));

        // with no unpaid order left, "buy" opens the courses of the project
        settle();
        assertTrue(orders.findViewById(R.id.buy_lesson).isShown());
        orders.findViewById(R.id.buy_lesson).performClick();
        Intent buy = next(LessonPaymentActivity.class);
        assertEquals("23 2 440300", buy.getStringExtra("projectId") + " " + buy.getStringExtra("workId") + " " + buy.getStringExtra("cityCode"));
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void payOrders() throws Exception {
        PaidPayTask.paid = false;
        logIn("13800000013");
        tap("share");
        OrderManageActivity orders = open(OrderManageActivity.class);
        row(orders, "旅客运输年度继续教育").findViewById(R.id.checkbox).performClick();
        settle();
        orders.findViewById(R.id.go_to_pay).performClick();
        NetworkPaymentActivity payment = open(NetworkPaymentActivity.class);
        assertEquals("￥90.00", text(payment, R.id.tv_orderprice));

        // Alipay's stand-in answers unpaid; a second tap while paying starts no second payment
        ShadowToast.reset();
        tap(payment.findViewById(R.id.btn_pay));
        tap(payment.findViewById(R.id.btn_pay));
        waitFor(() -> "支付失败：支付未完成[4000]".equals(toast()));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());

        // WeChat gets the payment order the server made, and its stand-in answers unpaid too
        payment.findViewById(R.id.rl_wechatpay).performClick();
        payment.findViewById(R.id.btn_pay).performClick();
        WeiXinPayActivity weixin = open(WeiXinPayActivity.class);
        assertEquals("手机号：13800000013 ￥90.00", text(weixin, R.id.tv_mobile) + " " + text(weixin, R.id.tv_order_money));
        assertTrue(weixin.getIntent().getStringExtra("attach"), weixin.getIntent().getStringExtra("attach")
                .matches("1&1&13800000013&True&1&440304198805050055&http://127\\.0\\.0\\.1:\\d+/pay/notify&90\\.00"));
        weixin.findViewById(R.id.btn_pay).performClick();
        assertEquals("支付未成功", toast());
        assertEquals("支付未成功，订单尚未支付，请重试或选择其他支付方式", text(weixin, R.id.tv_pay_result));

        // a paid answer (test-only) leads to the orders tab of the main screen
        PaidPayTask.paid = true;
        payment.findViewById(R.id.rl_alipay).performClick();
        payment.findViewById(R.id.btn_pay).performClick();
        assertEquals("3", next(MainActivity.class).getStringExtra("currentPosition"));
    }

    /** Test-only Alipay: answers paid once the test says so; until then the stand-in answers. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        static boolean paid;
        @RealObject
        private PayTask real;

        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            if (!paid) {
                return reflector(PayTaskReflector.class, real).payV2(orderInfo, showLoading);
            }
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        }

        @ForType(PayTask.class)
        interface PayTaskReflector {
            @Direct
            Map<String, String> payV2(String orderInfo, boolean showLoading);
        }
    }

    // ------------------------------------------------------------ the user's steps

    /** Launches the app and logs in with the Settings tab's button, as the user does. */
    private void logIn(String mobile) throws Exception {
        main = (MainActivity) StartApp.launch();
        waitFor(() -> GlobalInfo.getInstance().getWorkInfos() != null);
        main.findViewById(R.id.btn_loginOR_register).performClick();
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        waitFor(() -> GlobalInfo.getInstance().configReady());
    }

    /** Taps the Settings icon of the given class name. */
    private void tap(String className) {
        findTile(main.getWindow().getDecorView(), className).performClick();
    }

    /** The intent of the next screen the app starts that is the given one. */
    private static Intent next(Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Creates the next screen the app starts, from the app's own intent. */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, next(screen)).setup().get();
    }

    /** Opens a ListActivity picker from the row, picks the value, and returns the choices. */
    private static List<String> pick(Activity screen, int row, String value) {
        assertTrue(screen.findViewById(row).isShown());
        screen.findViewById(row).performClick();
        ListActivity list = open(ListActivity.class);
        List<String> items = (List<String>) list.getIntent().getSerializableExtra("ItemList");
        ((ListView) list.findViewById(R.id.listView_select)).performItemClick(null, items.indexOf(value), 0);
        shadowOf(screen).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        settle();
        return items;
    }

    /** A finger's tap, which a disabled button ignores. */
    private static void tap(View button) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses LessonPaymentActivity's pay button and returns the message shown. */
    private static String pay(LessonPaymentActivity lesson) {
        ShadowToast.reset();
        lesson.findViewById(R.id.btn_pay).performClick();
        settle();
        return toast();
    }

    /** Deletes the order from my orders, as confirmed, and waits for the answer. */
    private static void delete(OrderManageActivity orders, String course) {
        ShadowToast.reset();
        row(orders, course).findViewById(R.id.delete_order).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "删除成功".equals(toast()));
    }

    /** The row of my orders that shows the given course, scrolled into view. */
    private static View row(OrderManageActivity orders, String course) {
        ListView list = orders.findViewById(R.id.listView_pay_data);
        settle();
        for (int i = 0; i < list.getCount(); i++) {
            if (course.equals(((ProductOrderInfo) list.getItemAtPosition(i)).getProductName())) {
                list.setSelection(i);
                settle();
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError(course + " not listed");
    }

    private static String lessons(GridView grid) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            LessonInfo info = (LessonInfo) grid.getAdapter().getItem(i);
            list.add(info.getTitle() + ":" + info.getBuyStatus());
        }
        return list.toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast, a plain one or the app's own custom_toast. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null) {
            return ((TextView) toast.getView().findViewById(R.id.tx_toast)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets the app's executor and the main looper run until both are idle. */
    private static void settle() {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) BoaoApplication.getInstance().getExecutorService();
        for (int i = 0; i < 2; i++) {
            waitFor(() -> executor.getActiveCount() == 0 && executor.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle());
            // the frames that lay out lists
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
