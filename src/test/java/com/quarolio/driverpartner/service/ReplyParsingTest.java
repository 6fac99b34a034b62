/*
 * Checks the app's reply parsing and helper utilities by calling them directly. JSON replies
 * become models, and CommonData is built from a well-formed reply, an empty reply and plain text.
 * The file also covers date helpers, the oil-fill URL builder, HttpUtils against a small local
 * HTTP server, and scaling and compressing a photo. Through AppTestCase, every test runs with app
 * statics reset and ServiceInterface.SERVER pointing at the freshly started backend, which
 * orderListOfAnEduType reads its list from. The HttpUtils test starts its own server on a free
 * port and stops it itself.
 */
package com.quarolio.driverpartner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;

import com.gardevik.androidorm.utils.DateUtils;
import com.gardevik.androidorm.utils.StringUtil;
import com.quarolio.driverpartner.AppTestCase;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.util.HttpUtils;
import com.quarolio.driverpartner.util.ImageUtil;
import com.quarolio.driverpartner.util.ImageUtils;
import com.quarolio.driverpartner.util.OilFillUtil;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

public class ReplyParsingTest extends AppTestCase {

    @Test
    public void loginReplyBecomesUserInfoWithItsProjects() {
        // Every field in the reply is text, including IsLearned, and DeptCode is empty;
        // ProjectInfoList is a nested array parsed into the user's project list.
        UserInfo user = ServiceUtil.rntDataToUserInfo("{\"Id\":\"7\",\"PhoneNumber\":\"13800000001\","
                + "\"Name\":\"张三\",\"CityCode\":\"440100\",\"DeptCode\":\"\","
                + "\"ProjectInfoList\":[{\"Id\":\"11\",\"WorkId\":\"1\",\"IsLearned\":\"true\"},"
                + "{\"Id\":\"12\",\"WorkId\":\"2\",\"IsLearned\":\"false\"}]}");
        assertEquals("张三", user.getName());
        assertEquals("440100", user.getCityCode());
        assertEquals(2, user.getProjectInfoList().size());
        // Index 1 must be the second element of the JSON array, so the parsed list keeps the
        // reply's order.
        assertEquals("12", user.getProjectInfoList().get(1).getId());
        assertEquals("false", user.getProjectInfoList().get(1).getIsLearned());
    }

    @Test
    public void commonDataFromAReplyAnEmptyReplyAndText() {
        CommonData ok = CommonService.getCommonData("{\"Success\":true,\"RntData\":[1,2],\"Msg\":\"好\"}");
        assertTrue(ok.isSuccess());
        // RntData was a JSON array but comes back as its raw text, which later goes to the
        // matching rntDataTo parser.
        assertEquals("[1,2]", ok.getRntData());
        assertEquals("好", ok.getMsg());

        // An empty reply counts as a timeout: it is not successful and carries the fixed timeout
        // message rather than a parse error.
        CommonData empty = CommonService.getCommonData("");
        assertFalse(empty.isSuccess());
        assertEquals("请求超时", empty.getMsg());

        // Text that is not JSON does not throw; the message is a fixed failure prefix followed by
        // the reply text itself.
        CommonData text = CommonService.getCommonData("Server Error");
        assertFalse(text.isSuccess());
        assertEquals("请求失败:Server Error", text.getMsg());
    }

    @Test
    public void dateHelpers() throws Exception {
        // formatDate keeps only the date, whether or not a time follows after the 'T'.
        assertEquals("2011-03-29", StringUtil.formatDate("2011-03-29T13:05:00"));
        assertEquals("2011-03-29", StringUtil.formatDate("2011-03-29"));

        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so m is passed in the same zero-based form and 11 below
        // means December.
        int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH), d = today.get(Calendar.DAY_OF_MONTH);
        assertFalse(DateUtils.isAfterToday(y, m, d));
        assertTrue(DateUtils.isAfterToday(y, m + 1, 1));
        assertFalse(DateUtils.isAfterToday(y - 1, 11, 31));

        // parseDate reads a compact digit string; its last six digits 123000 give 12:30:00,
        // printed as 12:30.
        assertEquals("12:30", new SimpleDateFormat("HH:mm").format(DateUtils.parseDate("20200102123000")));
    }

    @Test
    public void orderListOfAnEduType() {
        CommonData orders = ServiceUtil.getListByOrderInfo(1, "0");
        // The reply's Msg is the assertion message, so a failure shows the server's reason.
        assertTrue(orders.getMsg(), orders.isSuccess());
        assertEquals("E20240301001", ServiceUtil.rntDataToOrderinfoList(orders.getRntData()).get(0).getOrderNo());
    }

    @Test
    public void oilFillUrlKeepsEachValueInItsParameter() {
        // The mark value holds a space and '&', which would split the query if left raw; reading
        // it back whole shows each value is escaped into its own parameter.
        Uri url = Uri.parse(OilFillUtil.getOilFillUrl("1", "2", "1", "9", "1000113200000000001", "张三", "13800000001",
                "发票 A&B", "m1", "o1", "100", "1", "p1", "127.0.0.1", "1.0", "k"));
        assertEquals("张三", url.getQueryParameter("gascardname"));
        assertEquals("发票 A&B", url.getQueryParameter("mark"));
        assertEquals("1.0", url.getQueryParameter("version"));
    }

    @Test
    public void httpUtilsSendChineseTextAndReadAGbkReply() throws Exception {
        // The handler runs on the server's thread, so the request body is handed to the test
        // thread through an AtomicReference.
        AtomicReference<String> sent = new AtomicReference<>();
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", exchange -> {
            sent.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The echo returns the received text encoded as GBK, so the client must decode GBK to
            // get it back unchanged.
            byte[] reply = sent.get().getBytes("GBK");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        echo.start();
        try {
            String url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/";
            // Only the request body is checked here: it must arrive as UTF-8 text.
            HttpUtils.getUrlResponse(url, "张三");
            assertEquals("张三", sent.get());
            // getUrlResponse2 returns the decoded reply with a newline after it.
            assertEquals("李四\n", HttpUtils.getUrlResponse2(url, "李四"));
            assertEquals("李四", sent.get());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            echo.stop(0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes and compresses as the device does
    public void detailedPhotoFromAStreamIsScaledAndCompressed() throws Exception {
        Bitmap photo = Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[2000 * 2000];
        // Random pixels keep the JPEG from shrinking much, and the fixed seed 1 makes the same
        // image on every run.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        photo.setPixels(pixels, 0, 2000, 0, 0, 2000, 2000);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        // The 2000-pixel-wide photo comes back 500 wide, a quarter, from both ImageUtil and
        // ImageUtils given the same stream bytes.
        assertEquals(500, ImageUtil.compBitmap(new ByteArrayInputStream(jpeg.toByteArray()), 50, 480f).getWidth());
        assertEquals(500, ImageUtils.compBitmap(new ByteArrayInputStream(jpeg.toByteArray()), 50, 480f).getWidth());
        // still above 40 KB at quality 0
        assertNotNull(ImageUtil.compressImage(photo, 50));
        assertNotNull(ImageUtils.compressImage(photo, 50));
    }
}
