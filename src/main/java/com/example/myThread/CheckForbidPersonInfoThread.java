/*
 * Asks the server, on a background thread, to check a person record tied to a PersonTask's quality
 * guid, and reports the outcome to a Handler. The constructor escapes the token. run calls
 * ProxyService.CheckForbidPersonInfo with a fixed "1" argument, parses the reply as a StringResult
 * and sends one Message whose what is always 3. The receiver tells the cases apart by the "error"
 * int: the server's error code when the server answered OK, and -1 for non-OK answers, connection
 * failures and exceptions.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.PersonTask;
import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class CheckForbidPersonInfoThread implements Runnable{
    private String token;
    private String address = "";
    private Handler handler;
    /**
     * Supplies the quality guid for the request, and the whole object is sent back as a
     * Serializable on the OK path.
     */
    private PersonTask task;

    public CheckForbidPersonInfoThread(String address, String token, PersonTask task, Handler handler)
    {
        this.token = token;
        this.address = address;
        this.task = task;
        this.handler = handler;
        // The '+' in a base64 token is escaped to %2B so the server does not read it as a space.
        if(token.indexOf("+") != -1)//处理base64中+号
        {
            this.token = URLEncoder.encode(this.token);
        }
    }
    @Override
    public void run() {
        Message message = handler.obtainMessage();
        message.what = 3;
        try {
            ProxyService proxyService = new ProxyService();
            ServiceResult serviceResult = proxyService.CheckForbidPersonInfo(this.address, this.token,task.getQualityGuid(),"1");
            if (serviceResult.getOk()) {
                StringResult myResult = new StringResult(serviceResult.getStream());
                // The reply stream is closed only after StringResult has parsed it.
                serviceResult.getStream().close();
                if (myResult.getResult().equals("OK")) {
                    Bundle data = new Bundle();
                    data.putString("result", myResult.getData());
                    data.putInt("error", myResult.getErrorCode());
                    // Despite the key name, the whole task object is stored, so the receiver casts
                    // it back to PersonTask.
                    data.putSerializable("DetectTaskGuid",task);
                    message.setData(data);
                    handler.sendMessage(message);
                }
                else
                {
                    Bundle data = new Bundle();
                    data.putString("result", myResult.getResult());
                    data.putInt("error", -1);
                    message.setData(data);
                    handler.sendMessage(message);
                }
            } else {
                Bundle data = new Bundle();
                data.putString("result", "连接服务器失败！" + serviceResult.getCode());
                data.putInt("error", -1);
                message.setData(data);
                handler.sendMessage(message);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Bundle data = new Bundle();
            data.putString("result", "出现异常！" + ex.getMessage());
            data.putInt("error", -1);
            message.setData(data);
            handler.sendMessage(message);
        }
        
    }
}
