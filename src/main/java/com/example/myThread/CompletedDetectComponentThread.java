/*
 * Tells the server that a detection component, identified by a guid, is complete, and reports back
 * to a Handler. The caller passes the what codes for success and failure, so one Handler can run
 * several of these and tell the replies apart. run starts the Message at errCode and switches to
 * okCode only when the server's StringResult equals ProxyService.OK. Every path puts a text under
 * RESULT: the server data on success, otherwise the server's result, a connection-failure text
 * with the status code, or the exception message.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class CompletedDetectComponentThread implements Runnable{
    private String token;
    private String address = "";
    private Handler handler;
    private String guid;

    /**
     * Public Bundle key so receivers can read the entry without repeating the literal. It is
     * static and not final, so reassigning it changes the key for every instance.
     */
    public static String RESULT = "result";

    private int okCode;
    private int errCode;

    public CompletedDetectComponentThread(String address, String token,String guid , Handler handler,int okCode,int errCode)
    {
        this.token = token;
        this.address = address;
        this.guid = guid;
        this.handler = handler;
        this.okCode = okCode;
        this.errCode = errCode;
        // A base64 token containing '+' is URL-encoded so the '+' is not read as a space.
        if(token.indexOf("+") != -1)//处理base64中+号
        {
            this.token = URLEncoder.encode(this.token);
        }
    }
    @Override
    public void run() {
        Message message = handler.obtainMessage();
        // Defaults to errCode, so every branch except the OK one reports failure without setting
        // what again.
        message.what = this.errCode;
        try {
            ProxyService proxyService = new ProxyService();
            ServiceResult serviceResult = proxyService.CompletedDetectComponent(this.address, this.token,this.guid);
            if (serviceResult.getOk()) {
                StringResult myResult = new StringResult(serviceResult.getStream());
                // Closed after the StringResult constructor has consumed the reply.
                serviceResult.getStream().close();
                if (myResult.getResult().equals(ProxyService.OK)) {
                    Bundle data = new Bundle();
                    data.putString(RESULT, myResult.getData());
                    message.setData(data);
                    message.what = okCode;
                    handler.sendMessage(message);
                }
                else
                {
                    Bundle data = new Bundle();
                    data.putString(RESULT, myResult.getResult());
                    message.setData(data);
                    handler.sendMessage(message);
                }
            } else {
                Bundle data = new Bundle();
                data.putString(RESULT, "连接服务器失败！" + serviceResult.getCode());
                message.setData(data);
                handler.sendMessage(message);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Bundle data = new Bundle();
            data.putString(RESULT, "出现异常！" + ex.getMessage());
            message.setData(data);
            handler.sendMessage(message);
        }
        
    }
}
