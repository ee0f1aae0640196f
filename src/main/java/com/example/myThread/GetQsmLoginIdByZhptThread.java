/*
 * Exchanges a login ID and password for a user record through ProxyService.GetQsmLoginIdByZhpt and
 * posts the outcome to a Handler. The credentials pass through LoginPassWord.CreateLoginPassWord
 * first, and the pair it returns is what goes to the server. The reply is parsed into a
 * LoginUserResult, whose error code picks okCode or errCode. Every message carries a "result" text
 * prefixed with "温馨提示：", and only a success also carries the user data.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.LoginPassWord;
import com.example.classes.LoginUserResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

public class GetQsmLoginIdByZhptThread implements Runnable {
    private String address ="";
    private String loginId = "";
    private String passWord = "";


    private Handler handler;
    private int okCode;
    private int errCode;

    public GetQsmLoginIdByZhptThread(String pAddress, String pLoginId, String pPassWord,
                                     Handler h, int iOk, int iErr){
        address = pAddress;
        loginId = pLoginId;
        passWord = pPassWord;
        okCode = iOk;
        errCode = iErr;
        handler = h;
    }

    public void run() {
        Message m = handler.obtainMessage();
        m.what = errCode;
        try {
            LoginPassWord p = LoginPassWord.CreateLoginPassWord(loginId,passWord);
            ProxyService svr = new ProxyService();
            ServiceResult ret = svr.GetQsmLoginIdByZhpt(address,p.loginId,p.passWord);
            //判断返回值
            if(ret.getOk() ==true)
            {
                LoginUserResult  userRet =  new LoginUserResult(ret.getStream());
                ret.getStream().close();
                // Only an error code of exactly 0 counts as success; any other value forwards the
                // server's text with errCode.
                if(userRet.getErrorCode() == 0)
                {
                    Bundle data = new Bundle();
                    data.putString("result","温馨提示："+userRet.getResult());
                    // The user data is stored as a Serializable under "data", so receivers read it
                    // with getSerializable.
                    data.putSerializable("data",userRet.getData());
                    m.setData(data);
                    m.what = okCode;
                    handler.sendMessage(m);
                }else
                {
                    Bundle data = new Bundle();
                    data.putString("result","温馨提示："+userRet.getResult());
                    m.setData(data);
                    handler.sendMessage(m);
                }
            }
            else
            {
                Bundle data = new Bundle();
                // No body was parsed on this path, so the text comes from the ServiceResult's own
                // message and code.
                data.putString("result","温馨提示："+ret.getMessage() +",错误码：" + ret.getCode());
                m.setData(data);
                handler.sendMessage(m);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Bundle data = new Bundle();
            data.putString("result","温馨提示：连接服务器异常！"+e.getMessage());
            m.setData(data);
            handler.sendMessage(m);
        }
    }

}
