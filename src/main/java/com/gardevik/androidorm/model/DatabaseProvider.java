/*
 * Maps one model class to one table. The ModelSchema built for the class supplies the table name,
 * columns, types and primary key, and each method turns that schema into SQL. Reads run SELECTs on
 * the writable database from DatabaseHelper and rebuild each model by reflection, creating it with
 * its no-argument constructor and filling it in assignToTObj. Writes go the other way through
 * buildContentValues, which reads each field through its getter. The application calls createTable
 * on every registered provider when the database is first created, and the insert methods write a
 * generated key back into the model.
 */
package com.gardevik.androidorm.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.gardevik.androidorm.model.ModelSchema.FieldSchema;
import com.gardevik.androidorm.model.common.ModelField;
import com.gardevik.androidorm.model.common.ModelFieldType;
import com.gardevik.androidorm.model.common.ModelFieldTypeHelper;
import com.gardevik.androidorm.utils.StringUtil;
import com.gardevik.androidorm.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * T must have default constructor
 *
 * @param <T> model class
 */
public class DatabaseProvider<T extends AbstractModel> {

    private static final String TAG = "DatabaseProvider";

    /**
     * Model class whose no-argument constructor builds each row that is read back.
     */
    protected final Class<T> clazz;

    /**
     * The first %s is the table and the second is a single column, whose value is bound to the ?.
     * It is used by insertOrGetFromDb to look a row up by key.
     */
    private static final String SELECT_SQL = "SELECT * FROM %s WHERE %s = ? ";

    /**
     * The second %s takes a whole WHERE clause. The private insertOrUpdate uses it only to test
     * whether any row matches.
     */
    private static final String SELECT_SQL_WHERE = "SELECT * FROM %s WHERE %s ;";

    /**
     * Looked up once per provider and shared by every statement built here.
     */
    protected final ModelSchema modelSchema;

    /**
     * <p>
     * Constructor for DatabaseProvider.
     * </p>
     *
     * @param clazz
     *            a {@link java.lang.Class} object.
     */
    protected DatabaseProvider(Class<T> clazz) {
        this.clazz = clazz;
        this.modelSchema = ModelSchema.instance(clazz);
    }


    /**
     * Each call asks the shared helper for the writable database. The first call may create or
     * upgrade the database file, which runs createTable on the registered providers.
     */
    private SQLiteDatabase getDb() {
        return DatabaseHelper.getHelper().getWritableDatabase();
    }

    // constraints: 1 = primary key, 2 = generated primary key
    private String buildColumnDef(FieldSchema field) {
        // Example: a column id of type MFT_INTEGER with constraint DC_AUTO_PRIMARY_KEY gives " id
        // <sqltype>  PRIMARY KEY AUTOINCREMENT ". SQLite allows AUTOINCREMENT only on an integer
        // primary key, so a key of any other type, auto or not, gets PRIMARY KEY DESC instead.
        String s = String.format(" %s %s ", field.getColumn(),
                ModelFieldTypeHelper.toSqlType(field.getType()));
        int c = field.getConstraints();
        if (c == ModelField.DC_AUTO_PRIMARY_KEY
                && field.getType() == ModelFieldType.MFT_INTEGER) {
            s = String.format("%s PRIMARY KEY AUTOINCREMENT ", s);
        } else if (c == ModelField.DC_PRIMARY_KEY
                || c == ModelField.DC_AUTO_PRIMARY_KEY) {
            s = String.format("%s PRIMARY KEY DESC ", s);
        }
        return s;
    }

    /**
     * Column names of the simple fields in schema order. This is the projection list(offset,
     * count) passes to query.
     */
    private String[] getColumnNames() {
        ArrayList<FieldSchema> columns = modelSchema.getSimpleFieldSchemas();
        String[] cns = new String[columns.size()];
        int i = 0;
        for (FieldSchema fs : columns) {
            cns[i] = fs.getColumn();
            i++;
        }
        return cns;
    }

    /**
     * Joins the same columns with commas, e.g. "id, name, age", so reads fetch only the mapped
     * columns.
     */
    private String buildSelectResultColumn() {
        ArrayList<FieldSchema> columns = modelSchema.getSimpleFieldSchemas();
        StringBuilder sb = new StringBuilder();
        for (FieldSchema fs : columns) {
            sb.append((sb.length() > 0) ? ", " + fs.getColumn() : fs
                    .getColumn());
        }

        return sb.toString();
    }

    /**
     * The leading and trailing spaces let callers append WHERE or ORDER BY directly.
     */
    private String getSqlSelectCore() {
        return String.format(" SELECT %s FROM %s ", buildSelectResultColumn(),
                modelSchema.getTableName());
    }

    /**
     * create a table to database
     *
     * @param db
     *            SQLiteDatabase
     */
    public void createTable(SQLiteDatabase db) {
        // Only simple field schemas become columns, the same set assignToTObj reads back. Example:
        // fields id and name give "CREATE TABLE IF NOT EXISTS <table> ( id ... PRIMARY KEY
        // AUTOINCREMENT , name ... );". IF NOT EXISTS makes a repeat call, as from onUpgrade,
        // leave an existing table as it is.
        ArrayList<FieldSchema> columns = modelSchema.getSimpleFieldSchemas();
        String table_name = modelSchema.getTableName();
        int i = 0;
        StringBuilder sqlBuffer = new StringBuilder();
        sqlBuffer.append("CREATE TABLE IF NOT EXISTS ");
        sqlBuffer.append(table_name);
        sqlBuffer.append(" (");
        for (FieldSchema fs : columns) {
            // The counter puts a comma before every column except the first.
            i++;
            sqlBuffer.append(i != 1 ? "," + buildColumnDef(fs) : buildColumnDef(fs));
        }
        sqlBuffer.append(");");

        Log.i("db",sqlBuffer.toString());

        db.execSQL(sqlBuffer.toString());
    }

    /**
     * set data of t from record
     *
     * @param cursor Cursor
     * @return T
     */
    @SuppressWarnings("unchecked")
    private T buildObjectFromCursor(Cursor cursor, boolean needMoveToFirstItem) {
        // With needMoveToFirstItem true the cursor is moved to its first row, and an empty result
        // gives null. With false, the caller has already placed the cursor on a row. Reflection or
        // cursor failures are logged and give null instead of throwing.
        T t = null;
        try {
            if (cursor != null
                    && (!needMoveToFirstItem || (needMoveToFirstItem && cursor.moveToFirst()))) {
                t = clazz.newInstance();
                assignToTObj(t, cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, "get method occur Exception.", e);
        }
        return t;
    }

    /**
     * get data from database
     *
     * @param id primary key value
     * @return <T> T
     */
    public T query(Object id) {
        T t = null;
        Cursor cursor = null;
        try {
            // With no primary key in the schema no query runs and null is returned. The id is
            // bound as its toString text, e.g. 7 becomes "7".
            FieldSchema pkSchema = this.modelSchema.getPKFieldSchema();
            if (pkSchema != null) {
                String pk_column = pkSchema.getColumn();
                String selection = String.format(" %s = ? ", pk_column);
                String id_string = (id == null) ? null : id.toString();
                String[] selectionArgs = {id_string};
                String sql = String.format("%s WHERE %s", this.getSqlSelectCore(), selection);
                cursor = getDb().rawQuery(sql,
                        selectionArgs);
                t = buildObjectFromCursor(cursor, true);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return t;
    }

    /**
     * Lists a range of records.
     *
     * @param offset offset
     * @param count  count
     * @return
     */
    public List<T> list(int offset, int count) {
        List<T> tList = new ArrayList<T>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDb();
            // Uses SQLite's "LIMIT offset, count" form. Offset 40 and count 20 give "40, 20",
            // which is rows 41 to 60.
            String limit = String.format("%d, %d", offset, count);

            cursor = db
                    .query(this.modelSchema.getTableName(), getColumnNames(), null,
                            null, null, null, null, limit);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The cursor already sits on a row here, so no move is asked for.
                    tList.add(buildObjectFromCursor(cursor, false));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tList;
    }

    public List<T> listWithPager(Map<String, String> field_values, String order_string, int start, int size){
        // Selects * rather than the mapped columns. assignToTObj finds columns by name, so any
        // columns it does not map are ignored.
        StringBuilder sql = new StringBuilder(String.format("SELECT * FROM %s ", this.modelSchema.getTableName()));
        boolean isFirstItem = true;
        // Keys are field names mapped to their annotated columns. A null value becomes
        // IS NULL with no bound argument, so whereArgs holds only the non-null values.
        Iterator iter = field_values.entrySet().iterator();
        List<String> whereArgs = new ArrayList<String>();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            // The first condition opens WHERE and later ones are joined with AND. An empty map
            // adds no WHERE, so every row matches.
            if (isFirstItem) {
                sql.append(" WHERE ");
                isFirstItem = false;
            } else {
                sql.append(" AND ");
            }
            if (entry.getValue() == null) {
                sql.append(getColumn((String) entry.getKey()) + " is null ");
            } else {
                sql.append(getColumn((String) entry.getKey()) + " = ? ");
                whereArgs.add((String) entry.getValue());
            }
        }
        // A nonzero size returns one page in descending order, e.g. start 40 and size 20 give
        // "LIMIT 40,20". A size of 0 returns all rows in ascending order. An empty order_string
        // leaves the rows unordered.
        if(size != 0) {//分页获取
            if(!Utils.isEmpty(order_string)){
                sql.append("ORDER BY " + order_string  + " desc ");
            }
            sql.append("LIMIT " + start + "," + size);
        }else if(!Utils.isEmpty(order_string)){//获取所有数据。
            sql.append("ORDER BY " + order_string  + " asc ");
        }
        // toArray fills the presized array in the order the values were added, which is the order
        // the ? marks were written.
        String[] args = new String[whereArgs.size()];
        return this.listBySql(sql.toString(), whereArgs.toArray(args));
    }

    /**
     * 通过sql语句查找
     *
     * @param sql           sql语句
     * @param selectionArgs where 后面的?条件
     * @return List<T>
     */
    public List<T> listBySql(String sql, String[] selectionArgs) {
        // Any failure, including one from reflection while reading rows, is logged. The rows read
        // so far, possibly none, are returned instead of an exception.
        List<T> tList = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery(sql, selectionArgs);
            this.readObjectFromCursor(tList, cursor);
        } catch (Exception e) {
            Log.e(TAG, "list method occur Exception.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tList;
    }

    /**
     * Reads the first column of the first row, which is where a count(*) query puts its result. A
     * result with no rows gives 0.
     */
    private int queryCountBySql(String sql, String[] selectionArgs) {
        int result = 0;
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery(sql, selectionArgs);

            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Lists all records.
     *
     * @return list of T
     */
    public List<T> list() {
        // WHERE 1=1 matches every row, and the empty argument array fits a statement with no ?
        // marks.
        String sql = String.format("%s WHERE 1=1;", this.getSqlSelectCore());
        return listBySql(sql, new String[]{});
    }

    /**
     * Lists records whose fields equal the given values.
     *
     * @param fieldValues field name to value
     * @return list of T
     */
    public List<T> list(Map<String, Object> fieldValues) {
        // A null order leaves the rows unordered.
        return list(fieldValues, null);
    }

    /**
     * Lists records whose fields equal the given values, optionally ordered.
     *
     * @param fieldValues field name to value
     * @param order_string ORDER BY clause, may be empty
     * @return list of T
     */
    public List<T> list(Map<String, Object> fieldValues, String order_string) {
        StringBuilder sql = new StringBuilder(this.getSqlSelectCore());
        String[] selectionArgs;
        int i = 0;
        List<String> args = new ArrayList<String>();

        // Each entry adds one equality test, "WHERE " for the first and "AND " after it. For
        // example, name and age give "... WHERE name = ? AND age = ? ", and the arguments are
        // added in the same loop, so they stay in step with the marks.
        for (Map.Entry<String, Object> entry : fieldValues
                .entrySet()) {
            sql.append((i++ == 0) ? "WHERE " : "AND ");

            FieldSchema fs = modelSchema.getFieldSchema(entry.getKey());
            if (fs != null) {
                sql.append(fs.getColumn() + " = ? ");
                // A known field converts its value with parseValue for the field's type. An
                // unknown key is used as a raw column name, and its value's toString is bound.
                args.add(ModelFieldTypeHelper.parseValue(fs.getType(),
                        entry.getValue()));
            } else {
                sql.append(entry.getKey() + " = ? ");
                args.add(entry.getValue().toString());
            }
        }

        // Unlike listWithPager, order_string is appended as given, so it may carry its own ASC or
        // DESC.
        if (!StringUtil.isEmpty(order_string)) {
            sql.append("ORDER BY " + order_string);
        }

        selectionArgs = new String[args.size()];

        return listBySql(sql.toString(), args.toArray(selectionArgs));
    }

    public int queryCount(Map<String, String> field_values) {
        // Builds the same WHERE as listWithPager, but over count(*), and returns the number of
        // matching rows. An empty map counts the whole table.
        StringBuilder sql = new StringBuilder(String.format("SELECT count(*) FROM %s ", this.modelSchema.getTableName()));
        boolean isFirstItem = true;
        Iterator iter = field_values.entrySet().iterator();
        List<String> whereArgs = new ArrayList<String>();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            if (isFirstItem) {
                sql.append(" WHERE ");
                isFirstItem = false;
            } else {
                sql.append(" AND ");
            }
            // Every key becomes an equality test on its annotated column, with the value bound as
            // a string. A null value becomes IS NULL with no bound argument, as in listWithPager.
            if (entry.getValue() == null) {
                sql.append(getColumn((String) entry.getKey()) + " is null ");
            } else {
                sql.append(getColumn((String) entry.getKey()) + " = ? ");
                whereArgs.add((String) entry.getValue());
            }
        }
        String[] args = new String[whereArgs.size()];
        return this.queryCountBySql(sql.toString(), whereArgs.toArray(args));
    }

    /**
     * The annotated column of a field, or the key itself when no field has that name, as in list(Map).
     */
    private String getColumn(String key) {
        FieldSchema fs = modelSchema.getFieldSchema(key);
        return fs != null ? fs.getColumn() : key;
    }

    private void readObjectFromCursor(List<T> tList, Cursor cursor)
            throws InstantiationException, IllegalAccessException {
        // Builds a new model for each row, starting from the first. Unlike buildObjectFromCursor,
        // it lets reflection errors reach the caller, where listBySql logs them.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                T t = clazz.newInstance();
                assignToTObj(t, cursor);
                tList.add(t);
            } while (cursor.moveToNext());
        }
    }

    /**
     * Reads the key through its getter. Returns null when the schema has no key or when the getter
     * throws; in that case the exception is printed.
     */
    private Object getPKValue(T t) {
        Object result = null;
        FieldSchema fsPK = this.modelSchema.getPKFieldSchema();
        if (fsPK != null) {
            try {
                result = fsPK.getGetter().invoke(t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * insert t
     *
     * @param t <T> T
     */
    public void insert(T t) {
        // buildContentValues gets true, so an auto key of integer or long type is left out and
        // SQLite assigns it. insert returns the new rowid, or -1 on failure. For an auto key the
        // rowid is the key, so it is copied into the model; for example, the first insert into a
        // new table sets it to 1.
        if (checkParams(t, "insert")) {
            long result = getDb().insert(this.modelSchema.getTableName(), null,
                    buildContentValues(t, true));
            FieldSchema fsPK = this.modelSchema.getPKFieldSchema();
            // 设置主键
            if (result != -1 && fsPK != null
                    && fsPK.getConstraints() == ModelField.DC_AUTO_PRIMARY_KEY) {
                fsPK.setValue(t, (int) result);
            }
        }
    }

    /**
     * insert array of t
     *
     * @param tList list of T
     */
    public void insertAll(List<T> tList) {
        // A null or empty list does nothing. All inserts run in one transaction and are committed
        // together when setTransactionSuccessful is reached. Generated keys are written back to
        // each model, as in insert.
        if (checkParams(tList, "insertAll")) {
            SQLiteDatabase db = getDb();
            db.beginTransaction();
            for (T t : tList) {
                long result = db.insert(this.modelSchema.getTableName(), null,
                        buildContentValues(t, true));
                FieldSchema fsPK = this.modelSchema.getPKFieldSchema();
                // 设置主键
                if (result != -1 && fsPK != null
                        && fsPK.getConstraints() == ModelField.DC_AUTO_PRIMARY_KEY) {
                    fsPK.setValue(t, (int) result);
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * update data to database
     *
     * @param t <T> T
     */
    public void update(T t) {
        // Finds the row by the key column, bound as the model's key text, and rewrites every other
        // mapped column from the model; the auto key is left out. Nothing happens when the schema
        // has no key.
        if (checkParams(t, "update")) {
            SQLiteDatabase db = getDb();

            FieldSchema fsPK = this.modelSchema.getPKFieldSchema();

            if (fsPK != null) {
                db.update(this.modelSchema.getTableName(),
                        buildContentValues(t, true),
                        fsPK.getColumn() + " = ? ",
                        new String[]{getPKValue(t).toString()});
            }
        }
    }

    /**
     * replace t to database
     *
     * @param t <T> T
     */
    public void replace(T t) {
        // Uses SQLite's REPLACE, which removes any row that clashes on a unique key and then
        // inserts these values. The key column goes in as the null-column hack, which is used only
        // when the values are empty.
        if (checkParams(t, "replace")) {
            SQLiteDatabase db = getDb();

            FieldSchema fsPK = this.modelSchema.getPKFieldSchema();
            String pk_column = "";
            if (fsPK != null) {
                pk_column = fsPK.getColumn();
            }
            db.replace(this.modelSchema.getTableName(), pk_column,
                    buildContentValues(t, true));
        }
    }

    /**
     * @param t               <T> T
     * @param where_clause    String query where clause
     * @param where_arguments String[] where arguments
     * @description: insert or update to database
     */
    private void insertOrUpdate(T t, String where_clause,
                                String[] where_arguments) {
        // Runs the given WHERE only to see whether any row matches. A match updates the row by
        // key; otherwise the model is inserted. Failures are logged instead of thrown.
        if (checkParams(t, "replace")) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDb();
                String sql = String.format(SELECT_SQL_WHERE,
                        this.modelSchema.getTableName(), where_clause);

                cursor = db.rawQuery(sql, where_arguments);

                if (cursor != null && cursor.moveToFirst()) {
                    update(t);
                } else {
                    insert(t);
                }
            } catch (Exception e) {
                Log.e(TAG, "insertOrUpdate", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * @param t <T> T
     * @description: insert or update to database based on primarykey
     */
    public void insertOrUpdate(T t) {
        FieldSchema fsPK = this.modelSchema.getPKFieldSchema();
        // Without a key field or a key value no row can match, so the model is inserted.
        if (fsPK == null || getPKValue(t) == null) {
            insert(t);
        } else {
            // Example: key column id and key value 5 give "id = ? " with the argument "5".
            String where_clause = String.format("%s = ? ", fsPK.getColumn());
            String[] where_arguments = {getPKValue(t).toString()};
            insertOrUpdate(t, where_clause, where_arguments);
        }
    }

    /**
     * @param t
     * @description: insert or reassign data from database.
     */
    public void insertOrGetFromDb(T t) {
        // A row found by key overwrites the model's mapped fields with the stored values, so the
        // database wins over the model in memory. Otherwise the model is inserted and may receive
        // a generated key. Failures are logged.
        if (checkParams(t, "insertOrGetFromDb")) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDb();
                FieldSchema fsPK = this.modelSchema.getPKFieldSchema();
                // Without a key field or a key value no row can match, so the model is inserted.
                if (fsPK != null && getPKValue(t) != null) {
                    // Gives "SELECT * FROM <table> WHERE <key> = ? ".
                    String sql = String.format(SELECT_SQL, this.modelSchema
                            .getTableName(), fsPK.getColumn());

                    cursor = db.rawQuery(sql, new String[]{getPKValue(t)
                            .toString()});
                }

                if (cursor != null && cursor.moveToFirst()) {
                    this.assignToTObj(t, cursor);
                } else {
                    insert(t);
                }
            } catch (Exception e) {
                Log.e(TAG, "insertOrGetFromDb", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * delete data from database
     *
     * @param t <T> T
     * @return
     */
    public int delete(T t) {
        // Deletes by key and returns the number of rows removed. It returns 0 for a null model,
        // for a schema with no key, or for a failure, which is logged.
        int result = 0;
        if (checkParams(t, "delete")) {
            try {
                SQLiteDatabase db = getDb();
                FieldSchema fsPK = this.modelSchema.getPKFieldSchema();

                if (fsPK != null) {
                    String selection = String.format("%s = ? ", fsPK.getColumn());
                    String[] selectionArgs = {getPKValue(t).toString()};

                    result = db.delete(this.modelSchema.getTableName(), selection, selectionArgs);
                }
            } catch (Exception e) {
                Log.e(TAG, "delete", e);
            }
        }

        return result;
    }

    public int deleteAll() {
        // A null where clause removes every row in the table; the result is whatever delete
        // reports.
        return getDb().delete(this.modelSchema.getTableName(), null, new String[]{});
    }

    public int delete(String whereClause, String[] whereArgs) {
        int result = 0;
        try {
            // whereClause and whereArgs are passed to SQLite as given. A failure is logged and
            // gives 0.
            result = getDb().delete(this.modelSchema.getTableName(), whereClause, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, "delete", e);
        }
        return result;
    }

    /**
     * When t is null, logs at verbose level with the method name mn and returns false, and the
     * caller then does nothing.
     */
    private boolean checkParams(T t, String mn) {
        boolean result = true;
        if (t == null) {
            result = false;
            Log.v(TAG, String.format("%s method has a null parameter.", mn));
        }
        return result;
    }

    /**
     * Same as above, but an empty list is also rejected.
     */
    private boolean checkParams(List<T> tList, String mn) {
        boolean result = true;
        if (tList == null || tList.size() == 0) {
            result = false;
            Log.v(TAG, String.format(
                    "%s method has a null or empty parameter.", mn));
        }
        return result;
    }

    /**
     * Walks getFieldSchemas, while createTable and assignToTObj walk getSimpleFieldSchemas. Each
     * value is read through its getter and cast to its type's Java class; a null stays null in the
     * column. When ignore_auto_pk is true, an auto key of integer or long type is dropped so
     * SQLite can generate it. A getter or cast failure ends the loop, and the values gathered so
     * far are returned.
     */
    private ContentValues buildContentValues(T t, boolean ignore_auto_pk) {
        ContentValues contentValues = new ContentValues();
        try {
            for (FieldSchema fs : this.modelSchema.getFieldSchemas()) {
                Object value = fs.getGetter().invoke(t);

                switch (fs.getType()) {
                    case MFT_FLOAT:
                        contentValues.put(fs.getColumn(), (Float) value);
                        break;
                    case MFT_BOOLEAN:
                        // Stored as the text "true" or "false", or NULL for a null value.
                        // assignToTObj reads it back case-insensitively.
                        contentValues.put(fs.getColumn(), value == null ? null
                                : ((Boolean) value) ? "true" : "false");
                        break;
                    case MFT_DATE:
                        // Dates are written as text by Utils.toString and read back by
                        // Utils.toDate in assignToTObj, so the two must agree on the format.
                        contentValues.put(fs.getColumn(),
                                Utils.toString((Date) value));
                        break;
                    case MFT_INTEGER:
                        if (fs.getConstraints() == ModelField.DC_AUTO_PRIMARY_KEY
                                && ignore_auto_pk) {
                            break;
                        }
                        contentValues.put(fs.getColumn(), (Integer) value);
                        break;
                    case MFT_LONG:
                        if (fs.getConstraints() == ModelField.DC_AUTO_PRIMARY_KEY
                                && ignore_auto_pk) {
                            break;
                        }
                        contentValues.put(fs.getColumn(), (Long) value);
                        break;
                    case MFT_STRING:
                        contentValues.put(fs.getColumn(), (String) value);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return contentValues;
    }

    /**
     * Finds each simple column by name, so the column order in the cursor does not matter. A
     * missing column throws inside the loop; the exception is caught and printed, and the later
     * fields are left unset. Values reach the model through its setters by reflection.
     */
    private void assignToTObj(T t, Cursor cursor) {
        ArrayList<FieldSchema> columns = this.modelSchema.getSimpleFieldSchemas();

        try {
            for (FieldSchema fs : columns) {
                int index = cursor.getColumnIndexOrThrow(fs.getColumn());

                switch (fs.getType()) {
                    case MFT_BOOLEAN:
                        // A NULL column gives null. Any text other than "true", in any case, gives
                        // false.
                        fs.getSetter().invoke(
                                t,
                                cursor.isNull(index) ? null
                                        : cursor.getString(index).equalsIgnoreCase("true") ? true
                                        : false);
                        break;
                    case MFT_STRING:
                        fs.getSetter().invoke(t,
                                cursor.getString(index));
                        break;
                    case MFT_FLOAT:
                        fs.getSetter().invoke(t, cursor.getFloat(index));
                        break;
                    case MFT_DATE:
                        fs.getSetter().invoke(t, Utils.toDate(cursor.getString(index)));
                        break;
                    case MFT_LONG:
                        fs.getSetter().invoke(t, cursor.getLong(index));
                        break;
                    case MFT_INTEGER:
                        fs.getSetter().invoke(t, cursor.getInt(index));
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
