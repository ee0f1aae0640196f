/*
 * Submits a finished detection, identified by a guid, to the server from a background thread and
 * reports to a Handler. Every path sends what 0, so the receiver tells success from failure by the
 * "goBack" flag, which is true only when the server's StringResult is OK. On success "result"
 * holds a fixed submit-success text rather than server data. Otherwise it holds the server's
 * result, the service message with the status code, or the exception message.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class CompletedDetectThread implements Runnable{
    private String token;
    private String address = "";
    private Handler handler;
    private String guid;

    public CompletedDetectThread(String address, String token,String guid , Handler handler)
    {
        this.token = token;
        this.address = address;
        this.handler = handler;
        this.guid = guid;
        // The '+' in the base64 token is escaped as %2B for the request.
        if(token.indexOf("+") != -1)//处理base64中+号
        {
            this.token = URLEncoder.encode(this.token);
        }
    }
    @Override
    public void run() {
        // what is set to 0 here and never changed on any path.
        Message message = handler.obtainMessage();
        message.what = 0;
        try {
            ProxyService proxyService = new ProxyService();
            ServiceResult serviceResult = proxyService.CompletedDetect(this.address, this.token,this.guid);
            if (serviceResult.getOk()) {
                StringResult myResult = new StringResult(serviceResult.getStream());
                // The stream is closed only after StringResult has read the reply.
                serviceResult.getStream().close();
                if (myResult.getResult().equals(StringResult.OK)) {
                    Bundle data = new Bundle();
                    data.putString("result", "提交成功！");
                    // goBack true is the only success signal, because what stays 0.
                    data.putBoolean("goBack", true);
                    message.setData(data);
                    handler.sendMessage(message);
                }
                else
                {
                    Bundle data = new Bundle();
                    data.putString("result", myResult.getResult());
                    data.putBoolean("goBack", false);
                    message.setData(data);
                    handler.sendMessage(message);
                }
            } else {
                Bundle data = new Bundle();
                // Joins the ServiceResult message and the code. For example, message "timeout"
                // with code 500 gives 错误消息：timeout,错误码：500.
                data.putString("result", "错误消息："+serviceResult.getMessage()+ ",错误码："+serviceResult.getCode());
                data.putBoolean("goBack", false);
                message.setData(data);
                handler.sendMessage(message);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Bundle data = new Bundle();
            data.putString("result", "连接服务器异常！" + ex.getMessage());
            data.putBoolean("goBack", false);
            message.setData(data);
            handler.sendMessage(message);
        }
        
    }
}
