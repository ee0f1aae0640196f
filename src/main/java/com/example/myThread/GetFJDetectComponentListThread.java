/*
 * Runnable that asks ProxyService for the detect components of one task type, filtered by a
 * keyword, and posts the outcome to a Handler. The response stream is parsed into an
 * FJDetectComponentListResult and then closed. Success sends okCode with the parsed data under
 * "result". A non-OK result code, a failed connection or any exception sends errCode with a text
 * under that same key.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.FJDetectComponentListResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

/**
 * 获取检测构件列表线程
 */
public class GetFJDetectComponentListThread implements Runnable {
    private String address = "";
    private String token;
    private String taskTypeGuid;
    private String keyWord;

    private Handler handler;
    private int okCode;
    /**
     * Caller-chosen Message.what values; the receiving Handler tells success from failure only by
     * these two codes.
     */
    private int errCode;

    public GetFJDetectComponentListThread(String address, String token, String taskTypeGuid, String keyWord,
                                          Handler handler, int okCode, int errCode) {
        this.token = token;
        this.address = address;
        this.taskTypeGuid = taskTypeGuid;
        this.keyWord = keyWord;
        this.handler = handler;
        this.okCode = okCode;
        this.errCode = errCode;

        // The token is URL-encoded only when it holds a '+', which is turned into %2B; a null
        // token fails here with NullPointerException.
        if (token.indexOf("+") != -1)
            this.token = URLEncoder.encode(this.token);
    }

    public void run() {
        Message msg = handler.obtainMessage();
        // Defaulting to errCode means every branch that does not reach the OK case is reported as
        // a failure.
        msg.what = errCode;
        try {
            ProxyService service = new ProxyService();
            ServiceResult svr_result = service.GetDetectComponentList(address, token, taskTypeGuid, keyWord);

            if (svr_result.getOk()) {
                FJDetectComponentListResult sr = new FJDetectComponentListResult(svr_result.getStream());
                // Parsing happens inside the result's constructor, which is why the stream can be
                // closed straight after.
                svr_result.getStream().close();//关闭输入流
                if (!sr.getResult().equals(ProxyService.OK)) {
                    Bundle data = new Bundle();
                    data.putString("result", sr.getResult());
                    msg.setData(data);
                    handler.sendMessage(msg);
                } else {
                    Bundle data = new Bundle();
                    // The data must be Serializable to go into the Bundle; the receiver reads it
                    // back under the "result" key.
                    data.putSerializable("result", sr.getData());
                    msg.setData(data);
                    msg.what = okCode;
                    handler.sendMessage(msg);
                }
            } else {
                Bundle data = new Bundle();
                data.putString("result", "连接服务器失败！" + svr_result.getCode());
                msg.setData(data);
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Bundle data = new Bundle();
            // getMessage may be null, in which case the text ends with "null".
            data.putString("result", "出现异常！" + e.getMessage());
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }
}
