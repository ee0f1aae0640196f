/*
 * Fetches the detection methods as a single string and posts it to a Handler. The constructor
 * percent-encodes a token containing a plus sign. run calls ProxyService.GetDetectMethods and
 * parses the stream into a StringResult. Success sends what = 2 with the string under "result".
 * Every failure sends what = 0 with text under "error", so receivers tell the outcomes apart by
 * both code and key.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetDetectMethodsThread implements Runnable {
    private String address = "";
    private String token;
    /**
     * There is no okCode or errCode; the message codes are fixed at 0 and 2 inside run.
     */
    private Handler handler;

    public GetDetectMethodsThread(String address, String token, Handler handler) {
        this.token = token;
        this.address = address;
        this.handler = handler;

        // 如果该值包含了+号，那么需要进行编码，把加号变为%2B
        if (token.indexOf("+") != -1) {
            this.token = URLEncoder.encode(this.token);
        }
    }

    @Override
    public void run() {
        Message message = this.handler.obtainMessage();
        // 0 is the code for every path other than success.
        message.what = 0;

        try {
            ProxyService proxyService = new ProxyService();
            ServiceResult result = proxyService.GetDetectMethods(this.address, this.token);

            if (result.getOk()) {
                StringResult stringResult = new StringResult(result.getStream());
                result.getStream().close();

                if (!stringResult.getResult().equals(StringResult.OK)) {
                    // 服务器处理失败
                    Bundle bundle = new Bundle();
                    bundle.putString("error", stringResult.getResult());
                    message.setData(bundle);
                    this.handler.sendMessage(message);
                } else {
                    // 处理成功
                    Bundle bundle = new Bundle();
                    // The server's string is passed through as-is; no splitting or parsing happens
                    // here.
                    bundle.putString("result", stringResult.getData());
                    message.what = 2;
                    message.setData(bundle);
                    this.handler.sendMessage(message);
                }
            } else {
                // 网络异常
                Bundle bundle = new Bundle();
                // Both the proxy's message and its code go into the text.
                bundle.putString("error", "错误消息：" + result.getMessage() + ",错误码：" + result.getCode());
                message.setData(bundle);
                this.handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();

            Bundle bundle = new Bundle();
            bundle.putString("error", "连接服务器异常！" + e.getMessage());
            message.setData(bundle);
            this.handler.sendMessage(message);
        }
    }
}
