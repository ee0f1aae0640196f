/*
 * Checks a scanned sample code against a comparison code on the server from a background thread,
 * and reports to a Handler with one Message. run calls ProxyService.CheckScanSampleInfo with the
 * code, compare code and code type, and reads the whole reply through this class's Deserialize
 * into a StringResult. On OK it sends what 1 with the scanned code and goBack true. Every other
 * outcome (a non-OK answer, a failed connection or an exception) sends what 0 with goBack false
 * and a text in "result".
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

public class CheckScanSampleInfoThread implements Runnable{
    private String token;
    private String address = "";
    private Handler handler;
    private String code;
    private String compareCode;
    private String codeType;

    public CheckScanSampleInfoThread(String address, String token,String code ,String compareCode,String codeType ,Handler handler)
    {
        this.token = token;
        this.address = address;
        this.handler = handler;
        this.code = code;
        this.compareCode = compareCode;
        this.codeType = codeType;
        // Escapes '+' in the base64 token as %2B so it survives as a query value.
        if(token.indexOf("+") != -1)//处理base64中+号
        {
            this.token = URLEncoder.encode(this.token);
        }
    }
    @Override
    public void run() {
        
        Message message = handler.obtainMessage();
        // Starts at 0, so only the OK branch needs to change what.
        message.what = 0;
        try {
            ProxyService proxyService = new ProxyService();
            ServiceResult serviceResult = proxyService.CheckScanSampleInfo(this.address, this.token, this.code, this.compareCode, this.codeType);
            if (serviceResult.getOk()) {
                // The stream is read fully into a string and parsed before it is closed on the
                // next line.
                StringResult result = Deserialize(serviceResult.getStream());
                serviceResult.getStream().close();

                if (result.getResult().equals(StringResult.OK)) {
                    message.what = 1;
                    Bundle data = new Bundle();
                    // Sends the caller's own code back instead of server data, so the receiver
                    // gets exactly the code it asked about.
                    data.putString("result", this.code);
                    data.putBoolean("goBack", true);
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
     * Reads the entire stream into one string with MyFunction.ReadString and passes it to
     * StringResult.Deserialize. XML parse or read errors propagate to run, whose catch turns them
     * into a what 0 message.
     */
    public StringResult Deserialize(InputStream inputStream) throws  XmlPullParserException, IOException {
        StringResult result = new StringResult();
        result.Deserialize(MyFunction.ReadString(inputStream));
        return result;
    }
}
