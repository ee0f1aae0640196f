/*
 * Requests an empty sample form for a project and sample type and posts it to a Handler. The
 * constructor percent-encodes a token containing a plus sign. run passes the three int load flags
 * unchanged to ProxyService.GetEmptySampleInfo and builds a FormInfo from the stream. Unlike the
 * other classes here, it detects a server failure through FormInfo.isHasError and getErrorMsg
 * instead of a result code. The key is "result" on every path: the whole FormInfo with okCode, or
 * a text with errCode.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.FormInfo;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetEmptySampleInfoThread implements Runnable {
    private String address = "";
    private String token;
    private String projectGuid;
    private String sampleType;
    /**
     * Load options are forwarded as given; no range check happens here.
     */
    private int loadXY;
    private int loadMap;
    private int loadBuild;
    private Handler handler;
    private int okCode;
    private int errCode;

    public GetEmptySampleInfoThread(String address, String token, String projectGuid, String sampleType, int loadXY, int loadMap, int loadBuild, Handler handler, int okCode, int errCode) {
        this.token = token;
        this.address = address;
        this.projectGuid = projectGuid;
        this.sampleType = sampleType;
        this.loadXY = loadXY;
        this.loadMap = loadMap;
        this.loadBuild = loadBuild;
        this.handler = handler;
        this.okCode = okCode;
        this.errCode = errCode;

        // 如果该值包含了+号，那么需要进行编码，把加号变为%2B
        if (token.indexOf("+") != -1) {
            this.token = URLEncoder.encode(this.token);
        }
    }

    @Override
    public void run() {
        Message message = this.handler.obtainMessage();
        // Stays errCode unless the form parses without an error flag.
        message.what = this.errCode;

        try {
            ProxyService proxyService = new ProxyService();
            ServiceResult result = proxyService.GetEmptySampleInfo(this.address, this.token, this.projectGuid, this.sampleType, this.loadXY, this.loadMap, this.loadBuild);

            if (result.getOk()) {
                FormInfo formInfo = new FormInfo(result.getStream());
                result.getStream().close();

                if (formInfo.isHasError()) {
                    // 服务器处理失败
                    Bundle bundle = new Bundle();
                    // The server-side message comes from FormInfo itself, with no prefix added.
                    bundle.putString("result", formInfo.getErrorMsg());
                    message.setData(bundle);
                    this.handler.sendMessage(message);
                } else {
                    // 处理成功
                    Bundle bundle = new Bundle();
                    // The whole FormInfo goes into the bundle, so the receiver casts the
                    // Serializable back to FormInfo.
                    bundle.putSerializable("result", formInfo);
                    message.what = this.okCode;
                    message.setData(bundle);
                    this.handler.sendMessage(message);
                }
            } else {
                // 网络异常
                Bundle bundle = new Bundle();
                // Only the proxy's code is reported, not its message.
                bundle.putString("result", "连接服务器失败！" + result.getCode());
                message.setData(bundle);
                this.handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();

            Bundle bundle = new Bundle();
            bundle.putString("result", "出现异常！" + e.getMessage());
            message.setData(bundle);
            this.handler.sendMessage(message);
        }
    }
}
