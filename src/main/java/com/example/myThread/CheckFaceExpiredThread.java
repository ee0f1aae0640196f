/*
 * Queries the server on a background thread for whether a face record has expired, then reports to
 * the caller's Handler with one Message. The constructor stores the address, token, a list
 * position and the Handler, and escapes the token when needed. run sends the request through
 * ProxyService, parses the reply as a StringResult and picks the what code. It uses 10 when the
 * server says OK with error code 0, -10 for any other server answer, and 0 for connection failures
 * or exceptions.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class CheckFaceExpiredThread implements Runnable{
    private String token;
    private String address = "";
    private Handler handler;
    /**
     * Sent back in the success Bundle under "position" so the receiver can tell which list item
     * the check was for; no other path includes it.
     */
    private int position = 0;

    public CheckFaceExpiredThread( String address, String token,int onePosition, Handler handler)
    {
        this.token = token;
        this.address = address;
        this.position = onePosition;
        this.handler = handler;
        // URLEncoder.encode turns '+' into %2B so a query string does not read it as a space. The
        // one-argument form uses the platform default charset. Tokens without '+' are left as
        // given, even if they hold '/' or '='.
        if(token.indexOf("+") != -1)//处理base64中+号
        {
            this.token = URLEncoder.encode(this.token);
        }
    }
    @Override
    public void run() {
        // The Message is taken from the Handler's pool up front, so every branch, the catch
        // included, fills and sends this same object. what starts at 0, the code left for
        // connection failures and exceptions.
        Message message = handler.obtainMessage();
        message.what = 0;
        try {
            ProxyService proxyService = new ProxyService();
            ServiceResult serviceResult = proxyService.CheckFaceExpired(this.address, this.token);
            if (serviceResult.getOk()) {
                StringResult myResult = new StringResult(serviceResult.getStream());
                // Closed only after the StringResult constructor has read the reply from the
                // stream.
                serviceResult.getStream().close();
                if (myResult.getResult().equals("OK")) {
                    Bundle data = new Bundle();
                    data.putSerializable("result", myResult.getData());
                    data.putInt("errorCode", myResult.getErrorCode());
                    // An OK result can still carry a non-zero error code; only 0 counts as success
                    // and adds the position.
                    if (myResult.getErrorCode() == 0 ) {
                        data.putInt("position",position);
                        message.what = 10;
                    }
                    else{
                        message.what = -10;
                    }
                    
                    message.setData(data);
                    handler.sendMessage(message);
                }
                else
                {
                    Bundle data = new Bundle();
                    data.putString("result", myResult.getResult());
                    data.putInt("errorCode", myResult.getErrorCode());
                    message.setData(data);
                    message.what = -10;
                    handler.sendMessage(message);
                }
            } else {
                Bundle data = new Bundle();
                // This branch puts no errorCode key, so a receiver calling getInt gets Bundle's
                // default of 0.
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
