/*
 * Wraps the course-video server calls. Each request method packs its arguments into a map under
 * the exact parameter names its server method expects and posts it through CommonService.postData,
 * getting back a CommonData. The two converters turn a returned data string into a resource list
 * or a schedule object.
 */
package com.quarolio.driverpartner.util;

import com.alibaba.fastjson.JSON;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ResourceInfo;
import com.quarolio.driverpartner.model.ScheduleInfo;
import com.quarolio.driverpartner.service.CommonService;
import com.gardevik.androidorm.model.JSONProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseVideoUtil {
    //获取课程资源列表
    public static CommonData getResourceListByOneOrTwo(int projectId, int workId, int type, int languagetypeid){
        // Key names differ between calls: "projectid"/"workid" here, but "pid"/"wid" and
        // "LanguageTypeId" for the schedule. Each must be kept as written for its own server
        // method.
        Map<String,Object> map=new HashMap<>();
        map.put("projectid",projectId);
        map.put("workid",workId);
        map.put("oneortwo",type);
        map.put("languagetypeid",languagetypeid);
        return CommonService.postData("GetResourceListByOneOrTwo",map);
    }
    //转换接口返回数据
    public static List<ResourceInfo> rntDataToResourceInfoList(String rntData){
        // Gson parses into a typed list; on an exception the empty list created here is returned
        // instead.
        List<ResourceInfo> resourceInfoList=new ArrayList<>();
        Gson gson=new Gson();
        try {
            resourceInfoList= gson.fromJson(rntData,new TypeToken<List<ResourceInfo>>(){
            }.getType());
        }catch (Exception e){
            e.printStackTrace();
        }
        return resourceInfoList;
    }
    //获取排期
    public static CommonData getScheduleOneOrTwo(int projectId, int workId, int type, int languagetypeid){
        Map<String,Object> map=new HashMap<>();
        map.put("pid",projectId);
        map.put("wid",workId);
        map.put("oneortwo",type);
        map.put("LanguageTypeId",languagetypeid);
        return CommonService.postData("GetScheduleOneorTwo",map);
    }
    //转换接口返回数据
    public static ScheduleInfo rntDataToScheduleInfo(String rntData){
        // Parses with fastjson first, then maps the resulting JSON object onto ScheduleInfo
        // through JSONProvider.
        JSONProvider<ScheduleInfo> jsonProvider=new JSONProvider<>(ScheduleInfo.class);
        return jsonProvider.getObject(JSON.parseObject(rntData));
    }
    public static CommonData saveRLog(int projectId, int courseId, int resourceId, boolean isFinish, int seconds,int type){
        Map<String,Object> map=new HashMap<>();
        map.put("projectid",projectId);
        map.put("courseid",courseId);
        map.put("resourceid",resourceId);
        map.put("isfinish",isFinish);
        // The seconds value is sent under the key "time", and isFinish is sent as a boolean.
        map.put("time",seconds);
        map.put("oneortwo",type);
        return CommonService.postData("SaveRLog",map);
    }
}
