/*
 * Deletes a detection type by guid on the server and reports to a Handler using codes chosen by
 * the caller. run starts the Message at errCode and calls ProxyService.DeleteDetectionType. Only
 * when the parsed StringResult equals ProxyService.OK does it switch to okCode and add both the
 * server data and the guid. Non-OK answers, connection failures and exceptions leave what at
 * errCode and carry only a text under "result".
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class DeleteDetectionTypeThread implements Runnable{
    private String token;
    private String address = "";
    private Handler handler;
    private String guid;
    /**
     * The what codes for success and failure come from the caller, so one Handler can route the
     * replies of several requests.
     */
    private int okCode;
    private int errCode;

    public DeleteDetectionTypeThread(String address, String token,String guid , Handler handler,int okCode,int errCode)
    {
        this.token = token;
        this.address = address;
        this.handler = handler;
        this.guid = guid;
        this.okCode = okCode;
        this.errCode = errCode;
        // Escapes '+' in the base64 token to %2B.
        if(token.indexOf("+") != -1)//处理base64中+号
        {
            this.token = URLEncoder.encode(this.token);
        }
    }
    @Override
    public void run() {
        Message message = handler.obtainMessage();
        message.what = errCode;
        try {
            ProxyService proxyService = new ProxyService();
            ServiceResult serviceResult = proxyService.DeleteDetectionType(this.address, this.token,this.guid);
            if (serviceResult.getOk()) {
                StringResult myResult = new StringResult(serviceResult.getStream());
                // Closed after the StringResult constructor has parsed the reply.
                serviceResult.getStream().close();
                if (myResult.getResult().equals(ProxyService.OK)) {
                    Bundle data = new Bundle();
                    data.putString("result", myResult.getData());
                    // Sends the deleted guid back so the receiver can drop the matching item
                    // without parsing the server data.
                    data.putString("guid", guid);
                    message.setData(data);
                    message.what = okCode;
                    handler.sendMessage(message);
                }
                else
                {
                    Bundle data = new Bundle();
                    data.putString("result", myResult.getResult());
                    message.setData(data);
                    handler.sendMessage(message);
                }
            } else {
                Bundle data = new Bundle();
                data.putString("result", "连接服务器失败！" + serviceResult.getCode());
                message.setData(data);
                handler.sendMessage(message);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Bundle data = new Bundle();
            data.putString("result", "出现异常！" + ex.getMessage());
            message.setData(data);
            handler.sendMessage(message);
        }
        
    }
}
