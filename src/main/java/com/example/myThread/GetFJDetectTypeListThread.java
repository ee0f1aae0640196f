/*
 * Gets the list of detection types for one task from ProxyService and posts the outcome to a
 * Handler. The reply stream is parsed into an FJDetectionTypeResult and then closed. A result
 * equal to ProxyService.OK is sent with okCode and the data under "result". A different result
 * code, a failed call or an exception is sent with errCode and a text under the same key.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.FJDetectionTypeResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

/**
 * 获取检测类型列表视图的线程
 */
public class GetFJDetectTypeListThread implements Runnable {
    private String address = "";
    private String token;
    private String taskGuid;

    private Handler handler;
    private int okCode;
    private int errCode;

    public GetFJDetectTypeListThread(String address, String token, String taskGuid, Handler handler, int okCode, int errCode) {
        this.token = token;
        this.address = address;
        this.taskGuid = taskGuid;
        this.handler = handler;
        this.okCode = okCode;
        this.errCode = errCode;

        // The token is URL-encoded when it contains '+', which turns the plus into %2B; otherwise
        // it is left as is.
        if (token.indexOf("+") != -1)
            this.token = URLEncoder.encode(this.token);
    }

    public void run() {
        Message msg = handler.obtainMessage();
        // The error code is the default; it is replaced only on a fully successful parse.
        msg.what = errCode;
        try {
            ProxyService service = new ProxyService();
            ServiceResult svr_result = service.GetDetectTypeList(address, token, taskGuid);

            if (svr_result.getOk()) {
                FJDetectionTypeResult sr = new FJDetectionTypeResult(svr_result.getStream());
                // The constructor on the line above has done all the reading, so the stream is
                // closed at once.
                svr_result.getStream().close();//关闭输入流
                // The result string of a parsed but unsuccessful reply becomes the error text.
                if (!sr.getResult().equals(ProxyService.OK)) {
                    Bundle data = new Bundle();
                    data.putString("result", sr.getResult());
                    msg.setData(data);
                    handler.sendMessage(msg);
                } else {
                    Bundle data = new Bundle();
                    data.putSerializable("result", sr.getData());
                    msg.setData(data);
                    msg.what = okCode;
                    handler.sendMessage(msg);
                }
            } else {
                Bundle data = new Bundle();
                // The failure text ends with the ServiceResult code, for example "连接服务器失败！500" for
                // code 500.
                data.putString("result", "连接服务器失败！" + svr_result.getCode());
                msg.setData(data);
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Bundle data = new Bundle();
            // getMessage can return null, which is appended as "null".
            data.putString("result", "出现异常！" + e.getMessage());
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

}
