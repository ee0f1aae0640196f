/*
 * Fetches the detection record for one equipment guid and component guid, with a count, through
 * ProxyService and reports back to a Handler. run parses the reply into an FJEquipDetectResult,
 * closes the stream, and then branches on the parsed result code. ProxyService.OK gives okCode
 * with the data under "result". Anything else gives errCode with a message string under that key.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.FJEquipDetectResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

/**
 * 获取设备检测信息
 */
public class GetFJEquipDetectThread implements Runnable {
    private String address = "";
    private String token;
    private String guid;
    private String componentGuid;
    /**
     * The count is forwarded unchanged to GetEquipDetect; it is not checked here.
     */
    private int num;

    private Handler handler;
    private int okCode;
    private int errCode;

    public GetFJEquipDetectThread(String address, String token, String guid, String componentGuid, int num,
                                  Handler handler, int okCode, int errCode) {
        this.token = token;
        this.address = address;
        this.guid = guid;
        this.componentGuid = componentGuid;
        this.num = num;
        this.handler = handler;
        this.okCode = okCode;
        this.errCode = errCode;

        // A '+' in the token triggers URL encoding, so it is sent as %2B; a null token throws
        // here.
        if (token.indexOf("+") != -1)
            this.token = URLEncoder.encode(this.token);
    }

    public void run() {
        Message msg = handler.obtainMessage();
        // Set the failure code first so that every non-OK path needs no extra assignment.
        msg.what = errCode;
        try {
            ProxyService service = new ProxyService();
            ServiceResult svr_result = service.GetEquipDetect(address, token, guid, componentGuid, num);

            if (svr_result.getOk()) {
                FJEquipDetectResult sr = new FJEquipDetectResult(svr_result.getStream());
                // Reading finished inside the FJEquipDetectResult constructor, so the stream can
                // be closed here.
                svr_result.getStream().close();//关闭输入流
                if (!sr.getResult().equals(ProxyService.OK)) {
                    Bundle data = new Bundle();
                    data.putString("result", sr.getResult());
                    msg.setData(data);
                    handler.sendMessage(msg);
                } else {
                    Bundle data = new Bundle();
                    data.putSerializable("result", sr.getData());
                    msg.setData(data);
                    // The code is switched to success only after the Bundle has been filled.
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
            // A null exception message becomes the text "null".
            data.putString("result", "出现异常！" + e.getMessage());
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

}
