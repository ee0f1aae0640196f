/*
 * Deletes a sample by guid on the server and reports to a Handler, using the what code to mark the
 * outcome. Unlike the StringResult-based threads, run HTML-decodes the raw reply with
 * DataPacket.htmlDecode and treats an empty body as success, sending what 3 with the sample guid.
 * A non-empty body is taken as an error text and sent with what 2. Connection failures and
 * exceptions send what 0.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.entitybase.DataPacket;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class DeleteSampleInfoThread implements Runnable{
    private String token;
    private String address = "";
    private Handler handler;
    private String sampleGuid = "";

    public DeleteSampleInfoThread(String address, String token,String sampleGuid ,Handler handler)
    {
        this.token = token;
        this.address = address;
        this.sampleGuid = sampleGuid;
        this.handler = handler;
        // Escapes '+' in the base64 token to %2B.
        if(token.indexOf("+") != -1)//处理base64中+号
        {
            this.token = URLEncoder.encode(this.token);
        }
    }
    @Override
    public void run() {
        // what is set inside each branch rather than here, so every path assigns its own code
        // before sending.
        Message message = handler.obtainMessage();
        try {
            ProxyService proxyService = new ProxyService();
            ServiceResult serviceResult = proxyService.DeleteSampleInfo(this.address, this.token,this.sampleGuid);
            if (serviceResult.getOk()) {
                String result = DataPacket.htmlDecode(serviceResult.getStream());
                // Closed after htmlDecode has read the reply into a string.
                serviceResult.getStream().close();
                // Any non-empty decoded body goes to what 2, whatever it says; only an empty body
                // counts as success.
                if(!result.equals(""))
                {
                    Bundle data = new Bundle();
                    data.putString("result", result);
                    message.what = 2;
                    message.setData(data);
                    handler.sendMessage(message);
                }
                else
                {
                    Bundle data = new Bundle();
                    // Sends the caller's guid back so the receiver can remove that sample.
                    data.putString("result", this.sampleGuid);
                    message.what = 3;
                    message.setData(data);
                    handler.sendMessage(message);
                }
            } else {
                Bundle data = new Bundle();
                data.putString("result", "连接服务器失败！" + serviceResult.getCode());
                message.what = 0;
                message.setData(data);
                handler.sendMessage(message);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Bundle data = new Bundle();
            data.putString("result", "出现异常！" + ex.getMessage());
            message.what = 0;
            message.setData(data);
            handler.sendMessage(message);
        }
        
    }
}
