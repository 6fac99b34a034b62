/*
 * Sends face images to server methods for recognition or storage. Each method builds a parameter
 * map and calls CommonService.postData. The three-argument form takes the method name and the name
 * of its result field and returns a String, while saveFaceImageByExamByJson uses the two-argument
 * form and returns CommonData. faceRecognitionPhotoByDynamic first strips bracket and quote
 * characters off list-shaped strings, then sends everything as one JSON text in the parameter "p".
 */
package com.quarolio.driverpartner.util;

import android.util.Log;

import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.service.CommonService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public class FaceRecognitionUtil {
    public String faceRecognitionByMobile(String mobile, String imgs, int flag) {
        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("mobile", mobile);
        parms.put("imgs", imgs);
        parms.put("flag", flag);
        return CommonService.postData(parms, "FaceRecognitionByMobile", "FaceRecognitionByMobileResult");
    }

    public String faceRecognitionPhotoByMobile(String mobile, String imgs, int flag, int workid, int resourceid) {
        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("mobile", mobile);
        parms.put("imgs", imgs);
        parms.put("flag", flag);
        parms.put("workid", workid);
        parms.put("resourceid", resourceid);
        return CommonService.postData(parms, "FaceRecognitionPhotoByMobile", "FaceRecognitionPhotoByMobileResult");
    }

    public String faceRecognitionPhotoByDynamic(String mobile, String imgs, String imgList, String randomList, int flag, int workid, int resourceid) {
        Map<String, Object> map = new HashMap<String, Object>();
        // randomList is expected in a form like "[3,1,2]". Splitting on commas gives "[3", "1",
        // "2]", so the first piece drops its leading character, the last drops its trailing one,
        // and middle pieces parse as they are. A single "[5]" has both ends cut, giving 5. Other
        // shapes can make parseInt or substring throw.
        int n = randomList.split(",").length;
        int n1; //开始下标
        int n2; //结束下标
        int[] array = new int[n];
        if (n > 1) {
            for (int i = 0; i <= n - 1; i++) {
                if (i == 0) {
                    n1 = 1;
                    array[i] = Integer.parseInt(randomList.split(",")[i].substring(n1));
                } else if (i == n - 1) {
                    n1 = 0;
                    n2 = randomList.split(",")[i].length() - 1;
                    array[i] = Integer.parseInt(randomList.split(",")[i].substring(n1, n2));
                } else {
                    array[i] = Integer.parseInt(randomList.split(",")[i]);
                }
            }
        } else {
            n1 = 1;
            n2 = randomList.split(",")[0].length() - 1;
            array[0] = Integer.parseInt(randomList.split(",")[0].substring(n1, n2));
        }
        int m = imgList.split(",").length;
        int m1; //开始下标
        int m2; //结束下标
        // imgList is expected as quoted items in brackets, e.g. ["ab","cd"]. The first piece ["ab"
        // drops two leading and one trailing character, the last "cd"] drops one leading and two
        // trailing, and middle pieces "x" drop one at each end. A single ["ab"] drops two at each
        // end, giving ab. Items containing commas would be split apart.
        String[] strarray = new String[m];
        if (m > 1) {
            for (int i = 0; i <= m - 1; i++) {
                if (i == 0) {
                    m1 = 2;
                    m2 = imgList.split(",")[i].length() - 1;
                    strarray[i] = imgList.split(",")[i].substring(m1, m2);
                } else if (i == m - 1) {
                    m1 = 1;
                    m2 = imgList.split(",")[i].length() - 2;
                    strarray[i] = imgList.split(",")[i].substring(m1, m2);
                } else {
                    m1 = 1;
                    m2 = imgList.split(",")[i].length() - 1;
                    strarray[i] = imgList.split(",")[i].substring(m1, m2);
                }
            }
        } else {
            m1 = 2;
            m2 = imgList.split(",")[0].length() - 2;
            strarray[0] = imgList.split(",")[0].substring(m1, m2);
        }
        String image = imgs;
        // The first and last characters of imgs are removed, e.g. the quotes around a quoted
        // string.
        image = image.substring(1, image.length() - 1);
        map.put("mobile", mobile);
        Log.e("mobile", mobile);
        map.put("imgs", image);
        Log.e("imgs", image);
        map.put("imgList", strarray);
        Log.e("imgList", strarray + "");
        map.put("randomList", array);
        Log.e("randomList", array + "");
        map.put("flag", flag);
        Log.e("flag", flag + "");
        map.put("workid", workid);
        Log.e("workid", workid + "");
        map.put("resourceid", resourceid);
        Log.e("resourceid", resourceid + "");
        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .disableHtmlEscaping()
                .create();
        String json = gson.toJson(map);
        Map<String, Object> parms = new HashMap<String, Object>();
        // The server receives the whole payload as one string parameter rather than as separate
        // fields.
        parms.put("p", json);
        return CommonService.postData(parms, "FaceRecognitionPhotoByDynamic", "FaceRecognitionPhotoByDynamicResult");

    }

    public String saveFaceImageByExam(String pid, String Imgs) {
        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("pid", pid);
        parms.put("imgs", Imgs);
        return CommonService.postData(parms, "SaveFaceImageByExam", "SaveFaceImageByExamResult");
    }

    public CommonData saveFaceImageByExamByJson(String pid, String wid, String imgs) {
        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("pid", pid);
        parms.put("workid", wid);
        // The wid argument is sent under the key "workid".
        parms.put("imgs", imgs);
        return CommonService.postData("SaveFaceImageByExamByJson", parms);
    }

}
