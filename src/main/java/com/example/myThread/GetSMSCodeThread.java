/*
 * Requests an SMS verification code and reports the result to a Handler. run() passes the address,
 * credentials and SMS type to ProxyService.GetSMSCode, parses the reply into a StringResult and
 * compares its result with StringResult.OK. On success the message gets okCode and three entries:
 * a fixed success text, the SMS key from getData and the expiry from getRemark. Every other
 * outcome sends errCode with only a "result" text.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

public class GetSMSCodeThread implements Runnable {
     private String address ="";
    private String loginId;
    private String passWord;
    private int type;
    /**
     * These key names are shared with receivers of the reply Bundle; they are not final, so
     * reassigning one changes the keys for every later run.
     */
    public  static String RESULT = "result";
    public  static String SMSKEY = "smsKey";
    public static String  EXPIRE = "expire";

    private Handler handler;
    private int okCode;
    private int errCode;

    public GetSMSCodeThread(String pAddress, String pLoginId, String pPassWord, int sms_type,
                            Handler h, int iOk, int iErr){
        address = pAddress;
        loginId = pLoginId;
        passWord = pPassWord;
        type = sms_type;
        okCode = iOk;
        errCode = iErr;
        handler = h;
    }

    public void run() {
        Message m = handler.obtainMessage();
        m.what = errCode;
        try {
            ProxyService svr = new ProxyService();
            ServiceResult ret = svr.GetSMSCode(address,loginId,passWord,type);
            if(ret.getOk() == true)
            {
                StringResult ss = new StringResult(ret.getStream());
                ret.getStream().close();
                // A null result would throw inside equals and be reported by the catch as a
                // connection exception text.
                if(ss.getResult().equals(StringResult.OK) == false)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString(RESULT,ss.getResult());
                    m.setData(bundle);
                    handler.sendMessage(m);
                }else
                {
                    Bundle bundle = new Bundle();
                    bundle.putString(RESULT,"提交成功");
                    bundle.putString(SMSKEY,ss.getData());
                    // The expiry is kept as the raw String from getRemark.
                    bundle.putString(EXPIRE,ss.getRemark());

                    m.what = okCode;
                    m.setData(bundle);
                    handler.sendMessage(m);
                }
            }else
            {
                Bundle bundle = new Bundle();
                bundle.putString(RESULT,"连接服务器失败！错误码：" + ret.getCode());
                m.setData(bundle);
                handler.sendMessage(m);
            }


        } catch (Exception e) {
            e.printStackTrace();
            Bundle bundle = new Bundle();
            bundle.putString(RESULT,"连接服务器异常！" + e.getMessage());
            m.setData(bundle);
            handler.sendMessage(m);
        }
    }

}
