/*
 * Fetches the bound user information list for a login id and nickname from the server and reports
 * the outcome to a Handler as one Message. The constructor stores the request parameters and
 * percent-encodes the token when it contains a plus sign. run then calls ProxyService
 * synchronously, parses the returned stream into a LoginUserResult, and chooses okCode or errCode.
 * The Bundle key is "result" on every path: it holds the parsed data on success and a text message
 * on each failure path.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.LoginUserResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

/**
 * 用户信息获取类
 */
public class GetBindUserInfoListThread implements Runnable {
    private String address = "";
    private String token = "";
    private String loginId = "";
    private String nickName = "";
    private int type = 0;
    private int okCode;
    private int errCode;
    private Handler handler;

    /**
     * Only token is transformed; address, loginId, nickName and type go to the proxy unchanged.
     * token must be non-null, because indexOf is called on the parameter before anything else.
     */
    public GetBindUserInfoListThread(String address, String token, String loginId, String nickName, int type, Handler handler, int okCode,int errCode) {
        this.address = address;
        this.token = token;
        this.loginId = loginId;
        this.nickName = nickName;
        this.type = type;
        this.okCode = okCode;
        this.errCode = errCode;
        this.handler = handler;

        // 如果该值包含了+号，那么需要进行编码，把加号变为%2B
        if (token.indexOf("+") != -1) {
            // URLEncoder.encode applies form encoding to the whole token, so "ab+c" becomes
            // "ab%2Bc"; any other reserved characters in the token are escaped too.
            this.token = URLEncoder.encode(this.token);
        }
    }

    @Override
    public void run() {
        Message message = this.handler.obtainMessage();
        // Preset to the error code so that every branch except the successful one can send the
        // message without touching what.
        message.what = errCode;

        try {
            ProxyService proxyService = new ProxyService();
            ServiceResult result = proxyService.GetBindUserInfoList(address, token, loginId, nickName, type);
            if (result.getOk()) {
                LoginUserResult loginUserResult = new LoginUserResult(result.getStream());
                // The stream is closed once LoginUserResult has consumed it, before the result
                // code is inspected.
                result.getStream().close();

                if (loginUserResult.getResult().equals(LoginUserResult.OK)) {
                    // 处理成功
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("result", loginUserResult.getData());
                    message.setData(bundle);
                    message.what = this.okCode;
                    this.handler.sendMessage(message);
                } else {
                    // 服务器处理失败
                    Bundle bundle = new Bundle();
                    bundle.putString("result", "提交失败：" + loginUserResult.getResult());
                    message.setData(bundle);
                    this.handler.sendMessage(message);
                }
            } else {
                // 网络异常
                Bundle bundle = new Bundle();
                // The proxy reported a failed request, so both its message and its code are put
                // into the text.
                bundle.putString("result", "错误消息：" + result.getMessage() + ",错误码：" + result.getCode());
                message.setData(bundle);
                this.handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();

            Bundle bundle = new Bundle();
            bundle.putString("result", "连接服务器异常！" + e.getMessage());
            message.setData(bundle);
            this.handler.sendMessage(message);
        }
    }
}
