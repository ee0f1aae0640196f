/*
 * Fetches one page of entry acceptance records through ProxyService and reports the outcome to the
 * given Handler. The constructor stores the filters, the page number and two message codes. run
 * parses the response stream into an EntryMaterialPageResult and sends a Message. On success that
 * Message carries okCode and the parsed data under "result". Every failure path sends errCode with
 * a text under the same key.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.EntryMaterialPageResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetEntryAcceptanceListThread implements Runnable {
    private String address = "";
    private String projectGuid;
    private String token;
    private String sampleType;
    private String startDate;
    private String endDate;
    private String pch;
    private int pageNum;

    private Handler handler;
    private int okCode;
    private int errCode;

    public GetEntryAcceptanceListThread(String address, String token, String projectGuid, String sampleType,
                                        String startDate, String endDate, String pch, int pageNum,
                                        Handler handler, int okCode, int errCode) {
        this.token = token;
        this.address = address;
        this.projectGuid = projectGuid;
        this.sampleType = sampleType;
        this.startDate = startDate;
        this.endDate = endDate;
        this.pch = pch;
        this.pageNum = pageNum;
        this.handler = handler;
        this.okCode = okCode;
        this.errCode = errCode;

        // A token containing '+' is URL-encoded, so "ab+c" becomes "ab%2Bc"; other tokens are
        // stored unchanged. A null token throws NullPointerException here, before any thread runs.
        if (token.indexOf("+") != -1)
            this.token = URLEncoder.encode(this.token);
    }

    public void run() {
        Message msg = handler.obtainMessage();
        // The message starts as an error, so only the parsed-OK branch has to switch it to okCode.
        msg.what = errCode;
        try {
            ProxyService service = new ProxyService();
            ServiceResult svr_result = service.GetEntryAcceptanceList(address, token, projectGuid, sampleType,
                    startDate, endDate, pch, pageNum);

            if (svr_result.getOk()) {
                EntryMaterialPageResult sr = new EntryMaterialPageResult(svr_result.getStream());
                // The stream is closed right after the constructor call, so
                // EntryMaterialPageResult must read everything it needs while it is being
                // constructed.
                svr_result.getStream().close();//关闭输入流
                // The reply parsed, but its result code is not OK; that code itself is sent as the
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
                // The request itself failed, and the service's status code is appended to the
                // text.
                data.putString("result", "连接服务器失败！" + svr_result.getCode());
                msg.setData(data);
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Bundle data = new Bundle();
            // Exceptions from the call, the parsing or the close all end here; a null message is
            // concatenated as the text "null".
            data.putString("result", "出现异常！" + e.getMessage());
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }
}
