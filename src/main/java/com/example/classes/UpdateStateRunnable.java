/*
 * Sends one status update to the server and reports the outcome to a Handler, whether it is run on
 * a worker thread or execute is called directly. The constructor only stores its arguments.
 * execute calls ProxyService.UpdateSampleAuditStatus with the stored address, token, sample guid,
 * material type and completed value. It then reads the reply as text and posts that text together
 * with the completed value.
 */
package com.example.classes;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.entitybase.DataPacket;
import com.example.mytools.StringUtils;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class UpdateStateRunnable implements Runnable {
    public static final String COMPLETED = "completed";
    private String address;
    private String sampleGuid;
    private String materialType;
    private int completed;
    private String token;
    private Handler handler;

    // 构造函数
    public UpdateStateRunnable(String token, String address, String selectCaseGuid, String materialType, int completed, Handler handler) {
        sampleGuid = selectCaseGuid;
        this.address = address;
        this.token = token;
        this.materialType = materialType;
        this.completed = completed;
        this.handler = handler;
        if (token.indexOf("+") != -1)// token中如果有+，会被自动解析为空格，因为要两端进行Url转码
            this.token = URLEncoder.encode(this.token);
    }

    /**
     * Does nothing without a handler; otherwise posts a Message whose data holds the text under
     * "result" and the completed value under COMPLETED, with what telling the kind of outcome.
     */
    private void Notify(String res, int what) {
        if (this.handler != null) {
            Message message = this.handler.obtainMessage();
            message.what = what;
            Bundle data = new Bundle();
            data.putString("result", res);
            data.putInt(COMPLETED, completed);
            message.setData(data);
            this.handler.sendMessage(message);
        }
    }

    public String execute() {
        String result = "";
        try {
            ProxyService service = new ProxyService();
            ServiceResult sres = service.UpdateSampleAuditStatus(address, token, sampleGuid, materialType, completed);
            if (sres.getOk()) {
                result = DataPacket.ReadString(sres.getStream());
                sres.getStream().close();
                // A non-empty reply is posted with what 21 and an empty one with 20; connection
                // failures and exceptions also use 21, so a receiver tells them apart only by the
                // text.
                if (!StringUtils.isNullOrEmpty(result))
                    Notify(result, 21);
                else
                    Notify(result, 20);
            } else {
                result = "连接服务器失败！错误码：" + sres.getCode();
                Notify(result, 21);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "连接服务器异常！" + e.getMessage();
            Notify(result, 21);
        }
        return result;
    }

    @Override
    public void run() {
        this.execute();
    }
}
