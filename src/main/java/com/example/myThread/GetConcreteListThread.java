/*
 * Loads one page of witness records matching a keyword and code type, then posts the outcome to a
 * Handler. The constructor stores the query and percent-encodes a token containing a plus sign.
 * run calls ProxyService.GetConcreteListEx, parses the stream into a WitnessPageResult and sends
 * one Message. The Bundle key is "result" on every path: page data with okCode on success, or an
 * error text with errCode. The receiver must therefore branch on what before reading the value.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.WitnessPageResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetConcreteListThread implements Runnable {
    private String address = "";
    private String token;
    private String keyWord;
    private String codeType;
    /**
     * Page index forwarded unchanged to the proxy; no range check is done here.
     */
    private int pageNum;
    private int okCode;
    private int errCode;
    private Handler handler;

    public GetConcreteListThread(String address, String token, String keyWord, String codeType, int pageNum, Handler handler, int okCode, int errCode) {
        this.token = token;
        this.address = address;
        this.keyWord = keyWord;
        this.codeType = codeType;
        this.pageNum = pageNum;
        this.okCode = okCode;
        this.errCode = errCode;
        this.handler = handler;

        // 如果该值包含了+号，那么需要进行编码，把加号变为%2B
        if (token.indexOf("+") != -1) {
            this.token = URLEncoder.encode(this.token);
        }
    }

    @Override
    public void run() {
        Message message = this.handler.obtainMessage();
        // Stays errCode unless the server's result equals WitnessPageResult.OK.
        message.what = this.errCode;

        try {
            ProxyService proxyService = new ProxyService();
            ServiceResult result = proxyService.GetConcreteListEx(this.address, this.token, this.keyWord, this.codeType, this.pageNum);

            if (result.getOk()) {
                WitnessPageResult witnessPageResult = new WitnessPageResult(result.getStream());
                result.getStream().close();

                if (!witnessPageResult.getResult().equals(WitnessPageResult.OK)) {
                    // 服务器处理失败
                    Bundle bundle = new Bundle();
                    bundle.putString("result", witnessPageResult.getResult());
                    message.setData(bundle);
                    this.handler.sendMessage(message);
                } else {
                    // 处理成功
                    Bundle bundle = new Bundle();
                    // Same key as the failure branches, but here the value is the Serializable
                    // page data rather than a String.
                    bundle.putSerializable("result", witnessPageResult.getData());
                    message.setData(bundle);
                    message.what = this.okCode;
                    this.handler.sendMessage(message);
                }
            } else {
                // 网络异常
                Bundle bundle = new Bundle();
                // Only the proxy's code goes into the text; its message is not included.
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
