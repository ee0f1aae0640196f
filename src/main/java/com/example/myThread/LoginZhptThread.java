/*
 * Logs a user in against a second login service on a worker thread and reports to a Handler with
 * caller-chosen codes. Credentials come from LoginPassWord.CreateLoginPassWord and go to
 * ProxyService.LoginZhpt together with the code, type and version. The reply stream is parsed into
 * a LoginUserResult. Success sends the user object under "result" with what=okCode. Failures and
 * exceptions send a text under "result" with what=errCode.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.LoginPassWord;
import com.example.classes.LoginUserResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

public class LoginZhptThread implements Runnable {

    /**
     * Short form: projectLocation is used as the username, with an empty password and code, type
     * -1 and ver 0.
     */
    public LoginZhptThread(String address, String projectLocation, Handler handler, int okCode, int errCode) {
        this.address = address;
        // Later steps treat this value as the username, so it is also what setBindLoginId receives
        // on success.
        this.username = projectLocation;
        this.password = "";
        this.yzm = "";
        this.type = -1;
        this.ver = 0;
        this.okCode = okCode;
        this.errCode = errCode;
        this.handler = handler;
    }

    public LoginZhptThread(String address, String username, String password, String yzm , int type,int ver,
                          Handler handler, int okCode , int errCode) {
        this.address = address;
        this.username = username;
        this.password = password;
        this.yzm = yzm;
        this.type = type;
        this.ver = ver;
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
    private int type;
	private int ver;
    private String address = "";


    @Override
    public void run() {
        Message msg = handler.obtainMessage();
        // what defaults to errCode so that only the success branch has to change it.
        msg.what = errCode;
		try {
            // Unlike LoginQsmThread, which uses CreateLoginPassWordAes, this uses the
            // CreateLoginPassWord factory.
            LoginPassWord user = LoginPassWord.CreateLoginPassWord(username, password);
            ServiceResult r = new ProxyService().LoginZhpt(address, user.loginId, user.passWord,yzm ,  type ,ver);

            if(r.getOk() == true){
                LoginUserResult result = new LoginUserResult(r.getStream());
                r.getStream().close();

                if(result.getResult().equals(LoginUserResult.OK)){
                    Bundle b = new Bundle();

                    // Here the raw username is stored through setBindLoginId, and the raw password
                    // through setPassWord, before the object is sent.
                    result.getData().setBindLoginId(username);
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
                // The text combines the service message and its code for a failed connection.
                b.putString("result", "错误消息：" + r.getMessage()+",错误码：" + r.getCode());
                msg.setData(b);
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            //连接服务器异常！
            Bundle b = new Bundle();
            b.putString("result" , "连接服务器异常！" + e.getMessage());
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }
}
