/*
 * Looks up sample records by a code and posts them to a Handler, with what = 1 for success and 0
 * for any failure. run() sends the token and code to ProxyService.GetSampleFullInfo1, builds a
 * CollectionSampleListResult from the reply stream and checks its result against "OK". Success
 * stores the parsed data as a Serializable under "result". The server's text, a connection-failure
 * text with the code, or the exception message use that same key as a String.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.CollectionSampleListResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetSampleFullInfo1Thread implements Runnable {

    private String token;
    private String address = "";
    private String code;
    private Handler handler;

    public GetSampleFullInfo1Thread(String location, String pToken, String pCode, Handler oHandler){
        token = pToken;
        address = location;
        code = pCode;
        handler = oHandler;
        if(token.indexOf("+") != -1) token = URLEncoder.encode(token);
    }

    public void run() {
        Message m = handler.obtainMessage();
        m.what = 0;
        try {
            ProxyService svr = new ProxyService();
            // When getOk is false the stream is never read, and only ret.getCode() reaches the
            // reply.
            ServiceResult ret =  svr.GetSampleFullInfo1(address,token,code);
            if(ret.getOk()==true)
            {
                CollectionSampleListResult rs = new CollectionSampleListResult(ret.getStream());
                ret.getStream().close();
                // A null result would throw in equals and surface through the catch as an
                // exception message.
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
