/*
 * Fetches the view definitions for a dynamic UI identified by id and posts them to a Handler. The
 * constructor percent-encodes a token containing a plus sign. run calls ProxyService.GetDynUI,
 * parses the stream into a UIViewResult and compares its result with PersonTaskResult.OK. Success
 * sends what = 1 with the data under UIVIEWLISTKEY. Failures send what = 0 with text under
 * "error".
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.PersonTaskResult;
import com.example.classes.UIViewResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetDynUIThread implements Runnable {
    private String address = "";
    private String token;
    private String id;
    private Handler handler;
    /**
     * Public key, so receivers read the view list with the same constant the sender used.
     */
    public static final String UIVIEWLISTKEY = "UIViewList";

    public GetDynUIThread(String address, String token, String id, Handler handler) {
        this.token = token;
        this.address = address;
        this.id = id;
        this.handler = handler;

        // 如果该值包含了+号，那么需要进行编码，把加号变为%2B
        if (token.indexOf("+") != -1) {
            this.token = URLEncoder.encode(this.token);
        }
    }

    @Override
    public void run() {
        Message message = this.handler.obtainMessage();
        // 0 marks any failure; success overwrites it with 1.
        message.what = 0;

        try {
            ProxyService proxyService = new ProxyService();
            ServiceResult result = proxyService.GetDynUI(this.address, this.token, this.id);

            if (result.getOk()) {
                UIViewResult uiViewResult = new UIViewResult(result.getStream());
                result.getStream().close();

                if (!uiViewResult.getResult().equals(PersonTaskResult.OK)) {
                    // 服务器处理失败
                    Bundle bundle = new Bundle();
                    bundle.putString("error", uiViewResult.getResult());
                    message.setData(bundle);
                    this.handler.sendMessage(message);
                } else {
                    // 处理成功
                    Bundle bundle = new Bundle();
                    // The view data goes into the bundle as a Serializable; the receiver casts it
                    // back.
                    bundle.putSerializable(GetDynUIThread.UIVIEWLISTKEY, uiViewResult.getData());
                    message.setData(bundle);
                    message.what = 1;
                    this.handler.sendMessage(message);
                }
            } else {
                // 网络异常
                Bundle bundle = new Bundle();
                // Only the proxy's code is reported on a failed request.
                bundle.putString("error", "连接服务器失败！" + result.getCode());
                message.setData(bundle);
                this.handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();

            Bundle bundle = new Bundle();
            bundle.putString("error", "出现异常！" + e.getMessage());
            message.setData(bundle);
            this.handler.sendMessage(message);
        }
    }
}
