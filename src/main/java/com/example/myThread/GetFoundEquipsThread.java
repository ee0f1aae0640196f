/*
 * Fetches the equipment list for one task through ProxyService and posts the outcome to a Handler
 * with fixed codes. The reply is parsed into a FoundEquipResult and the stream is closed. On a
 * result equal to FoundEquipResult.OK, the Message has what 3, the list under FOUNDEQUIPLIST and
 * the task guid under FOUNDTASKGUID. Every failure has what 0 and a text under "result".
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.FoundEquipResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

/**
 * 获取任务设备列表
 */
public class GetFoundEquipsThread implements Runnable {
    /**
     * Public Bundle keys, so a receiving Handler can read the success data with the same
     * constants.
     */
    public static final String FOUNDTASKGUID = "FoundTaskGuid";
    public static final String FOUNDEQUIPLIST = "FoundEquipList";

    private String address = "";
    private String token;
    private String taskGuid;

    private Handler handler;

    public GetFoundEquipsThread(String address, String token, String taskGuid, Handler handler) {
        this.token = token;
        this.address = address;
        this.taskGuid = taskGuid;
        this.handler = handler;

        // The token is URL-encoded only when it contains '+', turning it into %2B.
        if (token.indexOf("+") != -1)
            this.token = URLEncoder.encode(this.token);
    }

    public void run() {
        Message msg = handler.obtainMessage();
        // Zero marks failure; unlike the other callers, the codes are fixed here rather than
        // passed in.
        msg.what = 0;
        try {
            ProxyService service = new ProxyService();
            ServiceResult svr_result = service.GetFoundEquips(address, token, taskGuid);

            if (svr_result.getOk()) {
                FoundEquipResult sr = new FoundEquipResult(svr_result.getStream());
                // The parser has already read the stream in its constructor, so it is closed at
                // once.
                svr_result.getStream().close();//关闭输入流
                if (!sr.getResult().equals(FoundEquipResult.OK)) {
                    Bundle data = new Bundle();
                    data.putString("result", sr.getResult());
                    msg.setData(data);
                    handler.sendMessage(msg);
                } else {
                    Bundle data = new Bundle();
                    data.putSerializable(FOUNDEQUIPLIST, sr.getData());
                    // The requested task guid is echoed back, so the receiver gets the list paired
                    // with the task it was fetched for.
                    data.putString(FOUNDTASKGUID, taskGuid);
                    msg.setData(data);
                    // Three is the fixed success code the Handler must check for.
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            } else {
                Bundle data = new Bundle();
                // The service status code is appended to the connection-failure text.
                data.putString("result", "连接服务器失败！" + svr_result.getCode());
                msg.setData(data);
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Bundle data = new Bundle();
            data.putString("result", "出现异常！" + e.getMessage());
            // A null exception message is appended as "null".
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

}
