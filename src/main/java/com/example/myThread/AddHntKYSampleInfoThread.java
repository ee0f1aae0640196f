/*
 * Submits sample data plus project, form, version and qyzs values through ProxyService on a worker
 * thread, then posts one Message to the Handler. The constructor percent-encodes the token (only
 * if it contains '+'), the data and the form id, the latter two as GB2312; run decides success
 * from the reply's message alone, sending what 2 on success and 0 otherwise, with text under
 * "result".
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

public class AddHntKYSampleInfoThread implements Runnable {
    private String address="";
    private String token;
    private String projectId;
    private String fformId;
    private String version;
    private String qyzs;
    private String data;

    private Handler handler;
    public AddHntKYSampleInfoThread(String address,String token, String projectId,
                                  String fformId, String version,String qyzs, String data, Handler handler) {
        this.token = token;
        this.address = address;
        this.handler = handler;
        this.projectId=projectId;
        this.fformId=fformId;
        this.version=version;
        this.qyzs=qyzs;
        this.data=data;
        // Only a token containing '+' is URL-encoded, so the plus sign goes out as %2B.
        if (token.indexOf("+") !=-1)
        {
            this.token = URLEncoder.encode(this.token);
        }
        // If GB2312 were unsupported, data and fformId would stay unencoded and construction would
        // still succeed.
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
        // 0 is the code for every failure; only the success path sets 2.
        msg.what = 0;
        try {
            // The encoded fformId is supplied for two consecutive parameters.
            ServiceResult result = new ProxyService().AddHntKYSampleInfo(address, token, projectId,fformId,fformId,version,qyzs,  data);

            if (result.getOk()) {
                // The reply body is closed unread; success depends only on getMessage being null
                // or empty.
                result.getStream().close();
                if (StringUtils.isNullOrEmpty(result.getMessage())) {
                    Bundle b = new Bundle();
                    b.putString("result", "提交成功");
                    msg.setData(b);
                    msg.what = 2;
                    handler.sendMessage(msg);
                } else {
                    Bundle b = new Bundle();
                    // A non-empty message on an ok reply is reported as a submit failure with that
                    // text.
                    b.putString("result", "提交失败：" + result.getMessage());
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
            } else {
                Bundle b = new Bundle();
                // Includes both the service message and the result code.
                b.putString("result", "错误消息：" + result.getMessage() + ",错误码：" + result.getCode());
                msg.setData(b);
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            // Any exception, including from ProxyService, is reported with what 0.
            e.printStackTrace();
            Bundle b = new Bundle();
            b.putString("result", "连接服务器异常！" + e.getMessage());
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }
}
