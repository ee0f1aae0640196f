/*
 * Gets the state of one sample by GUID and posts it to a Handler with caller-chosen codes. run()
 * calls ProxyService.GetSampleState and parses the reply into a SampleOneResult. When the result
 * is "OK", it sends ok with the data as a Serializable under "Sample". Every failure, whether a
 * non-OK result, a failed connection or an exception, sends error with a String under "error", so
 * receivers read a different key for each outcome.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.SampleOneResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetSampleStateThread  implements Runnable {
    private String token;
    private String address = "";
    private String guid = "";

    /**
     * The 0 initializers are always overwritten by the constructor.
     */
    private int ok = 0;
    private int error = 0;

    private Handler handler;

    public GetSampleStateThread(String location, String pToken, String sampleGuid,Handler h,int iok,int iError)
    {
        super();
        token = pToken;
        address = location;
        guid  = sampleGuid;
        handler = h;
        ok = iok;
        error = iError;
        if(token.indexOf("+") != -1) token = URLEncoder.encode(token);
    }

    @Override
    public void run() {
        Message m = handler.obtainMessage();
        // error is the default what; it becomes ok only after an "OK" result.
        m.what = error;


        try {
            ProxyService svr = new ProxyService();
            ServiceResult ret  = svr.GetSampleState(address,token,guid);
            if(ret.getOk() ==true)
            {
                SampleOneResult ss = new SampleOneResult(ret.getStream());
                ret.getStream().close();
                if(ss.getResult().equals("OK") ==false)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("error",ss.getResult());
                    m.setData(bundle);
                    handler.sendMessage(m);
                }
                else
                {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Sample",ss.getData());
                    m.setData(bundle);
                    m.what = ok;
                    handler.sendMessage(m);
                }
            }
            else
            {
                Bundle bundle = new Bundle();
                // The status code is appended to the connection-failure text with no separator.
                bundle.putString("error","连接服务器失败！"+ret.getCode());
                m.setData(bundle);
                handler.sendMessage(m);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            Bundle bundle = new Bundle();
            bundle.putString("error","出现异常！"+ e.getMessage());
            m.setData(bundle);
            handler.sendMessage(m);
        }

    }
}
