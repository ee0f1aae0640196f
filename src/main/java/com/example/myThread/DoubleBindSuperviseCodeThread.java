/*
 * Binds a supervise code (the fringe code) to a sample guid on the server from a background thread
 * and reports to a Handler with what codes chosen by the caller. The constructor escapes the token
 * and URL-encodes the fringe code in GB2312. run calls ProxyService.DoubleBindSuperviseCode with
 * the bind count and has the ServiceResult parse its message. It sends OkCode when that message is
 * empty or matches one of the two accepted bind phrases. Any other reply sends ErrCode with the
 * message.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.mytools.StringUtils;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DoubleBindSuperviseCodeThread implements Runnable {
    private String token;
    private String address;
    private Handler handler;
    private String sampleGuid = "";
    private String fringeCode = "";
    private int num;//绑定次数

    /**
     * The what values for success and failure come from the caller, so one Handler can route
     * several kinds of reply.
     */
    private int OkCode;
    private int ErrCode;

    public DoubleBindSuperviseCodeThread(String address, String token, String fringeCode, String sampleGuid, int num,
            Handler handler, int okCode, int errCode) {
        this.address = address;
        this.token = token;
        this.fringeCode = fringeCode;
        this.sampleGuid = sampleGuid;
        this.num = num;
        this.handler = handler;
        this.OkCode = okCode;
        this.ErrCode = errCode;
        if (token.indexOf("+") != -1)// 处理base64中+号
        {
            this.token = URLEncoder.encode(this.token);
        }
        // Percent-encodes the fringe code using GB2312 bytes: ASCII letters and digits stay as
        // they are, and other characters become %XX pairs. This encoded form is also what the
        // success Bundle returns. If the charset is not supported, the exception is printed and
        // the raw code is kept.
        try {
            this.fringeCode = URLEncoder.encode(this.fringeCode, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        Message message = handler.obtainMessage();
        message.what = this.ErrCode;
        try {
            ProxyService proxyService = new ProxyService();
            ServiceResult serviceResult = proxyService.DoubleBindSuperviseCode(this.address,this.token, this.sampleGuid,
                    this.fringeCode, this.num);
            if (serviceResult.getOk()) {
                // The reply is parsed before getMessage is tested, and only on the getOk path.
                serviceResult.parseMessage(true);
                // An empty message counts as success too. Only the second phrase marks the binding
                // done: the first phrase gives completed false, the second gives true.
                if (StringUtils.isNullOrEmpty(serviceResult.getMessage())
                        || StringUtils.equalsIgnoreCase(serviceResult.getMessage(), "绑定成功")||StringUtils.equalsIgnoreCase(serviceResult.getMessage(), "绑定完成")) {
                            
                    Bundle data = new Bundle();
                    data.putString("fringeCode", this.fringeCode);
                    data.putString("result",serviceResult.getMessage());
                    data.putBoolean("completed",StringUtils.equalsIgnoreCase(serviceResult.getMessage(), "绑定完成"));
                    message.setData(data);
                    message.what = this.OkCode;
                    handler.sendMessage(message);
                    // Returning here means the shared error send below runs only for a failed
                    // connection or an unaccepted message.
                    return;
                }
            }
            // Reached when getOk is false or the message is not accepted; what is still ErrCode
            // from the start of run.
            Bundle data = new Bundle();
            data.putString("result",serviceResult.getMessage());
            message.setData(data);
            handler.sendMessage(message);
        } catch (Exception ex) {
            // An exception sends the error code with no result text.
            ex.printStackTrace();
            handler.sendEmptyMessage(this.ErrCode);

        }

    }
}
