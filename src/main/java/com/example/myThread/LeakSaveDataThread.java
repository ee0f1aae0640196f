/*
 * Saves or submits one block of leak data on a worker thread and tells a Handler how it went. The
 * isSubmit flag is passed straight to ProxyService.SaveLeakData together with the data. This reply
 * is parsed from r.getMessage() into a StringResult rather than read from a stream. Success sends
 * what=1 with the data under "result" and goBack=true. Every other outcome sends what=0 with a
 * text under "result".
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class LeakSaveDataThread implements Runnable {
    public LeakSaveDataThread(String address, String token , boolean isSubmit , String data, Handler handler) {
        this.token = token;
        this.address = address;
        this.data = data;
        this.isSubmit = isSubmit;
        this.handler = handler;
        // The token is URL-encoded only when it contains '+'.
        if(token.indexOf("+") != -1){
            this.token = URLEncoder.encode(this.token);
        }
    }

    private Handler handler;
    private String token;
    private String address = "";
    private String data = "";
    private boolean isSubmit = false;

    @Override
    public void run() {
        Message msg = handler.obtainMessage();
        msg.what = 0;
        try {
            ServiceResult r = new ProxyService().SaveLeakData(address, token, isSubmit,  data);
            if(r.getOk()){
                StringResult result =
                                new StringResult(r.getMessage());
                if (result.getResult().equals("OK") != true) {
                    Bundle b = new Bundle();
                    b.putString("result", result.getResult());
                    // refresh is true only for error code 0. For example, a non-OK reply with code
                    // 0 asks the handler to refresh, while code 3 gives refresh=false.
                    boolean refresh = result.getErrorCode() == 0 ? true:false;
                    b.putBoolean("refresh", refresh);
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
                else {
                    Bundle b = new Bundle();
                    // On success "result" holds the reply data as a Serializable, not a message
                    // string.
                    b.putSerializable("result", result.getData());
                    b.putBoolean("goBack", true);
                    msg.setData(b);
                    msg.what = 1;
                    handler.sendMessage(msg);
                }

            }
            else {
                //连接服务器失败
                Bundle b = new Bundle();
                // A failed connection sets only the "result" text, so a handler reading "refresh"
                // here gets the Bundle default of false.
                b.putString("result" , "连接服务器失败！" + r.getCode());
                msg.setData(b);
                handler.sendMessage(msg);
            }


        } catch (Exception e) {
            e.printStackTrace();
            //连接服务器异常！
            Bundle b = new Bundle();
            b.putString("result" , "出现异常！" + e.getMessage());
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }
}
