/*
 * Downloads the device list and posts it to a Handler. The constructor percent-encodes a token
 * containing a plus sign. run calls ProxyService.GetDevices with the fixed filter "3,6".
 * MyFunction.getDevices returns an array whose first slot is a Boolean success flag and whose
 * second holds either an error object or the device list. Success sends what = 1 with the list
 * wrapped under "datalist". Failures send what = 0 with text under "error".
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.MyFunction;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class GetDevicesThread implements Runnable {
    private String address = "";
    private String token;
    private Handler handler;

    public GetDevicesThread(String address, String token, Handler handler) {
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

        try {
            ProxyService proxyService = new ProxyService();
            // The filter passed to the proxy is the constant "3,6"; callers cannot choose it.
            ServiceResult result = proxyService.GetDevices(this.address, this.token, "3,6");

            if (result.getOk()) {
                Object[] list = MyFunction.getDevices(result.getStream());
                result.getStream().close();

                // list[0] is cast and unboxed; a null or non-Boolean value throws and is reported
                // through the catch block.
                if (!(Boolean) list[0]) {
                    // 服务器处理失败
                    Bundle bundle = new Bundle();
                    // On this path list[1] carries the failure description, sent as its toString
                    // text.
                    bundle.putString("error", list[1].toString());
                    message.what = 0;
                    message.setData(bundle);
                    this.handler.sendMessage(message);
                } else {
                    // 处理成功
                    List devices = new ArrayList<>();
                    // The cast replaces the list created on the line above; list[1] must be a List
                    // on this path.
                    devices = (List) list[1];

                    ArrayList datalist = new ArrayList<>();
                    // Wrapped as the sole element, so the receiver takes index 0 of "datalist".
                    datalist.add(devices);

                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("datalist", datalist);
                    message.setData(bundle);
                    message.what = 1;
                    this.handler.sendMessage(message);
                }
            } else {
                // 网络异常
                Bundle bundle = new Bundle();
                bundle.putString("error", "连接服务器失败！" + result.getCode());
                message.what = 0;
                message.setData(bundle);
                this.handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();

            Bundle bundle = new Bundle();
            bundle.putString("error", "出现异常！" + e.getMessage());
            message.what = 0;
            message.setData(bundle);
            this.handler.sendMessage(message);
        }
    }
}
