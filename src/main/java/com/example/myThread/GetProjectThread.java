/*
 * Downloads the project list with a plain HTTP GET and hands it to the Handler. run() builds the
 * request URL from the address and token and reads a 200 response through
 * MyFunction.getProjectList. It sends what = 1 with both returned lists, or what = 0 with an
 * "error" string on a failure result, any other status code or an exception. Each path returns
 * right after its sendMessage.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.classes.MyFunction;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class GetProjectThread implements Runnable {

    private String token;
    private String address = "";

    private Handler handler;

    public GetProjectThread(String location, String pToken, Handler oHandler){
        token = pToken;
        address = location;
        handler = oHandler;
        if(token.indexOf("+") != -1) token = URLEncoder.encode(token);
    }

    public void run() {
        Message m = handler.obtainMessage();
        String url = address +"/Service/MobileDeviceWebSvr.assx/GetProjectInfoChild?token="+token;
        // logged without the token
        Log.i("ProjectsListActivity",address +"/Service/MobileDeviceWebSvr.assx/GetProjectInfoChild");
        try {
            URL httpurl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) httpurl.openConnection();
            // Only connecting is capped at 5000 ms; no read timeout is set, so a slow response can
            // hold this thread.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            if(conn.getResponseCode() == 200)
            {
                InputStream stream = conn.getInputStream();
                // The result is read by position: [0] is a Boolean success flag, [1] is the error
                // text or the first list, and [2] is the second list.
                Object[] ret = MyFunction.getProjectList(stream);
                stream.close();
                if((Boolean) ret[0]==false) {
                    Bundle bundle = new Bundle();
                    bundle.putString("error", ret[1].toString());
                    m.what = 0;
                    m.setData(bundle);
                    handler.sendMessage(m);
                    return;
                }else
                {
                    List list = new ArrayList();
                    list = (List)ret[1];
                    List ylxlist = new ArrayList();
                    ylxlist = (List)ret[2];
                    // Both lists go into one ArrayList so they fit under the single "datalist"
                    // key, at index 0 and 1.
                    ArrayList t = new ArrayList();
                    t.add(list);
                    t.add((ylxlist));
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("datalist", t);
                    m.what = 1;
                    m.setData(bundle);
                    handler.sendMessage(m);
                    return;
                }


            }
            else
            {
                Bundle bundle = new Bundle();
                // Any status other than 200, redirects included, is reported as a connection
                // failure with the code appended.
                bundle.putString("error", "连接服务器失败！" + conn.getResponseCode());
                m.what = 0;
                m.setData(bundle);
                handler.sendMessage(m);
                return;
            }
        }catch (Exception e) {
            e.printStackTrace();
            Bundle bundle = new Bundle();
            bundle.putString("error", "出现异常！" + e.getMessage());
            m.what = 0;
            m.setData(bundle);
            handler.sendMessage(m);
            return;
        }
    }
}
