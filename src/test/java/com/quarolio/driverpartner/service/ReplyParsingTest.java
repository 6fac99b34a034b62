package com.quarolio.driverpartner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gardevik.androidorm.utils.DateUtils;
import com.gardevik.androidorm.utils.StringUtil;
import com.quarolio.driverpartner.AppTestCase;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.util.ServiceUtil;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ReplyParsingTest extends AppTestCase {

    @Test
    public void loginReplyBecomesUserInfoWithItsProjects() {
        UserInfo user = ServiceUtil.rntDataToUserInfo("{\"Id\":\"7\",\"PhoneNumber\":\"13800000001\","
                + "\"Name\":\"张三\",\"CityCode\":\"440100\",\"DeptCode\":\"\","
                + "\"ProjectInfoList\":[{\"Id\":\"11\",\"WorkId\":\"1\",\"IsLearned\":\"true\"},"
                + "{\"Id\":\"12\",\"WorkId\":\"2\",\"IsLearned\":\"false\"}]}");
        assertEquals("张三", user.getName());
        assertEquals("440100", user.getCityCode());
        assertEquals(2, user.getProjectInfoList().size());
        assertEquals("12", user.getProjectInfoList().get(1).getId());
        assertEquals("false", user.getProjectInfoList().get(1).getIsLearned());
    }

    @Test
    public void commonDataFromAReplyAnEmptyReplyAndText() {
        CommonData ok = CommonService.getCommonData("{\"Success\":true,\"RntData\":[1,2],\"Msg\":\"好\"}");
        assertTrue(ok.isSuccess());
        assertEquals("[1,2]", ok.getRntData());
        assertEquals("好", ok.getMsg());

        CommonData empty = CommonService.getCommonData("");
        assertFalse(empty.isSuccess());
        assertEquals("请求超时", empty.getMsg());

        CommonData text = CommonService.getCommonData("Server Error");
        assertFalse(text.isSuccess());
        assertEquals("请求失败:Server Error", text.getMsg());
    }

    @Test
    public void dateHelpers() throws Exception {
        assertEquals("2011-03-29", StringUtil.formatDate("2011-03-29T13:05:00"));
        assertEquals("2011-03-29", StringUtil.formatDate("2011-03-29"));

        Calendar today = Calendar.getInstance();
        int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH), d = today.get(Calendar.DAY_OF_MONTH);
        assertFalse(DateUtils.isAfterToday(y, m, d));
        assertTrue(DateUtils.isAfterToday(y, m + 1, 1));
        assertFalse(DateUtils.isAfterToday(y - 1, 11, 31));

        assertEquals("12:30", new SimpleDateFormat("HH:mm").format(DateUtils.parseDate("20200102123000")));
    }
}
