/*
 * Fetches a list of detect-person tasks from the server on a background thread, adds each task's
 * local picture count from SQLite, and reports the outcome to a Handler. The constructor stores
 * the connection settings and may URL-encode the token. run calls ProxyService, parses the reply
 * stream with PersonTaskResult and closes it. On success it calls SetPictrueNumber before sending
 * the list. The readable database handle dbr is opened on first use and then kept in a field for
 * later calls.
 */
package com.example.myThread;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.PersonTask;
import com.example.classes.PersonTaskResult;
import com.example.database.DataBase;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetSceneTasksThread implements Runnable {
    private Handler handler;
    private String address = "";
    private String token;
    private DataBase db;
    /**
     * Stays null until SetPictrueNumber counts its first task, then is reused for later tasks and
     * later runs of this object.
     */
    private SQLiteDatabase dbr;


    public GetSceneTasksThread(String address, String token, Handler handler, DataBase db) {
        this.token = token;
        this.address = address;
        this.handler = handler;
        this.db = db;

        // A token is URL-encoded only when it contains '+', so the plus is not read as a space,
        // e.g. "a+b" becomes "a%2Bb"; other tokens pass through unchanged, and a null token throws
        // here.
        if (token.indexOf("+") != -1) {
            this.token = URLEncoder.encode(this.token);
        }
    }

    @Override
    public void run() {
        Message msg = handler.obtainMessage();
        // Every failure path keeps what at 0; only the success branch sets it to 1.
        msg.what = 0;

        try {
            ProxyService binkSer = new ProxyService();

            ServiceResult serviceResult = binkSer.GetDetectPersonTask(this.address, this.token, 1, 500);
            if (serviceResult.getOk()) {
                PersonTaskResult pr = new PersonTaskResult(serviceResult.getStream());
                serviceResult.getStream().close();

                if (!pr.getResult().equals(PersonTaskResult.OK)) {
                    Bundle data = new Bundle();
                    data.putString("result", pr.getResult());
                    msg.setData(data);
                    handler.sendMessage(msg);
                } else {
                    // Counts are filled in before the list goes into the Bundle, so the receiver
                    // sees them.
                    SetPictrueNumber(pr);

                    Bundle data = new Bundle();
                    data.putSerializable("PersonTaskList", pr.getData());
                    msg.setData(data);
                    msg.what = 1;
                    handler.sendMessage(msg);
                }

            } else {
                Bundle data = new Bundle();
                data.putString("result", "连接服务器失败！" + serviceResult.getCode());
                msg.setData(data);
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Bundle data = new Bundle();
            data.putString("result", "出现异常！" + e.getMessage());
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    private void SetPictrueNumber(PersonTaskResult pr) {

        // Runs one COUNT query per task, matching DataGuid to the task's guid; an empty list never
        // opens the database.
        for (PersonTask task : pr.getData().GetDats()) {

            String sql = "select Count(*) from ImageInfo where DataGuid=?";
            if (dbr == null) {
                dbr = db.getReadableDatabase();
            }
            Cursor cursor = dbr.rawQuery(sql, new String[] { String.valueOf(task.getGuid()) });
            // COUNT(*) returns one row, so a task with no images gets 0 rather than an empty
            // cursor.
            cursor.moveToFirst();
            task.setPictureCount(cursor.getInt(0));
            cursor.close();
        }
    }

}
