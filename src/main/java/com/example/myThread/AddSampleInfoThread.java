/*
 * Sends sample data with project, form and version values to ProxyService on a worker thread and
 * posts exactly one Message to the Handler. The constructor URL-encodes the token when it contains
 * '+', and encodes data and the form id as GB2312. run treats an ok reply with an empty message as
 * success (what 2) and every other outcome as failure (what 0), with the text under "result".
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

public class AddSampleInfoThread implements Runnable {
    private String address="";
    private String token;
    private String projectId;
    private String fformId;
    private String version;
    private String data;

    private Handler handler;

    public AddSampleInfoThread(String webAddress, String token, String projectId,
                               String fformId, String version, String data, Handler handler) {
        this.token = token;
        this.address = webAddress;
        this.handler = handler;
        this.projectId=projectId;
        this.fformId=fformId;
        this.version=version;
        this.data=data;
        // A '+' in the token is encoded as %2B; tokens without it are left unchanged.
        if (token.indexOf("+") !=-1)
        {
            this.token = URLEncoder.encode(this.token);
        }
        // An UnsupportedEncodingException is only printed, leaving data and fformId as given.
        try {
            data = this.data;
            this.data = URLEncoder.encode(data,"gb2312");
            this.fformId =URLEncoder.encode(this.fformId,"gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {

        Message msg = handler.obtainMessage();
        // Failure code by default; only an empty service message on an ok reply changes it to 2.
        msg.what = 0;
        try {
            // The same encoded fformId fills two consecutive parameters.
            ServiceResult result = new ProxyService().AddSampleInfo(address, token, projectId,fformId,fformId,version,  data);

            if (result.getOk()) {
                // The body is not parsed; the service message decides the outcome.
                result.getStream().close();
                if (StringUtils.isNullOrEmpty(result.getMessage())) {
                    Bundle b = new Bundle();
                    b.putString("result", "提交成功");
                    msg.setData(b);
                    msg.what = 2;
                    handler.sendMessage(msg);
                } else {
                    Bundle b = new Bundle();
                    b.putString("result", "提交失败：" + result.getMessage());
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
            } else {
                // Connection-level failure: message and result code are both put in the text.
                Bundle b = new Bundle();
                b.putString("result", "错误消息：" + result.getMessage() + ",错误码：" + result.getCode());
                msg.setData(b);
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Bundle b = new Bundle();
            b.putString("result", "连接服务器异常！" + e.getMessage());
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }
}
