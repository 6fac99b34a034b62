/*
 * Converts between fastjson objects and instances of one model class fixed at construction,
 * handing the field-by-field work to JSONProviderHelper. Errors are printed and swallowed instead
 * of thrown.
 */
package com.gardevik.androidorm.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JSONProvider<T extends AbstractModel> {
    protected final Class<T> clazz;

    public JSONProvider(Class<T> typedClazz) {
        clazz = typedClazz;
    }

    /**
     * getObject can return null for an element, and such elements are skipped, so the list can be
     * shorter than the array. A null array gives an empty list.
     */
    public List<T> getObjectList(JSONArray ary) {
        List<T> objs = new ArrayList<T>();
        if (ary == null) {
            return objs;
        }
        for (int i = 0; i < ary.size(); i++) {
            T obj = getObject(ary.getJSONObject(i));
            if (obj != null) {
                objs.add(obj);
            }
        }
        return objs;
    }
    
    public JSONObject toJSONObject(T obj){
        JSONObject rst = null;
        try {
            rst = JSONProviderHelper.toJSONObject(obj, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }

    public T getObject(JSONObject jobj) {
        return getObjectWithDateFormat(jobj, null);
    }

    /**
     * clazz needs an accessible no-argument constructor. If construction fails the result is null,
     * but if assignment fails partway the partly filled instance is still returned.
     */
    public T getObjectWithDateFormat(JSONObject jobj, String dateFormat) {
        T obj = null;
        try {
            obj = clazz.newInstance();
            JSONProviderHelper.assignValueToObj(jobj, obj, dateFormat, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
