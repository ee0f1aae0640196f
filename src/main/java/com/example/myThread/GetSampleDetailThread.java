/*
 * Loads the detail of one sample, chosen by GUID and code type, and delivers it to a Handler with
 * fixed reply codes: 1 on success, 0 otherwise. run() calls ProxyService.GetSampleDetail and
 * parses the reply into a CollectionSampleResult. When its result equals "OK", the data is stored
 * as a Serializable under "result"; on failure the same key holds a String. Receivers must check
 * what before reading "result", since its type differs by outcome.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.CollectionSampleResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetSampleDetailThread implements Runnable {

    private String token;
    private String address = "";
    private String sampleGuid;
    private String codeType;
    private Handler handler;


    public GetSampleDetailThread(String location, String pToken, String pSampleGuid, String pCodeType, Handler oHandler){
        token = pToken;
        address = location;
        sampleGuid = pSampleGuid;
        codeType = pCodeType;
        handler = oHandler;
        // Encoding applies only when the token contains "+".
        if(token.indexOf("+") != -1) token = URLEncoder.encode(token);
    }

    public void run() {
        Message m = handler.obtainMessage();
        // 0 and 1 are hard-coded here; this class takes no reply codes from its caller.
        m.what = 0;
        try {
            ProxyService svr = new ProxyService();
            ServiceResult ret =  svr.GetSampleDetail(address,token,sampleGuid,codeType);
            if(ret.getOk()==true)
            {
                CollectionSampleResult rs = new CollectionSampleResult(ret.getStream());
                // The stream is closed only after CollectionSampleResult has been built from it.
                ret.getStream().close();
                if(rs.getResult().equals("OK")==false)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", rs.getResult());
                    m.setData(bundle);
                    handler.sendMessage(m);
                }
                else
                {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("result", rs.getData());
                    m.setData(bundle);
                    m.what = 1;
                    handler.sendMessage(m);
                }
            }else
            {
                Bundle bundle = new Bundle();
                bundle.putString("result", "连接服务器失败！" + ret.getCode());
                m.setData(bundle);
                handler.sendMessage(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Bundle bundle = new Bundle();
            bundle.putString("result", "出现异常！" + e.getMessage());
            m.setData(bundle);
            handler.sendMessage(m);
        }
    }
}
