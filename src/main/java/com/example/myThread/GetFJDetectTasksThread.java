/*
 * Requests one page of the current person's detect tasks from ProxyService, filtered by completion
 * state and keyword, and posts the outcome to a Handler. The reply is parsed into an
 * FJPersonTaskResult and the stream is closed. Its result code is compared with
 * FoundTaskResult.OK. On success the Bundle carries the task data under "result" and the remark
 * string under "totalPages", with okCode. Failures carry errCode and a text under "result".
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.FJPersonTaskResult;
import com.example.classes.FoundTaskResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

/**
 * 获取检测任务分页视图
 */
public class GetFJDetectTasksThread implements Runnable {
    private String address = "";
    private String token;
    private String keyWord;
    /**
     * The value is passed as given to the service call; this class attaches no meaning to
     * particular values.
     */
    private int completed;
    private int pageIndex;
    private int pageSize;
    private Handler handler;
    private int okCode;
    private int errCode;


    public GetFJDetectTasksThread(String address, String token, int completed, String keyWord, int pageIndex,
                                  int pageSize, Handler handler, int okCode, int errCode) {
        this.token = token;
        this.address = address;
        this.completed = completed;
        this.keyWord = keyWord;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.handler = handler;
        this.okCode = okCode;
        this.errCode = errCode;

        // Only a token containing '+' is URL-encoded, so "x+y" is sent as "x%2By".
        if (token.indexOf("+") != -1)
            this.token = URLEncoder.encode(this.token);
    }

    public void run() {
        Message msg = handler.obtainMessage();
        // The message starts with errCode, and only the OK branch replaces it.
        msg.what = errCode;
        try {
            ProxyService service = new ProxyService();
            ServiceResult svr_result = service.GetFJDetectPersonTask(address, token, completed, keyWord, pageIndex, pageSize);

            if (svr_result.getOk()) {
                FJPersonTaskResult sr = new FJPersonTaskResult(svr_result.getStream());
                svr_result.getStream().close();//关闭输入流
                // The OK value is taken from FoundTaskResult here, not from ProxyService.
                if (!sr.getResult().equals(FoundTaskResult.OK)) {
                    Bundle data = new Bundle();
                    data.putString("result", sr.getResult());
                    msg.setData(data);
                    handler.sendMessage(msg);
                } else {
                    Bundle data = new Bundle();
                    data.putSerializable("result", sr.getData());
                    // The remark from the parsed reply is passed on as a string under
                    // "totalPages"; this class does not parse it as a number.
                    data.putString("totalPages", sr.getRemark());
                    msg.setData(data);
                    msg.what = okCode;
                    handler.sendMessage(msg);
                }
            } else {
                Bundle data = new Bundle();
                // The service's status code is appended to the connection-failure text.
                data.putString("result", "连接服务器失败！" + svr_result.getCode());
                msg.setData(data);
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Bundle data = new Bundle();
            // A null exception message prints as "null".
            data.putString("result", "出现异常！" + e.getMessage());
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }
}
