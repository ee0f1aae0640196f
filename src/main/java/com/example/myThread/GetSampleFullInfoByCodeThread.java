/*
 * Fetches the full information of one sample by its supervise code and posts it to a Handler.
 * ProxyService.GetSampleFullInfoByCode returns a stream that becomes a CollectionSampleResult. If
 * its result is "OK", the message gets what = 1 and the data as a Serializable under "result";
 * otherwise what stays 0 and "result" holds a String. Connection failures report the service code,
 * and exceptions their message, under the same key.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.CollectionSampleResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetSampleFullInfoByCodeThread implements Runnable {

    private String token;
    private String address = "";
    private String code;
    private Handler handler;

    public GetSampleFullInfoByCodeThread(String location, String pToken, String superviseCode, Handler oHandler){
        token = pToken;
        address = location;
        // The constructor's superviseCode is kept as code and sent unchanged to the service.
        code = superviseCode;
        handler = oHandler;
        if(token.indexOf("+") != -1) token = URLEncoder.encode(token);
    }

    public void run() {
        Message m = handler.obtainMessage();
        // what starts at 0, the failure code, and only the "OK" branch raises it to 1.
        m.what = 0;
        try {
            ProxyService svr = new ProxyService();
            ServiceResult ret =  svr.GetSampleFullInfoByCode(address,token,code);
            if(ret.getOk()==true)
            {
                CollectionSampleResult rs = new CollectionSampleResult(ret.getStream());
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
                // The status code is appended directly to the failure text with no separator.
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
