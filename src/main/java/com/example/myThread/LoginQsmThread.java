/*
 * Logs a user in on a worker thread and reports the logged-in user or an error text to a Handler.
 * The caller chooses the message codes through okCode and errCode. run builds the credentials with
 * LoginPassWord.CreateLoginPassWordAes and sends them to ProxyService.LoginQsm along with the
 * verification code, SMS key and type. It then parses the reply stream into a LoginUserResult. On
 * success the user object is sent under "result" with what=okCode; otherwise a text goes under
 * "result" with what=errCode.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.LoginPassWord;
import com.example.classes.LoginUserResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

public class LoginQsmThread implements Runnable {
    public LoginQsmThread(String address, String username, String password, String yzm , String smsKey , int type,
                          Handler handler, int okCode , int errCode) {
        this.address = address;
        this.username = username;
        this.password = password;
        this.yzm = yzm;
        this.smsKey = smsKey;
        this.type = type;
        this.okCode = okCode;
        this.errCode = errCode;
        this.handler = handler;
    }

    private Handler handler;
    private int okCode;
    private int errCode;

    private String username;
    private String password;
    private String yzm;
    private String smsKey;
    private int type;
    private String address = "";


    @Override
    public void run() {
        Message msg = handler.obtainMessage();
        // Starting at errCode means every failure path sends the message without touching what.
        msg.what = errCode;
		try {
            // The server receives the loginId and passWord produced here, not the raw username and
            // password.
            LoginPassWord user = LoginPassWord.CreateLoginPassWordAes(username, password);
            ServiceResult r = new ProxyService().LoginQsm(address, user.loginId, user.passWord,yzm , smsKey ,  type);

            if(r.getOk() == true){
                LoginUserResult result = new LoginUserResult(r.getStream());
                r.getStream().close();

                if(result.getResult().equals(LoginUserResult.OK)){
                    Bundle b = new Bundle();

                    // The returned user object is given the raw username and password as entered,
                    // overwriting whatever the reply held in those fields.
                    result.getData().setLoginId(username);
                    result.getData().setPassWord(password);

                    b.putSerializable("result" , result.getData());
                    msg.setData(b);
                    msg.what = okCode;
                    handler.sendMessage(msg);
                }
                else {
                    //登录不成功
                    Bundle b = new Bundle();
                    b.putString("result", "提交失败：" + result.getResult());
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
            }
            else{
                Bundle b = new Bundle();
                // A failed connection reports both the service message and its code.
                b.putString("result", "错误消息：" + r.getMessage()+",错误码：" + r.getCode());
                msg.setData(b);
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            //连接服务器异常！
            Bundle b = new Bundle();
            // Exceptions from building credentials, the call, parsing or closing the stream all
            // end here with what=errCode.
            b.putString("result" , "连接服务器异常！" + e.getMessage());
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }
}
