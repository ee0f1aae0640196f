/*
 * Asks the service for the state tied to one sample GUID and reports back through the supplied
 * Handler. The constructor stores the endpoint, token, GUID, the two reply codes and an optional
 * Bundle. run() calls ProxyService.GetProjectState, parses the reply into a StringResult and
 * writes a "result" string into that Bundle. A single message is sent after the try/catch, and its
 * what is switched to ok only when the result is "OK".
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetProjectStateThread implements Runnable {
    private String token;
    private String address = "";
    private String sampleGuid;
    /**
     * The caller's Bundle is reused for the reply, so any keys it already holds travel back with
     * the message alongside "result".
     */
    private Bundle bundle;
    private Handler handler;
    private int ok;
    private int errCode;

    public GetProjectStateThread(String location, String pToken, String pSampleGuid, Bundle extra, Handler oHandler, int iok, int iErr){
        token = pToken;
        address = location;
        sampleGuid = pSampleGuid;
        handler = oHandler;
        ok  = iok;
        errCode = iErr;
        bundle = extra;
        // Only a token containing "+" is URL-encoded, and a null token throws a
        // NullPointerException here.
        if(token.indexOf("+") != -1) token = URLEncoder.encode(token);
        if(bundle == null)  bundle = new Bundle();
    }

    public void run() {
        Message m = handler.obtainMessage();
        m.what = errCode;
        try {
            ProxyService sd = new ProxyService();
            ServiceResult ret = sd.GetProjectState(address,token,sampleGuid);

             if(ret.getOk() ==true)
            {
                StringResult ss = new StringResult(ret.getStream());
                ret.getStream().close();
                if(ss.getResult().equals("OK")==false)
                {
                    bundle.putString("result",ss.getResult());
                    m.setData(bundle);
                }
                else
                {
                    bundle.putString("result",ss.getData());
                    m.what = ok;

                    m.setData(bundle);
                }
            }else {
                 bundle.putString("result","连接服务器失败！"+ret.getCode());
                 m.setData(bundle);
            }

        }catch (Exception e) {
            e.printStackTrace();
            bundle.putString("result","出现异常！" + e.getMessage());
            m.setData(bundle);
        }
        handler.sendMessage(m);
    }
}
