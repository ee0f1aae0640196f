/*
 * Loads a single detect component by its guid through ProxyService and hands the outcome to a
 * Handler as one Message. run parses the reply into an FJDetectComponentResult, closes the stream,
 * and checks the parsed result code. Only a code equal to ProxyService.OK leads to okCode, with
 * the component data under "result". Server-side result codes, connection failures and exceptions
 * all go out as errCode with a text under the same key.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.FJDetectComponentResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

/**
 * 获取检测构件线程
 */
public class GetFJDetectComponentThread implements Runnable {
    private String address = "";
    private String token;
    private String guid;

    private Handler handler;
    private int okCode;
    private int errCode;

    public GetFJDetectComponentThread(String address, String token, String guid,
                                      Handler handler, int okCode, int errCode) {
        this.token = token;
        this.address = address;
        this.guid = guid;
        this.handler = handler;
        this.okCode = okCode;
        this.errCode = errCode;

        // Encoding is applied only if a '+' is present, so a plain token is sent as given; null is
        // not accepted here.
        if (token.indexOf("+") != -1)
            this.token = URLEncoder.encode(this.token);
    }

    public void run() {
        Message msg = handler.obtainMessage();
        // The error code is the default that each failure branch relies on.
        msg.what = errCode;
        try {
            ProxyService service = new ProxyService();
            ServiceResult svr_result = service.GetDetectComponent(address, token, guid);

            if (svr_result.getOk()) {
                FJDetectComponentResult sr = new FJDetectComponentResult(svr_result.getStream());
                // The result object has already consumed the stream by this point, so closing it
                // loses nothing.
                svr_result.getStream().close();//关闭输入流
                // A parsed reply can still report failure; its result string is forwarded as the
                // error text.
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
                // The status code from ServiceResult is appended so the receiver can see why the
                // connection failed.
                data.putString("result", "连接服务器失败！" + svr_result.getCode());
                msg.setData(data);
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Bundle data = new Bundle();
            // A null exception message shows up as the text "null".
            data.putString("result", "出现异常！" + e.getMessage());
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }
}
