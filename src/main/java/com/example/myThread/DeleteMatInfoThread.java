/*
 * Deletes a material record on the server, identified by a data guid, a material type and an md5
 * value, and reports to a Handler. run calls ProxyService.DeleteMatInfo, parses the reply as a
 * StringResult and sends one Message whose what is 21 on every path. Success and failure differ
 * only in the "result" text. It holds the server data when the result is "OK", otherwise the
 * server's result, a connection-failure text with the status code, or the exception message.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class DeleteMatInfoThread implements Runnable{
    private String token;
    private String address = "";
    private Handler handler;
    /**
     * These default to empty strings, but the constructor overwrites all three with the caller's
     * values, null included.
     */
    private String dataGuid = "";
    private String matType = "";
    private String md5 = "";

    public DeleteMatInfoThread(String address, String token,String dataGuid,String matType,String md5 ,Handler handler)
    {
        this.token = token;
        this.address = address;
        this.dataGuid = dataGuid;
        this.matType = matType;
        this.md5 = md5;
        this.handler = handler;
        // The '+' in the base64 token is escaped as %2B so it reaches the server intact.
        if(token.indexOf("+") != -1)//处理base64中+号
        {
            this.token = URLEncoder.encode(this.token);
        }
    }
    @Override
    public void run() {
        Message message = handler.obtainMessage();
        // Fixed at 21 for every outcome; nothing below changes it.
        message.what = 21;
        try {
            ProxyService proxyService = new ProxyService();
            ServiceResult serviceResult = proxyService.DeleteMatInfo(this.address, this.token,this.dataGuid,this.matType,this.md5);
            if (serviceResult.getOk()) {
                StringResult stringResult = new StringResult(serviceResult.getStream());
                // The stream is closed only once StringResult has read it.
                serviceResult.getStream().close();
                if(stringResult.getResult().equals("OK"))
                {
                    Bundle data = new Bundle();
                    data.putString("result", stringResult.getData());
                    message.setData(data);
                    handler.sendMessage(message);
                }
                else
                {
                    Bundle data = new Bundle();
                    data.putString("result", stringResult.getResult());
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
