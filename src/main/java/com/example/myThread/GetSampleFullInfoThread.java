/*
 * Retrieves the full information for a sample given its supervise code and reports it through a
 * Handler. run() calls ProxyService.GetSampleFullInfo, reads the reply into a
 * CollectionSampleResult and branches on whether its result equals "OK". Success sends what = 1
 * with the data stored as a Serializable under "result". The server's error text, a connection
 * failure with its code, and any exception all send what = 0 with a String under that key.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.CollectionSampleResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetSampleFullInfoThread implements Runnable {

    private String token;
    private String address = "";
    private String superviseCode;
    private Handler handler;

    public GetSampleFullInfoThread(String location, String pToken, String pSuperviseCode, Handler oHandler){
        token = pToken;
        address = location;
        superviseCode = pSuperviseCode;
        handler = oHandler;
        // Only a token with "+" gets URL-encoded, and a null token fails here with a
        // NullPointerException, before run() starts.
        if(token.indexOf("+") != -1) token = URLEncoder.encode(token);
    }

    public void run() {
        Message m = handler.obtainMessage();
        m.what = 0;
        try {
            ProxyService svr = new ProxyService();
            ServiceResult ret =  svr.GetSampleFullInfo(address,token,superviseCode);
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
                    // Only this branch stores a non-String value under "result", so receivers must
                    // check what before calling getSerializable.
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
