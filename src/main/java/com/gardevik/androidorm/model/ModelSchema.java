/*
 * Builds and caches reflective metadata for model classes from the class-level Model annotation
 * and the fields carrying ModelField. Schemas live in a static map keyed by class name. instance
 * creates and registers a schema on first request, while getModelSchemaByName only reads the map,
 * so a class is found by name only after instance has run for it. The constructor derives the
 * table and JSON names, splits annotated fields into simple and collection lists, binds public
 * get, is and set methods to them, and records the distinct collection element class names.
 * FieldSchema holds each field's names, type, constraints and accessors for reading and writing
 * values.
 */
package com.gardevik.androidorm.model;

import com.gardevik.androidorm.model.common.Model;
import com.gardevik.androidorm.model.common.ModelField;
import com.gardevik.androidorm.model.common.ModelFieldType;
import com.gardevik.androidorm.model.common.ModelFieldTypeHelper;
import com.gardevik.androidorm.utils.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class ModelSchema {

    private static final String GETTER_PREFIX_1 = "get";
    private static final String GETTER_PREFIX_2 = "is";
    private static final String SETTER_PREFIX = "set";
    
    /**
     * Constraint codes are compared for exact equality with ModelField.constraints in
     * getPKFieldSchema, not tested as bit flags.
     */
    public static final int FIELD_DC_NO            = 0x0;
    public static final int FIELD_DC_PRIMARY_KEY   = 0x1;
    public static final int FIELD_DC_AUTO_PRIMARY_KEY   = 0x2;

    /**
     * Finds only a method declared directly on clazz whose name is get followed by fieldName
     * exactly as given. For example, Name gives getName and name gives getname. When the method is
     * absent, the error is printed and null is returned.
     */
    public static Method getFieldGetMethod(Class<?> clazz, String fieldName) {
        String methodName = GETTER_PREFIX_1 + fieldName;
        Method m = null;
        try {
            m = clazz.getDeclaredMethod(methodName);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * The name is set followed by the field name as declared, without any change of case. The
     * parameter must be exactly the field's declared type, and a missing method gives null
     * silently.
     */
    public static Method getFieldSetMethod(Class<?> clazz, Field fld) {
        String methodName = SETTER_PREFIX + fld.getName();
        Method m = null;
        try {
            m = clazz.getDeclaredMethod(methodName, fld.getType());
        } catch (NoSuchMethodException e) {
            // do nothing
        }
        return m;
    }

    public static Method getFieldSetMethod(Class<?> clazz, String fieldName) {
        Method m = null;
        try {
            m = getFieldSetMethod(clazz, clazz.getDeclaredField(fieldName));
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * Keyed by the fully qualified name from Class.getName. The synchronized static methods below
     * all lock on the class object.
     */
    private static Map<String, ModelSchema> schemaService = new HashMap<String, ModelSchema>();

    public static synchronized ModelSchema getModelSchemaByName(String name) {
        return schemaService.get(name);
    }

    /**
     * Because the check and the insert happen under one lock, concurrent first calls for a class
     * share one schema. Schemas of child classes are not created here.
     */
    public static synchronized ModelSchema instance(Class<? extends AbstractModel> clazz) {
        ModelSchema schema = null;
        String className = clazz.getName();
        if (schemaService.containsKey(className)) {
            schema = schemaService.get(className);
        } else {
            schema = new ModelSchema(clazz);
            schemaService.put(className, schema);
        }
        return schema;
    }

    public static synchronized ModelSchema instance(AbstractModel model) {
        return instance(model.getClass());
    }

    private Class<? extends AbstractModel> modelClazz;
    /**
     * fields holds annotated non-collection fields and collectionFields holds the MFT_COLLECTION
     * ones. Lookups and listings search or emit fields first.
     */
    private ArrayList<FieldSchema> fields = new ArrayList<FieldSchema>();
    private ArrayList<FieldSchema> collectionFields = new ArrayList<FieldSchema>();
    /**
     * Distinct subClass names of the collection fields, kept in first-seen order.
     */
    private ArrayList<String> childClass = new ArrayList<String>();

    private ModelSchema(Class<? extends AbstractModel> clazz) {
        modelClazz = clazz;

        // Order matters: bundleRWMethods matches accessors against the lists filled by
        // buildFieldInfo, and collectChildClasses reads collectionFields.
        buildClassInfo(modelClazz);
        buildFieldInfo(modelClazz);
        bundleRWMethods(modelClazz);

        collectChildClasses();
    }

    private String tableName = "";
    private String jsonName = "";

    private void buildClassInfo(Class<? extends AbstractModel> modelClazz) {
        Model annotation = modelClazz.getAnnotation(Model.class);
        // When the annotation is missing or a value is empty, the table name is camel2underline
        // applied to lastCName of the class name, and the JSON name is lastCName unchanged.
        tableName = annotation == null || Utils.isEmpty(annotation.tableName()) ? Utils
                .camel2underline(Utils.lastCName(modelClazz.getName())) : annotation.tableName();
        jsonName = annotation == null || Utils.isEmpty(annotation.jsonName()) ? Utils
                .lastCName(modelClazz.getName()) : annotation.jsonName();
    }

    private void buildFieldInfo(Class<? extends AbstractModel> modelClazz) {
        fields.clear();
        // getDeclaredFields covers only fields declared on this class, so annotated fields
        // inherited from a superclass get no schema.
        for (Field fld : modelClazz.getDeclaredFields()) {
            ModelField fldAnnotation = fld.getAnnotation(ModelField.class);
            if (fldAnnotation != null) {
                if (fldAnnotation.type() == ModelFieldType.MFT_COLLECTION) {
                    collectionFields.add(new FieldSchema(fld, fldAnnotation));
                } else {
                    fields.add(new FieldSchema(fld, fldAnnotation));
                }
            }
        }
    }

    private void bundleRWMethods(Class<? extends AbstractModel> modelClazz) {
        // getMethods lists public methods, inherited ones included. The prefix is tested as set,
        // then get, then is, and the rest is matched to a field ignoring case. For example,
        // setTitle and getTitle both attach to field title, and isActive attaches as getter to
        // active. When two methods reduce to one field, the one met later in getMethods order
        // wins.
        for (Method mtd : modelClazz.getMethods()) {
            String mName = mtd.getName();
            String prefix = mName.startsWith(SETTER_PREFIX) ? SETTER_PREFIX
                    : (mName.startsWith(GETTER_PREFIX_1) ? GETTER_PREFIX_1
                            : mName.startsWith(GETTER_PREFIX_2) ? GETTER_PREFIX_2 : "");
            // Methods with none of the prefixes, such as toString, are skipped.
            if (prefix.length() <= 0) {
                continue;
            }

            String fieldName = mName.substring(prefix.length());
            FieldSchema fs = getFieldSchema(fieldName);
            if (fs == null) {
                continue;
            }
            if (SETTER_PREFIX.equals(prefix)) {
                fs.setSetter(mtd);
            } else { // GETTER_PREFIX
                fs.setGetter(mtd);
            }
        }
    }

    private void collectChildClasses() {
        for (FieldSchema fs : collectionFields) {
            if (!childClass.contains(fs.getSubClass())) {
                childClass.add(fs.getSubClass());
            }
        }
    }

    /**
     * Matches against the Java field name ignoring case, and the first match wins.
     */
    private FieldSchema getFieldSchema(String name, boolean isAtCollection) {
        ArrayList<FieldSchema> fs = isAtCollection ? collectionFields : fields;
        for (FieldSchema fld : fs) {
            if (name.equalsIgnoreCase(fld.getFieldName())) {
                return fld;
            }
        }
        return null;
    }

    /**
     * Simple fields are searched before collection fields. A name that Utils.isEmpty accepts gives
     * null without searching.
     */
    public FieldSchema getFieldSchema(String name) {
        FieldSchema fs = null;
        if (!Utils.isEmpty(name)) {
            fs = getFieldSchema(name, false);
            if (fs == null) {
                fs = getFieldSchema(name, true);
            }
        }
        return fs;
    }

    public Class<? extends AbstractModel> getModelClass() {
        return modelClazz;
    }

    public String getTableName() {
        return tableName;
    }

    public String getJsonName() {
        return jsonName;
    }

    public String[] getChildModelClasses() {
        String[] ary = new String[childClass.size()];
        int i = 0;
        for (String item : childClass) {
            ary[i++] = item;
        }
        return ary;
    }

    /**
     * An entry is null when no schema has yet been created through instance for that child class
     * name.
     */
    public ModelSchema[] getChildModelSchemas() {
        ModelSchema[] ary = new ModelSchema[childClass.size()];
        int i = 0;
        for (String item : childClass) {
            ary[i++] = schemaService.get(item);
        }
        return ary;
    }

    /**
     * Returns a fresh list with simple fields first, then collection fields. The FieldSchema
     * objects in it are the schema's own.
     */
    public ArrayList<FieldSchema> getFieldSchemas() {
        ArrayList<FieldSchema> fss = new ArrayList<FieldSchema>();
        fss.addAll(fields);
        fss.addAll(collectionFields);
        return fss;
    }

    /**
     * Unlike getFieldSchemas, this and getCollectionFieldSchemas return the internal lists, so a
     * caller's changes alter the cached schema.
     */
    public ArrayList<FieldSchema> getSimpleFieldSchemas() {
        return fields;
    }

    public ArrayList<FieldSchema> getCollectionFieldSchemas() {
        return collectionFields;
    }

    /**
     * Uses the same order as getFieldSchemas and getFieldTypes, so index i in each refers to the
     * same field.
     */
    public String[] getJSONFields() {
        String[] fss = new String[fields.size() + collectionFields.size()];

        int i = 0;
        for (FieldSchema fs : fields) {
            fss[i++] = fs.getJSON();
        }
        for (FieldSchema fs : collectionFields) {
            fss[i++] = fs.getJSON();
        }
        return fss;
    }

    public ModelFieldType[] getFieldTypes() {
        ModelFieldType[] fss = new ModelFieldType[fields.size() + collectionFields.size()];
        int i = 0;
        for (FieldSchema fs : fields) {
            fss[i++] = fs.getType();
        }
        for (FieldSchema fs : collectionFields) {
            fss[i++] = fs.getType();
        }
        return fss;
    }

    /**
     * Compares against the Java field name ignoring case, not against the column or JSON name.
     * Returns false when the model has no key field.
     */
    public boolean isPrimaryKey(String name) {
        boolean rst = false;
        FieldSchema pkSchema = getPKFieldSchema();
        if (pkSchema != null) {
            rst = name.equalsIgnoreCase(pkSchema.getFieldName());
        }
        return rst;
    }

    private FieldSchema pkField = null;

    /**
     * The first simple field whose constraints equal one of the two key codes is cached.
     * Collection fields are never considered. When nothing matches, pkField stays null and the
     * scan runs again on every call.
     */
    public FieldSchema getPKFieldSchema() {
        if (pkField == null) {
            for (FieldSchema schema : fields) {
                int constraints = schema.getConstraints();
                if ((constraints == FIELD_DC_PRIMARY_KEY) || (constraints == FIELD_DC_AUTO_PRIMARY_KEY)) {
                    pkField = schema;
                    break;
                }
            }
        }
        return pkField;
    }

    /**
     * Per-field metadata taken from the ModelField annotation. setter and getter stay null until
     * bundleRWMethods finds matching public methods.
     */
    public class FieldSchema {
        private Field field;
        private String fieldName;
        private ModelFieldType fieldType;
        private String jsonName;
        private String columnName;
        private String subClass; // class name of the nested model
        private int constraintType;

        private Method setter = null;
        private Method getter = null;

        public FieldSchema(Field fld, ModelField annotation) {
            this.field = fld;
            this.fieldName = fld.getName();
            setFieldInfoByAnnotation(fld, annotation);
        }

        private void setFieldInfoByAnnotation(Field fld, ModelField annotation) {
            fieldType = annotation.type();
            // When the annotation values are empty, the column defaults to camel2underline of the
            // field name and the JSON name to the field name itself.
            columnName = Utils.isEmpty(annotation.column()) ? Utils.camel2underline(fld.getName())
                    : annotation.column();
            jsonName = Utils.isEmpty(annotation.json()) ? fld.getName() : annotation.json();
            constraintType = annotation.constraints();
            subClass = annotation.subClass();
        }

        public Field getField() {
            return field;
        }

        public String getFieldName() {
            return fieldName;
        }

        public String getColumn() {
            return columnName;
        }

        public String getJSON() {
            return jsonName;
        }

        public String getSubClass() {
            return subClass;
        }

        public ModelFieldType getType() {
            return fieldType;
        }

        public int getConstraints() {
            return constraintType;
        }

        public Method getSetter() {
            return setter;
        }

        protected void setSetter(Method setter) {
            this.setter = setter;
        }

        public Method getGetter() {
            return getter;
        }

        protected void setGetter(Method getter) {
            this.getter = getter;
        }

        /**
         * Errors during invocation, including a missing getter, are printed and give null, so a
         * failed read looks the same as a null value.
         */
        public Object getValue(AbstractModel obj) {
            Object rstObj = null;

            try {
                rstObj = getter.invoke(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return rstObj;
        }

        /**
         * A missing setter or a rejected value, such as null for a primitive parameter, prints the
         * error and returns false.
         */
        public boolean setValue(AbstractModel obj, Object value) {
            boolean isOk = false;
            try {
                setter.invoke(obj, value);
                isOk = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isOk;
        }

        // only a failed invocation reports false
        public boolean setStringValue(AbstractModel obj, String value) {
            // When obj or setter is null nothing is set. The text is converted by
            // ModelFieldTypeHelper.parseValue for this field's type inside the try, so a
            // conversion error is also caught.
            if (obj != null && setter != null) {
                try {
                    setter.invoke(obj, ModelFieldTypeHelper.parseValue(fieldType, value));
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return true;
        }
    }

    public static int checkSchemaConsistency() {
        return 0;
    }
}
