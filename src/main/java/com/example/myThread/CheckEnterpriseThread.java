/*
 * Asks ProxyService to check the enterprise for a sample's project tender on a worker thread,
 * sending the tender guid and a fixed "1", and posts one Message to the Handler. Every outcome
 * uses what 3, so receivers must tell them apart by the int under "error": -1 for a non-OK reply,
 * failed connection or exception, or the server's ErrorCode on OK. An OK reply also carries the
 * server's Data under "result" and the sample itself under "superviseCode".
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.ProjectSample;
import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class CheckEnterpriseThread implements Runnable {
    private String address="";
    private String token;
    private ProjectSample sample;

    private Handler handler;

    public CheckEnterpriseThread(String webAddress, String token, ProjectSample sample, Handler handler) {
        this.token = token;
        this.address = webAddress;
        this.handler = handler;
        this.sample = sample;
        // Only a token containing '+' is URL-encoded, sending the plus sign as %2B.
        if (token.indexOf("+") !=-1)
        {
            this.token = URLEncoder.encode(this.token);
        }
    }

    @Override
    public void run() {

        Message msg = handler.obtainMessage();

        // what never changes from 3; the Bundle alone distinguishes the outcomes.
        msg.what = 3;
        try {
            ServiceResult result = new ProxyService().CheckEnterprise(address,token,sample.getProjectTenderGuid(),"1");
            if (result.getOk()) {
                StringResult data = new StringResult(result.getStream());
                // Closed after StringResult has consumed the stream.
                result.getStream().close();
                // Compared with the literal "OK"; any other Result is returned as text with error
                // -1.
                if (!data.getResult().equals("OK")) {
                    Bundle b = new Bundle();
                    b.putString("result", data.getResult());
                    b.putInt("error", -1);
                    msg.setData(b);
                    handler.sendMessage(msg);
                } else {
                    Bundle b = new Bundle();
                    b.putString("result", data.getData());
                    // The server's own error code is passed on, which may be any value including
                    // 0.
                    b.putInt("error", data.getErrorCode());
                    // The original sample object goes back so the receiver knows which sample was
                    // checked.
                    b.putParcelable("superviseCode", sample);
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
            } else {
                Bundle b = new Bundle();
                b.putString("result", "连接服务器失败！" + result.getCode());
                b.putInt("error", -1);
                msg.setData(b);
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Bundle b = new Bundle();
            b.putString("result", "出现异常！" + e.getMessage());
            b.putInt("error", -1);
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }

}
