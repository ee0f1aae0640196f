/*
 * Deletes a witness sample, identified by a code and a code type, on the server and reports to a
 * Handler with what codes chosen by the caller. run starts the Message at errCode and parses the
 * reply as a StringResult. It switches to okCode only when the result equals StringResult.OK, and
 * then sends the code back under "result". Every path sets "goBack" to false, so the receiver must
 * use what, not goBack, to detect success.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.MyFunction;
import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParserException;

public class DeleteWitnessSampleThread implements Runnable{
    private String token;
    private String address = "";
    private Handler handler;
    private String code;
    private String codeType;
    /**
     * The what values for success and failure, supplied by the caller so one Handler can tell this
     * reply from others.
     */
    private int okCode;
    private int errCode;

    public DeleteWitnessSampleThread(String address, String token, String code,String codeType,Handler handler,int okCode,int errCode)
    {
        this.token = token;
        this.address = address;
        this.code = code;
        this.codeType = codeType;
        this.handler = handler;
        this.okCode = okCode;
        this.errCode = errCode;
        // A base64 token containing '+' is URL-encoded so the '+' is not read as a space.
        if(token.indexOf("+") != -1)//处理base64中+号
        {
            this.token = URLEncoder.encode(this.token);
        }
    }
    @Override
    public void run() {

        Message message = handler.obtainMessage();
        // Defaults to errCode, so only the OK branch has to change what.
        message.what = errCode;
        try {
            ProxyService proxyService = new ProxyService();
            ServiceResult serviceResult = proxyService.DeleteWitnessSample(this.address, this.token, this.code, this.codeType);
            if (serviceResult.getOk()) {
                // Parsed with the StringResult stream constructor, not with this class's
                // Deserialize, and closed right after.
                StringResult result = new StringResult(serviceResult.getStream());
                serviceResult.getStream().close();

                if (result.getResult().equals(StringResult.OK)) {
                    Bundle data = new Bundle();
                    // The caller's code is sent back so the receiver knows which sample was
                    // deleted.
                    data.putString("result", this.code);
                    data.putBoolean("goBack", false);
                    message.what = okCode;
                    message.setData(data);
                    handler.sendMessage(message);
                }
                else
                {
                    Bundle data = new Bundle();
                    data.putString("result", result.getResult());
                    data.putBoolean("goBack", false);
                    message.setData(data);
                    handler.sendMessage(message);
                }
            }else{

                Bundle data = new Bundle();
                data.putString("result", "连接服务器失败！错误码："+serviceResult.getCode());
                data.putBoolean("goBack", false);
                message.setData(data);
                handler.sendMessage(message);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Bundle data = new Bundle();
            data.putString("result", "连接服务器异常！" + ex.getMessage());
            data.putBoolean("goBack", false);
            message.setData(data);
            handler.sendMessage(message);
        }
        
    }


    /**
     * Reads the whole stream into a string with MyFunction.ReadString and parses it with
     * StringResult.Deserialize. XML or I/O errors propagate to the caller.
     */
    public StringResult Deserialize(InputStream inputStream) throws  XmlPullParserException, IOException {
        StringResult result = new StringResult();
        result.Deserialize(MyFunction.ReadString(inputStream));
        return result;
    }
}
