/*
 * Runs on a worker thread, asks ProxyService to add a detection type for a task, and reports the
 * outcome to the supplied Handler as exactly one Message. An OK reply carries the server's Data
 * text under "result" with the caller's ok code; a non-OK reply, a failed connection or any
 * exception sends a message text under the same key with the caller's error code.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class AddDetectionTypeThread implements Runnable {
    private String address="";
    private String token;
    private String taskGuid;

    private Handler handler;
    private int okCode;
    private int errCode;

    public AddDetectionTypeThread(String webAddress, String token, String taskGuid, Handler handler, int okHandlerWhat, int errHandlerWhat) {
        this.token = token;
        this.address = webAddress;
        this.handler = handler;
        this.taskGuid = taskGuid;
        this.okCode = okHandlerWhat;
        this.errCode = errHandlerWhat;
        // Only tokens containing '+' are URL-encoded (with the platform default charset), turning
        // the plus sign into %2B; other tokens are passed unchanged.
        if (token.indexOf("+") !=-1)
        {
            this.token = URLEncoder.encode(this.token);
        }
    }

    @Override
    public void run() {

        Message msg = handler.obtainMessage();

        // Defaulting to errCode means only the OK branch has to switch the code.
        msg.what = errCode;

        try {
            ServiceResult result = new ProxyService().AddDetectionType(address,token, taskGuid);
            if (result.getOk()) {
                StringResult data = new StringResult(result.getStream());
                // The stream is closed only after StringResult has read it.
                result.getStream().close();
                // Any Result other than ProxyService.OK is sent back as the message text with
                // errCode.
                if (!data.getResult().equals(ProxyService.OK)) {
                    Bundle b = new Bundle();
                    b.putString("result", data.getResult());
                    msg.setData(b);
                    handler.sendMessage(msg);
                } else {
                    Bundle b = new Bundle();
                    b.putString("result", data.getData());
                    msg.setData(b);
                    msg.what = okCode;
                    handler.sendMessage(msg);
                }
            } else {
                Bundle b = new Bundle();
                b.putString("result", "连接服务器失败！" + result.getCode());
                msg.setData(b);
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Bundle b = new Bundle();
            b.putString("result", "出现异常！" + e.getMessage());
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }

}
