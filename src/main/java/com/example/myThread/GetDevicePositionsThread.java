/*
 * Downloads the device positions for a guid, adds to each one the count of locally stored images,
 * and posts the list to a Handler. run calls ProxyService.GetDevicePositions and turns the stream
 * into a SecurityDevicePositionResult through Deserialize. On success it runs GetPictrueNumber,
 * which queries the ImageInfo table through the DataBase helper once per position. The list is
 * wrapped as the single element of an outer ArrayList under "datalist" with what = 1. Failures
 * send what = 0 with text under "result". The readable SQLiteDatabase is opened lazily and kept in
 * dbr for reuse.
 */
package com.example.myThread;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.classes.AttachFileInfoResult;
import com.example.classes.MyFunction;
import com.example.classes.SecurityDevicePosition;
import com.example.classes.SecurityDevicePositionResult;
import com.example.database.DataBase;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class GetDevicePositionsThread implements Runnable {
    private String address = "";
    private String token;
    private String guid;
    private Handler handler;
    private DataBase db;
    /**
     * Opened on first use in GetPictrueNumber and reused for later queries made by this instance.
     */
    private SQLiteDatabase dbr;

    public GetDevicePositionsThread(String address, String token, String guid, Handler handler, DataBase db) {
        this.token = token;
        this.address = address;
        this.handler = handler;
        this.guid = guid;
        this.db = db;

        // 如果该值包含了+号，那么需要进行编码，把加号变为%2B
        if (token.indexOf("+") != -1) {
            this.token = URLEncoder.encode(this.token);
        }
    }

    @Override
    public void run() {
        // what is not preset here; each branch below assigns 0 or 1 itself before sending.
        Message message = this.handler.obtainMessage();

        try {
            ProxyService proxyService = new ProxyService();
            ServiceResult result = proxyService.GetDevicePositions(this.address, this.token, guid);

            if (result.getOk()) {
                SecurityDevicePositionResult securityDevicePositionResult = this.Deserialize(result.getStream());
                result.getStream().close();

                if (!securityDevicePositionResult.getResult().equals(AttachFileInfoResult.OK)) {
                    // 服务器处理失败
                    message.what = 0;
                    Bundle bundle = new Bundle();
                    bundle.putString("result", securityDevicePositionResult.getResult());
                    message.setData(bundle);
                    this.handler.sendMessage(message);
                } else {
                    // 处理成功，统计每个位置的图片数量
                    List<SecurityDevicePosition> devicePositions = this.GetPictrueNumber(securityDevicePositionResult);

                    // The position list becomes the single element of an outer list, so the
                    // receiver reads index 0 of "datalist" to get the actual positions.
                    ArrayList list = new ArrayList<>();
                    list.add(devicePositions);

                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("datalist", list);
                    message.setData(bundle);
                    message.what = 1;
                    this.handler.sendMessage(message);
                }
            } else {
                // 网络异常
                Bundle bundle = new Bundle();
                bundle.putString("result", "连接服务器失败！" + result.getCode());
                message.what = 0;
                message.setData(bundle);
                this.handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf turns a null exception message into the text "null", so Log.e always
            // receives a string.
            Log.e("GetDevicePositionsThread", String.valueOf(e.getMessage()));

            Bundle bundle = new Bundle();
            bundle.putString("result", "出现异常！" + e.getMessage());
            message.what = 0;
            message.setData(bundle);
            this.handler.sendMessage(message);
        }
    }

    /**
     * Reads the whole stream into a string with MyFunction.ReadString and lets
     * SecurityDevicePositionResult parse it. XML or I/O errors propagate to the catch block in
     * run.
     */
    public SecurityDevicePositionResult Deserialize(InputStream stream) throws XmlPullParserException, IOException {
        SecurityDevicePositionResult loginResult = new SecurityDevicePositionResult();
        loginResult.Deserialize(MyFunction.ReadString(stream));

        return loginResult;
    }

    /**
     * Changes each position in place, setting its picture count from a COUNT(*) over ImageInfo
     * rows whose MaterialGuiD equals that position's guid, then returns the list from the result
     * again. A position with no images gets 0, because COUNT(*) always yields exactly one row. An
     * empty list performs no queries and never opens dbr.
     */
    private List<SecurityDevicePosition> GetPictrueNumber(SecurityDevicePositionResult securityDevicePositionResult) {
        List<SecurityDevicePosition> list = securityDevicePositionResult.getData().GetDats();

        for (SecurityDevicePosition securityDevicePosition : list) {
            String sql = "select Count(*) from ImageInfo where MaterialGuiD=?";

            if (dbr == null) {
                dbr = db.getReadableDatabase();
            }

            // The guid is bound as a selection argument rather than concatenated into the SQL
            // text.
            Cursor cursor = dbr.rawQuery(sql, new String[]{String.valueOf(securityDevicePosition.getGuid())});
            // COUNT(*) guarantees one row, so moveToFirst succeeds and getInt(0) reads the count.
            cursor.moveToFirst();
            securityDevicePosition.setPictrueCount(cursor.getInt(0));
            cursor.close();
        }

        return securityDevicePositionResult.getData().GetDats();
    }
}
