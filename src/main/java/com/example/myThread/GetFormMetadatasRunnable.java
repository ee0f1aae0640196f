/*
 * Downloads the form metadata for a version through ProxyService and rewrites the local form,
 * element and option tables from it. run hands the response stream to
 * MyFunction.readXmlWhenUpdateDB, which returns an array. Element 0 is a success flag, and
 * elements 1 to 3 are the FormInfo, ElementInfo and OptionInfo lists. save replaces each table's
 * rows with those lists and then records config entries through execSqlText, which uses exist to
 * choose between insert and update. The Handler receives okCode with no data on success, or
 * errCode with a text under "result".
 */
package com.example.myThread;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.ElementInfo;
import com.example.classes.FormInfo;
import com.example.classes.MyFunction;
import com.example.classes.OptionInfo;
import com.example.database.DataBase;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;
import java.util.List;

//获取表单元数据线程
public class GetFormMetadatasRunnable implements Runnable {
    private String address = "";
    private String token;
    private String version = "";

    private Handler handler;
    private int okCode;
    private int errCode;

    /**
     * The helper is used only to open a database when none was passed in.
     */
    private DataBase db;
    private SQLiteDatabase dbr;
    private boolean is_first_install;

    public GetFormMetadatasRunnable(String address, String token, DataBase db, SQLiteDatabase dbr,
                                    boolean is_first_install, String version, Handler handler, int okCode, int errCode) {
        this.token = token;
        this.address = address;
        this.handler = handler;
        this.okCode = okCode;
        this.errCode = errCode;
        this.db = db;
        this.dbr = dbr;
        this.is_first_install = is_first_install;
        this.version = version;
        if (token.indexOf("+") != -1)
            this.token = URLEncoder.encode(this.token);
    }

    //保存表单元数据
    private boolean save(Object[] objs) {
        List<FormInfo> list_form = (List<FormInfo>) objs[1];
        List<ElementInfo> list_element = (List<ElementInfo>) objs[2];
        List<OptionInfo> list_option = (List<OptionInfo>) objs[3];
        try {
            // A null database handle is allowed; one is opened from the helper on first use and
            // kept in the field for execSqlText and exist.
            if (dbr == null) {
                dbr = db.getReadableDatabase();
            }

            //写入FormInfo
            dbr.execSQL("delete from FormInfo");
            // The table has just been emptied, so it ends up holding exactly the forms in the
            // downloaded list. An empty list leaves it empty.
            for (FormInfo fi : list_form) {
                String sql = "insert into FormInfo(Guid,FormId,Title,Ver,XmlNodeName,AppId) values(?,?,?,?,?,?)";
                // String.valueOf turns each value into text, so a null getter result is stored as
                // the string "null" rather than as SQL NULL.
                dbr.execSQL(sql, new Object[]{String.valueOf(fi.getGuid()), String.valueOf(fi.getFormId()),
                        String.valueOf(fi.getTitle()), String.valueOf(fi.getVer()),
                        String.valueOf(fi.getXmlNodeName()), String.valueOf(fi.getAppId())});
            }
            // Clearing empties the lists held in the objs array as well, so the parsed data cannot
            // be read again after save.
            list_form.clear();

            //写入ElementInfo
            dbr.execSQL("delete from ElementInfo");
            for (ElementInfo ei : list_element) {
                String sql = "insert into ElementInfo(Guid,ElementId,Title,XmlNodeName,Type,Description,"+
                        "Splitchar,FormGuid,OrderId) values(?,?,?,?,?,?,?,?,?)";
                // OrderId is stored through String.valueOf like every other column, so numeric
                // values are written as text.
                dbr.execSQL(sql, new Object[]{String.valueOf(ei.getGuid()), String.valueOf(ei.getElementId()),
                        String.valueOf(ei.getTitle()), String.valueOf(ei.getXmlNodeName()),
                        String.valueOf(ei.getType()), String.valueOf(ei.getDescription()),
                        String.valueOf(ei.getSplitchar()), String.valueOf(ei.getFormGuid()),
                        String.valueOf(ei.getOrderId())});
            }
            list_element.clear();

            //写入OptionInfo
            dbr.execSQL("delete from OptionInfo");
            for (OptionInfo oi : list_option) {
                String sql = "insert into OptionInfo(Guid,OptionName,OrderId,ElementGuid,ForeignKey) values(?,?,?,?,?)";
                // The option's order value comes from getOederId, the accessor name OptionInfo
                // provides.
                dbr.execSQL(sql, new Object[]{String.valueOf(oi.getGuid()), String.valueOf(oi.getName()),
                        String.valueOf(oi.getOederId()), String.valueOf(oi.getElementGuid()),
                        String.valueOf(oi.getForeignKey())});
            }
            list_option.clear();

            //写入Config表
            final String guid_ = "2a708796-4bda-4ad3-8b33-ba31fc64b729";
            // Passing true means the version entry is inserted when absent and overwritten when
            // present, so it always holds the version this request used.
            execSqlText(guid_, "Version", version, true);

            //服务器地址
            final String guid = "0FE253B3-FD5C-4A1A-AC60-CEA46FE67270";
            // Passing false means the entry is written only if absent; an existing value is kept.
            execSqlText(guid, "Address", "http://203.0.113.10:8015", false);

            //图片服务器地址
            final String guid1 = "B1A63452-671B-47F9-A250-4E103CE415E6";
            // Also insert-only, so an existing entry is not overwritten.
            execSqlText(guid1, "PicAddress", "http://203.0.113.10:8048", false);


            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

    }

    //写入信息表
    private void execSqlText(String id, String name, String value, boolean update) {
        if (!exist(id)) {
            String sql = "insert into ConfigInfo(id,ConfigName,ConfigValue) values(?,?,?)";
            dbr.execSQL(sql, new Object[]{id, name, String.valueOf(value)});
        } else if (update) {
            String sql = "update ConfigInfo set ConfigValue=? where id=?";
            dbr.execSQL(sql, new Object[]{String.valueOf(value), id});
        }
    }

    //根据id判断是否存在某条记录
    private boolean exist(String id) {
        boolean ret = false;
        // Parameter binding is used for the id; any row with that id makes it exist.
        Cursor cursor = dbr.rawQuery("SELECT * FROM ConfigInfo WHERE id=?",
                new String[]{id});

        // A null cursor is treated as "no row", so the caller will try an insert.
        if (null != cursor) {
            ret = cursor.getCount() > 0;
            cursor.close();
        }

        return ret;
    }

    public void run() {
        Message msg = handler.obtainMessage();
        msg.what = errCode;
        try {
            ProxyService service = new ProxyService();
            ServiceResult sr = service.GetFormMetadatas(address, token, version);
            if (sr.getOk()) {
                // The stream is handed to the XML reader, whose result array drives both the
                // success check and save.
                Object[] objs = MyFunction.readXmlWhenUpdateDB(sr.getStream());
                // Unboxing the flag throws NullPointerException if element 0 is null, and the
                // catch below reports it.
                if (!(Boolean) objs[0]) {
                    Bundle data = new Bundle();
                    data.putString("result", "更新数据库失败！");
                    msg.setData(data);
                    handler.sendMessage(msg);
                } else if (save(objs)) {
                    // On success the Message carries okCode and no Bundle data.
                    msg.what = okCode;
                    handler.sendMessage(msg);
                } else {
                    Bundle data = new Bundle();
                    data.putString("result", "更新数据库失败！");
                    msg.setData(data);
                    handler.sendMessage(msg);
                }

            } else {
                Bundle data = new Bundle();
                // The failure text includes both the service message and the service code.
                data.putString("result", "错误消息：" + sr.getMessage() + ",错误码：" + sr.getCode());
                msg.setData(data);
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Bundle data = new Bundle();
            // Exceptions from the request, the parsing or the casts are all reported here, and a
            // null message shows as "null".
            data.putString("result", "出现异常！" + e.getMessage());
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }
}
