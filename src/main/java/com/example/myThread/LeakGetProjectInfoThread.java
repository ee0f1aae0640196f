/*
 * Requests the project information list from the server on a worker thread and hands the outcome
 * to a Handler. The reply stream is parsed into a ProjectInfoResult and then closed. Success sends
 * what=1 with the data under PROJECTINFOLIST_KEY. A failed connection, a non-"OK" result or an
 * exception sends what=0 with a message under "error".
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.ProjectInfoResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class LeakGetProjectInfoThread implements Runnable {
    public LeakGetProjectInfoThread(String address, String token, Handler handler) {
        this.token = token;
        this.address = address;
        this.handler = handler;
        // Only tokens containing '+' are URL-encoded; "x+y" becomes "x%2By" and other tokens are
        // sent unchanged.
        if (token.indexOf("+") != -1) {
            this.token = URLEncoder.encode(this.token);
        }
    }

    private Handler handler;

    private String token;
    private String address = "";

    public static final String PROJECTINFOLIST_KEY = "ProjectInfoList";

    @Override
    public void run() {
        // what starts at 0, the failure code shared by every error branch, and only the success
        // branch raises it to 1.
        Message msg = handler.obtainMessage();
        msg.what = 0;
        try {
            ServiceResult r = new ProxyService().LeakGetProjectInfo(address,token);
            if (r.getOk() != true) {
                //连接服务器失败
                Bundle b = new Bundle();
                b.putString("error", "连接服务器失败！" + r.getCode());
                msg.setData(b);
                handler.sendMessage(msg);
                return;
            }

            ProjectInfoResult result = new ProjectInfoResult(r.getStream());
            r.getStream().close();
            // The reply's own result text becomes the error message.
            if (result.getResult().equals("OK") != true) {
                Bundle b = new Bundle();
                b.putString("error", result.getResult());
                msg.setData(b);
                handler.sendMessage(msg);

            } else {
                Bundle b = new Bundle();
                b.putSerializable(PROJECTINFOLIST_KEY, result.getData());
                msg.setData(b);
                msg.what = 1;
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            //连接服务器异常！
            Bundle b = new Bundle();
            b.putString("error", "出现异常！" + e.getMessage());
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }
}
