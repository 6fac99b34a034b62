package com.gardevik.androidorm.model;

import com.gardevik.androidorm.model.ModelSchema.FieldSchema;

public abstract class AbstractModel implements Comparable<AbstractModel> {

    public static Class<AbstractModel> parentModel = null;

    protected static String getCurrentClassName() {
        // The anonymous class is named like a.b.AbstractModel$1, so cutting at the last '$' gives
        // a.b.AbstractModel.
        return new Object() {
            public String getClassName() {
                String clazzName = this.getClass().getName();
                return clazzName.substring(0, clazzName.lastIndexOf('$'));
            }
        }.getClassName();
    }

    /**
     * 设置字段值
     *
     * @param f_name 字段名
     * @param value  值
     */
    public void setFieldValue(String f_name, Object value) {
        // An unknown field name is ignored and leaves the model unchanged.
        FieldSchema fs = ModelSchema.instance(this).getFieldSchema(f_name);
        if (fs != null)
            fs.setValue(this, value);
    }

    /**
     * Models have no natural order of their own, so all compare as equal and a sort keeps their
     * order. A subclass that needs an order overrides this.
     */
    @Override
    public int compareTo(AbstractModel another) {
        return 0;
    }
}
