/*
 * Binds a supervise code to a sample through ProxyService on a worker thread and posts one Message
 * to the Handler: what 0 with no data on success, what 1 with the failure text under "error"
 * otherwise. The constructor URL-encodes the token when it contains '+', and encodes fringeCode,
 * data and codeType as GB2312; sampleGuid is sent as given.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.mytools.StringUtils;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BindSuperviseCodeThread implements Runnable {
    private String address;
    private String token;
    private String sampleGuid;
    private String fringeCode;
    private String codeType;
    private String data;
    private Handler handler;

    /**
     * The constructor takes fringeCode before sampleGuid, while the service call takes sampleGuid
     * first, so the order matters when editing either side.
     */
    public BindSuperviseCodeThread(String address, String token, String fringeCode, String sampleGuid,
                                   String codeType, String data, Handler handler
    ) {
        this.address = address;
        this.token = token;
        this.fringeCode = fringeCode;
        this.sampleGuid = sampleGuid;
        this.codeType = codeType;
        this.data = data;
        this.handler = handler;

        if (token.indexOf("+") != -1) {
            this.token = URLEncoder.encode(this.token);
        }
        // On UnsupportedEncodingException any field not yet encoded keeps its raw value.
        try {
            this.fringeCode = URLEncoder.encode(fringeCode, "gb2312");
            this.data = URLEncoder.encode(data, "gb2312");
            this.codeType = URLEncoder.encode(codeType, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {

        Message msg = handler.obtainMessage();
        msg.what = 0;
        try {
            ServiceResult result = new ProxyService().BindSuperviseCode(address, token, sampleGuid, fringeCode,
                    codeType, data);

            // Success needs both an ok reply and an empty service message; an ok reply carrying a
            // message is a failure.
            if (result.getOk() && StringUtils.isNullOrEmpty(result.getMessage())) {
                // The success message has what 0 and no Bundle.
                handler.sendMessage(msg);
            } else {
                Bundle b = new Bundle();
                // The "error" value is the service message, which may be null or empty when the
                // reply itself was not ok.
                b.putString("error", result.getMessage());
                msg.what = 1;
                msg.setData(b);
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Bundle b = new Bundle();
            b.putString("error", e.getMessage());
            msg.what = 1;
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }

}
