/*
 * Keeps download progress in one SQLite table, one row per URL, so an interrupted download can be
 * resumed. Rows are written with INSERT OR REPLACE keyed on the URL primary key. They are read
 * back by URL through queryMap, which turns the first cursor row into a map from column name to
 * value, with INTEGER columns as Long. clearAll drops and recreates the table inside one
 * transaction, and onUpgrade calls it, so any schema version bump discards all stored progress.
 */
package com.beldano.sdk.util.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.beldano.sdk.bean.ProgressBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadDbHelper extends SQLiteOpenHelper {

    /**
     * The url column is the primary key, which is what lets INSERT OR REPLACE overwrite the
     * earlier row for the same download instead of adding a second one.
     */
    private static final String DOWNLOAD_INFO = "CREATE TABLE download_info(" +
            "url TEXT PRIMARY KEY NOT NULL," +  //下载地址
            "file_name TEXT," +                 //下载文件名
            "path TEXT," +                      //文件路径
            "finished INTEGER," +               //是否下载完成
            "progress INTEGER," +               //已下载的进度
            "is_running INTEGER," +             //是否正在下载
            "size INTEGER)";                    //文件总大小

    /**
     * Projection used for lookups; findProgressByUrl reads values back from the map by these same
     * names, so renaming a column means changing the schema, this array and those reads together.
     */
    private static final String[] DOWNLOAD_COLUMN = {"url", "file_name", "path", "finished", "progress", "is_running", "size"};

    public DownloadDbHelper(@Nullable Context context) {
        // Database version is 1; raising it makes onUpgrade wipe the table and every stored
        // progress row.
        super(context, "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllTable(db);
        createIndex(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            clearAll(db);
        }
    }

    // 清空所有表数据并重新创建
    public void clearAll(SQLiteDatabase db) {
        // Drop, create and index run in one transaction. If any step throws,
        // setTransactionSuccessful is skipped, endTransaction rolls all of them back, and the
        // exception is rethrown to the caller after being printed.
        db.beginTransaction();
        try {
            dropAllTable(db);
            createAllTable(db);
            createIndex(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    /**创建索引*/
    private void createIndex(SQLiteDatabase sqLiteDatabase) {
        // The index is named url, like the column; CREATE INDEX without IF NOT EXISTS fails if
        // that name already exists, so this runs only right after the table is created.
        sqLiteDatabase.execSQL("CREATE INDEX url ON download_info(url)");
    }

    // 删除所有表，这是一个内部调用的方法，不推荐外部调用
    // 如果外部实在想做删除所有表这样的"危险"操作，请调用 clearAll(SQLiteDatabase db) 方法
    private void dropAllTable(SQLiteDatabase db) {
        // Plain DROP TABLE without IF EXISTS throws if the table is missing, which aborts and
        // rolls back clearAll.
        db.execSQL("DROP TABLE download_info");
    }

    // 重新创建所有表
    private void createAllTable(SQLiteDatabase db) {
        db.execSQL(DOWNLOAD_INFO);
    }

    /**
     * Returns the stored row for url as a ProgressBean, or null when no row exists or any step
     * throws (the exception is only printed). Integer columns arrive as Long; a NULL column gives
     * a null value, e.g. the progress of a row written by insertOrReplaceNoProgress.
     */
    public ProgressBean findProgressByUrl(String url) {
        SQLiteDatabase db = getWritableDatabase();
        String where = "url = ?";
        String[] whereArgs = {url};
        Cursor cursor = null;
        try {
            cursor = db.query("download_info", DOWNLOAD_COLUMN, where, whereArgs, null, null, null, null);
            Map<String, Object> map = queryMap(cursor, DOWNLOAD_COLUMN);
            if (map != null) {
                ProgressBean bean = new ProgressBean();
                bean.setFileName((String) map.get("file_name"));
                bean.setPath((String) map.get("path"));
                bean.setUrl((String) map.get("url"));
                bean.setFinished((Long) map.get("finished"));
                bean.setProgress((Long) map.get("progress"));
                bean.setRunning((Long) map.get("is_running"));
                bean.setSize((Long) map.get("size"));
                return bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // queryMap closes the cursor itself when a row is found, but returns early without
            // closing it when the cursor is empty, so this close is still needed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Writes all seven columns for the bean's URL, replacing any existing row; a bean with a null
     * or empty URL is silently ignored. String.valueOf turns a null file name or path into the
     * text "null" rather than SQL NULL.
     */
    public void insertOrReplace(ProgressBean progressBean) {
        if(TextUtils.isEmpty(progressBean.getUrl())) {
            return;
        }
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO download_info " +
                "(url,file_name,path,finished,progress,is_running,size)" +
                "VALUES (?,?,?,?,?,?,?)",
                new Object[]{progressBean.getUrl(),
                        String.valueOf(progressBean.getFileName()),
                        String.valueOf(progressBean.getPath()),
                        progressBean.getFinished(),
                        progressBean.getProgress(),
                        progressBean.getIsRunning(),
                        progressBean.getSize()});
    }

    /**
     * Like insertOrReplace but without the progress column. SQLite's REPLACE deletes the old row
     * before inserting, so the earlier progress is not kept: the new row's progress is NULL.
     */
    public void insertOrReplaceNoProgress(ProgressBean progressBean) {
        if(TextUtils.isEmpty(progressBean.getUrl())) {
            return;
        }
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO download_info " +
                "(url,file_name,path,finished,is_running,size)" +
                "VALUES (?,?,?,?,?,?)",
                new Object[]{progressBean.getUrl(),
                        String.valueOf(progressBean.getFileName()),
                        String.valueOf(progressBean.getPath()),
                        progressBean.getFinished(),
                        progressBean.getIsRunning(),
                        progressBean.getSize()});
    }

    /**
     * Reads every row into a list of maps, one per row, with the same type mapping as queryMap,
     * and closes the cursor at the end; an empty cursor gives an empty list.
     */
    private List<Map<String, Object>> queryList(Cursor cursor, String[] columnNames) {
        List<Map<String, Object>> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            String[] columns;
            String[] temp = cursor.getColumnNames();
            // The caller's names are used only if non-empty and no longer than the cursor's own
            // column list; otherwise every column the cursor has is read.
            if (columnNames != null && columnNames.length != 0 && columnNames.length <= temp.length) {
                columns = columnNames;
            } else {
                columns = temp;
            }
            Map<String, Object> map = new HashMap<>();
            for (String column : columns) {
                // getColumnIndex returns -1 for a name the cursor lacks, and getType(-1) then
                // throws, so every requested name must be in the projection.
                int index = cursor.getColumnIndex(column);
                switch (cursor.getType(index)) {
                    case Cursor.FIELD_TYPE_NULL:
                        map.put(column, null);
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        map.put(column, cursor.getLong(index));
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        map.put(column, cursor.getFloat(index));
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        map.put(column, cursor.getString(index));
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                    default:
                        break;
                }
            }
            rows.add(map);
        }
        cursor.close();
        return rows;
    }

    /**
     * Reads only the first row. It returns null if the cursor is empty; otherwise it returns a map
     * with INTEGER as Long, FLOAT as Float and TEXT as String.
     */
    private Map<String, Object> queryMap(Cursor cursor, String[] columnNames) {
        Map<String, Object> map = new HashMap<>();
        String[] columns;
        String[] temp = cursor.getColumnNames();
        // With DOWNLOAD_COLUMN (7 names) against the 7-column cursor from findProgressByUrl, the
        // caller's names are used.
        if (columnNames != null && columnNames.length != 0 && columnNames.length <= temp.length) {
            columns = columnNames;
        } else {
            columns = temp;
        }
        if(!cursor.moveToFirst()) {
            return null;
        }
        for (String column : columns) {
            int index = cursor.getColumnIndex(column);
            switch (cursor.getType(index)) {
                case Cursor.FIELD_TYPE_NULL:
                    map.put(column, null);
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    map.put(column, cursor.getLong(index));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    map.put(column, cursor.getFloat(index));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    map.put(column, cursor.getString(index));
                    break;
                // BLOB columns and unknown types are left out of the map entirely, so map.get
                // returns null for them just as for NULL values.
                case Cursor.FIELD_TYPE_BLOB:
                default:
                    break;
            }
        }
        cursor.close();
        return map;
    }
}
