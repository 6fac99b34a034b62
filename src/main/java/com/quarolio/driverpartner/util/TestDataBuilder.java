/*
 * Supplies fixed mock data for screens: resource and order lists are built fresh on every call,
 * while course boxes live in one lazily created instance. Because the course-box list is held in
 * that instance and changed in place, a status set through updateCourseBoxInfoStatus shows up in
 * later getCourseBoxInfos results. The static course-box methods always go through getInstance, so
 * they share that one list.
 */
package com.quarolio.driverpartner.util;

import com.quarolio.driverpartner.model.CourseBoxInfo;
import com.quarolio.driverpartner.model.OrderInfo;
import com.quarolio.driverpartner.model.ResourceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试数据构造器，返回的数据均为模拟数据
 */
public class TestDataBuilder {

    private static TestDataBuilder instance = null;
    /**
     * Filled once by the constructor through initData and changed in place by
     * doUpdateCourseBoxInfoStatus, so later queries on the same instance see status changes.
     */
    private List<CourseBoxInfo> mCourseBoxInfos =null;

    /**
     * Creates the shared instance on first use. A builder made with the public constructor keeps
     * its own separate list, which the static methods never read.
     */
    public static TestDataBuilder getInstance() {
        if (instance == null) {
            instance = new TestDataBuilder();
        }
        return instance;
    }

    /**
     * 构造假的学习资源列表
     */
    public static List<ResourceInfo> getResourceInfoList() {
        List<ResourceInfo> datas = new ArrayList<ResourceInfo>();
        // Each of the five entries gets an id and course id from "2000" to "2004" and an index
        // from "0" to "4", built from the loop counter.
        for (int i = 0; i < 5; ++i) {
            ResourceInfo data = new ResourceInfo();
            data.setId(Integer.toString(2000 + i));
            data.setCourseId(Integer.toString(2000 + i));
            data.setIndex(Integer.toString(i));
            data.setCourseName(String.format("一、课程名称, 完整性设备管理课程%d", i));
            data.setName(String.format("一、资源名称%d", i));
            data.setLetvvuOfUsing("7264d887e5");
            data.setLearnTypeOfUsing(2725);
            data.setTime(60D);
            data.setStudyLanguageTypeId("0");
            data.setWorkId("0");
            data.setIsFinish(false);
            datas.add(data);
        }
        return datas;
    }

    /**
     * 构造假的订单列表
     */
    public static List<OrderInfo> getOrderInfos() {
        List<OrderInfo> models = new ArrayList<OrderInfo>();
        OrderInfo info = null;
        // For i = 4 this gives id 10004, order number "10004", user 104, learn-hour 1004 and level
        // (4 % 3) + 1 = 2. Across the five orders the levels run 1, 2, 3, 1, 2.
        for (int i = 0; i < 5; ++i) {
            info = new OrderInfo();
            info.setId(10000 + i);
            info.setOrderNo(String.valueOf(info.getId()));
            info.setUserId(100 + i);
            info.setPayMentTime("2016-09-07");
            info.setLearnHourId(1000 + i);
            info.setSchoolName("示例学校" + i);
            info.setLevel((i % 3) + 1);
            models.add(info);
        }
        return models;
    }

    /**
     * 根据条件获取CourseBox
     */
    public static List<CourseBoxInfo> getCourseBoxInfos(int ... statuses){
        // A box is kept when its status equals any of the given values, and the stored order is
        // preserved; calling with no statuses returns an empty list.
        return getInstance().doGetCourseBoxInfos(statuses);
    }

    public static boolean updateCourseBoxInfoStatus(int id, int status){
        return getInstance().doUpdateCourseBoxInfoStatus(id,status);
    }

    public TestDataBuilder() {
        initData();
    }

    /**
     * 根据条件获取CourseBox
     */
    private List<CourseBoxInfo> doGetCourseBoxInfos(int ... statuses){
        List<CourseBoxInfo> infos = new ArrayList<CourseBoxInfo>();
        for(int i=0;i<mCourseBoxInfos.size();++i){
            CourseBoxInfo info  = mCourseBoxInfos.get(i);
            // Breaking after the first match means repeated statuses, such as (2, 2), still add
            // each box only once. The result holds the stored objects themselves, so changing them
            // changes the shared data.
            for(int j=0;j<statuses.length;++j){
              if(info.getStatus()==statuses[j]){
                  infos.add(info);
                  break;
              }
            }
        }
        return infos;
    }

    private boolean doUpdateCourseBoxInfoStatus(int id, int status){
        boolean isUpdated = false;
        // The ids from 10 to 44 are unique, so at most one box changes; an unknown id leaves the
        // list as it was and returns false.
        for(int i=0;i<mCourseBoxInfos.size();++i){
            CourseBoxInfo info = mCourseBoxInfos.get(i);
            if(info.getId()==id){
                info.setStatus(status);
                isUpdated = true;
                break;
            }
        }
        return isUpdated;

    }

    private void initData(){
        mCourseBoxInfos = new ArrayList<CourseBoxInfo>();
        // Entry k gives the title suffix for the group whose status is k.
        String[] itemStr = new String[]{ "","选择", "取消", "学习中", "已学完"};
        // There are four groups of five boxes. Group k, for k from 1 to 4, gets ids 10k to 10k+4,
        // a course count of id plus 1 and status k; for example, id 23 has count 24 and status 2.
        for (int i = 0; i < 5; ++i) {
            CourseBoxInfo itemInfo = new CourseBoxInfo();
            itemInfo.setId(10+i);
            itemInfo.setTitle("完备性设备管理课程  " + itemStr[1]);
            itemInfo.setCourseCount(10+i+1);
            itemInfo.setStatus(1);
            itemInfo.setImgUrl("http://b.hiphotos.baidu.com/zhidao/pic/item/2f738bd4b31c8701602bcb59217f9e2f0608fff4.jpg");
            mCourseBoxInfos.add(itemInfo);

        }
        for (int i = 0; i < 5; ++i) {
            CourseBoxInfo itemInfo = new CourseBoxInfo();
            itemInfo.setId(20+i);
            itemInfo.setTitle("完备性设备管理课程  " + itemStr[2]);
            itemInfo.setCourseCount(20+i+1);
            itemInfo.setStatus(2);
            itemInfo.setImgUrl("http://img2.bitautoimg.com/bitauto/2015/08/17/c118aa8d-20c7-4788-9056-5702fdf5d100.jpg");
            mCourseBoxInfos.add(itemInfo);
        }
        for (int i = 0; i < 5; ++i) {
            CourseBoxInfo itemInfo = new CourseBoxInfo();
            itemInfo.setId(30+i);
            itemInfo.setTitle("完备性设备管理课程  " + itemStr[3]);
            itemInfo.setCourseCount(30+i+1);
            itemInfo.setImgUrl("http://g.hiphotos.baidu.com/zhidao/pic/item/71cf3bc79f3df8dcff8e2959cc11728b46102842.jpg");
            itemInfo.setStatus(3);
            mCourseBoxInfos.add(itemInfo);
        }
        for (int i = 0; i < 5; ++i) {
            CourseBoxInfo itemInfo = new CourseBoxInfo();
            itemInfo.setId(40+i);
            itemInfo.setTitle("完备性设备管理课程  " + itemStr[4]);
            itemInfo.setCourseCount(40+i+1);
            itemInfo.setStatus(4);
            itemInfo.setImgUrl("http://bizhi.zhuoku.com/2010/02/0224/Benz/Mercedes-Benz-F800-Style-Concept-2010-12.jpg");
            mCourseBoxInfos.add(itemInfo);
        }
    }
}
