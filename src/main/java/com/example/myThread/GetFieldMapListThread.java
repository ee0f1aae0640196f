/*
 * Fetches the field mapping list for one sample type through ProxyService and posts the outcome to
 * a Handler. The reply is parsed into a FieldMapResult and the stream is closed. Unlike the result
 * key in the other callers, failures here put their text under "error", and success puts the data
 * under the FIELDMAPLIST key with okCode. Receivers must read those keys, not "result".
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.FieldMapResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

//获取字段映射列表线程
public class GetFieldMapListThread implements Runnable {
    /**
     * The Bundle key for the mapping list on success; the field is static but not final, so any
     * assignment to it changes the key for both sender and receiver.
     */
    public static String FIELDMAPLIST = "FieldMapList";

    private String address = "";
    private String token;
    private String sampleType = "";

    private Handler handler;
    private int okCode;
    private int errCode;

    public GetFieldMapListThread(String address, String token, String sampleType,
                                 Handler handler, int okCode, int errCode) {
        this.token = token;
        this.address = address;
        this.sampleType = sampleType;
        this.okCode = okCode;
        this.errCode = errCode;
        this.handler = handler;

        // A token with '+' is URL-encoded, so the plus goes out as %2B.
        if (token.indexOf("+") != -1)
            this.token = URLEncoder.encode(this.token);
    }

    public void run() {
        Message msg = handler.obtainMessage();
        // Defaults to errCode; only the OK case sets okCode.
        msg.what = errCode;
        try {
            ProxyService service = new ProxyService();
            ServiceResult svr_result = service.GetFieldMapList(address, token, sampleType);

            if (svr_result.getOk()) {
                FieldMapResult sr = new FieldMapResult(svr_result.getStream());
                svr_result.getStream().close();//关闭输入流
                if (!sr.getResult().equals(ProxyService.OK)) {
                    Bundle data = new Bundle();
                    // The failure text goes under "error", and the receiver must look under that
                    // key.
                    data.putString("error", sr.getResult());
                    msg.setData(data);
                    handler.sendMessage(msg);
                } else {
                    Bundle data = new Bundle();
                    data.putSerializable(FIELDMAPLIST, sr.getData());
                    msg.setData(data);
                    msg.what = okCode;
                    handler.sendMessage(msg);
                }
            } else {
                Bundle data = new Bundle();
                // Connection failures also use "error", with the service status code appended.
                data.putString("error", "连接服务器失败！" + svr_result.getCode());
                msg.setData(data);
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Bundle data = new Bundle();
            // A null exception message is written as "null".
            data.putString("error", "出现异常！" + e.getMessage());
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

}
