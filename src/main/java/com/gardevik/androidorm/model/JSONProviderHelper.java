/*
 * Copies values between fastjson objects and model instances using the field descriptions cached
 * by ModelSchema and invoked through reflection. Reading walks the schema fields whose JSON key is
 * present and writes each one through its setter. Nested models are built by createSubObject, and
 * collections are filled through their add method. Writing reads each getter and recurses for
 * nested models and model collections. Nested classes are looked up by name with
 * getModelSchemaByName, so their schemas must already have been registered through
 * ModelSchema.instance. Dates are read from epoch milliseconds, from strings parsed with an
 * optional pattern, or from Date objects.
 */
package com.gardevik.androidorm.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gardevik.androidorm.utils.DateUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

class JSONProviderHelper {
    private static final String ADD_METHOD_NAME = "add";

    /**
     * Only keys present in jobj are assigned, so fields absent from the JSON keep whatever the
     * fresh instance already held. A key that maps to null is still passed on to assignFieldValue.
     */
    public static void assignValueToObj(JSONObject jobj, AbstractModel obj, String dateFormat,
            Class<? extends AbstractModel> clazz) throws Exception {
        for (ModelSchema.FieldSchema fieldSchema : ModelSchema.instance(clazz).getFieldSchemas()) {
            if (jobj.containsKey(fieldSchema.getJSON())) {
                assignFieldValue(jobj, obj, dateFormat, clazz, fieldSchema);
            }
        }
    }

    /**
     * Recurses into nested models, so the object graph must not contain cycles. Field types
     * outside the listed cases are left out of the result. A null model gives null, so a null
     * nested model is written as null.
     */
    public static JSONObject toJSONObject(AbstractModel obj, Class<? extends AbstractModel> clazz)
            throws IllegalAccessException, IllegalArgumentException, InvocationTargetException,
            NoSuchMethodException, SecurityException {
        if (obj == null) {
            return null;
        }
        ArrayList<ModelSchema.FieldSchema> fields = ModelSchema.instance(clazz).getFieldSchemas();
        JSONObject jobj = new JSONObject();

        for (int i = 0; i < fields.size(); i++) {
            ModelSchema.FieldSchema fieldSchema = fields.get(i);
            // Simple types are copied as the raw getter result. Date fields therefore go out as
            // Date objects, and the JSON serializer decides their text form.
            switch (fieldSchema.getType()) {
                case MFT_BOOLEAN:
                case MFT_STRING:
                case MFT_LONG:
                case MFT_INTEGER:
                case MFT_DATE:
                case MFT_FLOAT:
                    jobj.put(fieldSchema.getJSON(), fieldSchema.getGetter().invoke(obj));
                    break;
                case MFT_COLLECTION: {
                    jobj.put(fieldSchema.getJSON(), createSubJSONArray(obj, fieldSchema));
                }
                    break;
                case MFT_OBJECT: {
                    AbstractModel subSource = (AbstractModel) fieldSchema.getGetter().invoke(obj);
                    // The nested class comes from the field's subClass name, not from the runtime
                    // class of subSource.
                    JSONObject subJson = toJSONObject(subSource, ModelSchema
                            .getModelSchemaByName(fieldSchema.getSubClass()).getModelClass());
                    jobj.put(fieldSchema.getJSON(), subJson);
                }
                    break;
            }
        }
        return jobj;
    }

    /**
     * Every element is converted with the class named by subClass, not with its own runtime class.
     * A null element becomes a null entry, because toJSONObject returns null for it.
     */
    private static JSONArray createSubJSONArray(AbstractModel obj, ModelSchema.FieldSchema fieldSchema)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        Class<? extends AbstractModel> subClazz = ModelSchema.getModelSchemaByName(
                fieldSchema.getSubClass()).getModelClass();

        Collection<AbstractModel> collect = (Collection<AbstractModel>) fieldSchema.getGetter()
                .invoke(obj);
        JSONArray jary = new JSONArray();
        for (AbstractModel subObj : collect) {
            jary.add(toJSONObject(subObj, subClazz));
        }
        return jary;
    }

    private static void assignFieldValue(JSONObject jobj, AbstractModel obj, String dateFormat,
            Class<? extends AbstractModel> clazz, ModelSchema.FieldSchema fieldSchema) throws Exception {
        String fieldJSONName = fieldSchema.getJSON();
        switch (fieldSchema.getType()) {
            case MFT_BOOLEAN:
                fieldSchema.setValue(obj, jobj.getBoolean(fieldJSONName));
                break;
            case MFT_STRING:
                jobj.getString(fieldJSONName);
                fieldSchema.setValue(obj, jobj.getString(fieldJSONName));
                break;
            case MFT_LONG:
                fieldSchema.setValue(obj, jobj.getLong(fieldJSONName));
                break;
            case MFT_INTEGER:
                fieldSchema.setValue(obj, jobj.getInteger(fieldJSONName));
                break;
            case MFT_FLOAT:
                fieldSchema.setValue(obj, jobj.getFloat(fieldJSONName));
                break;
            case MFT_DATE:
                // Dates go through parseDate, so numbers, strings and Date values are all accepted
                // here.
                fieldSchema.setValue(obj, parseDate(jobj, fieldJSONName, dateFormat));
                break;
            case MFT_COLLECTION:
                // Elements are appended to the collection the getter returns, not to a new one.
                // The model must create that collection itself, and any elements already in it
                // stay.
                addSubObjectToCollection(jobj.getJSONArray(fieldJSONName), obj, dateFormat,
                        fieldSchema);
                break;
            case MFT_OBJECT:
                Class<? extends AbstractModel> subClazz = ModelSchema
                        .getModelSchemaByName(fieldSchema.getSubClass()).getModelClass();
                fieldSchema.setValue(obj,
                        createSubObject(jobj.getJSONObject(fieldJSONName), dateFormat, subClazz));
                break;
        }
    }

    private static void addSubObjectToCollection(JSONArray jary, AbstractModel obj,
            String dateFormat, ModelSchema.FieldSchema fieldSchema) throws Exception {
        // add is looked up on the field's declared type with an Object parameter, which matches
        // the erased signature of Collection.add.
        Method collectAdd = fieldSchema.getField().getType()
                .getMethod(ADD_METHOD_NAME, Object.class);
        Object collectObj = fieldSchema.getGetter().invoke(obj);

        // subClass must name a class that Class.forName can load, or this throws and the whole
        // assignment fails.
        Class<?> subClazz = Class.forName(fieldSchema.getSubClass());
        // A subClass that falls into none of the three branches adds nothing to the collection.
        if (AbstractModel.class.isAssignableFrom(subClazz)) { // sub class is AbstractModel
            ModelSchema subSchema = ModelSchema.getModelSchemaByName(fieldSchema.getSubClass());
            for (int i = 0; i < jary.size(); i++) {
                collectAdd.invoke(collectObj,
                        createSubObject(jary.getJSONObject(i), dateFormat, subSchema.getModelClass()));
            }
        } else if (subClazz == Date.class) { // sub class is Date
            for (int i = 0; i < jary.size(); i++) {
                collectAdd.invoke(collectObj, parseDate(jary.get(i), dateFormat));
            }
        } else if (subClazz == Integer.class || subClazz == Long.class || subClazz == Boolean.class
                || subClazz == Float.class || subClazz == String.class) {
            // sub class is a simple value type
            for (int i = 0; i < jary.size(); i++) {
                // Values are added as fastjson parsed them, with no conversion to subClass. The
                // element type is whatever fastjson produced for each array item.
                collectAdd.invoke(collectObj, jary.get(i));
            }
        }
    }

    private static AbstractModel createSubObject(JSONObject jobj, String dateFormat,
            Class<? extends AbstractModel> clazz) throws Exception {
        // clazz needs an accessible no-argument constructor. The new instance is filled by the
        // same recursive assignValueToObj.
        AbstractModel obj = clazz.newInstance();
        assignValueToObj(jobj, obj, dateFormat, clazz);
        return obj;
    }

    private static Object parseDate(JSONObject jobj, String jsonName, String dateFormat)
            throws ParseException {
        return parseDate(jobj.get(jsonName), dateFormat);
    }

    /**
     * A Number is taken as epoch milliseconds, so 1000 gives one second after the epoch. A String
     * goes to DateUtils with the given pattern, which may be null. A Date passes through
     * unchanged, and anything else, including null or a boolean, yields null.
     */
    private static Object parseDate(Object srcDate, String dateFormat) throws ParseException {
        if (srcDate instanceof Number) {
            return new Date(((Number) srcDate).longValue());
        } else if (srcDate instanceof String) {
            return DateUtils.parseDateWithCustomizePattern((String) srcDate, dateFormat);
        } else if (srcDate instanceof Date) {
            return srcDate;
        }
        return null;
    }
}
