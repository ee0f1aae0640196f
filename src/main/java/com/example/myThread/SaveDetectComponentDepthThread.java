/*
 * Sends detected component depth data to the server on a worker thread and reports to a Handler
 * with caller-chosen codes. The constructor URL-encodes the token when it contains '+' and encodes
 * the data with the gb2312 charset. run calls ProxyService.SaveDetectComponentDepth and parses the
 * reply stream into a StringResult. Every outcome puts a string under the RESULT key: the reply
 * data with what=okCode when the result equals ProxyService.OK, otherwise an error text with
 * what=errCode.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.StringResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SaveDetectComponentDepthThread implements Runnable {
    public SaveDetectComponentDepthThread(String address, String token , String guid ,
                                          String data,  Handler handler , int okCode , int errCode) {
        this.token = token;
        this.address = address;
        this.guid = guid;
        this.handler = handler;
        this.data = data;
        this.okCode = okCode;
        this.errCode = errCode;

        if(token.indexOf("+") != -1){
            this.token = URLEncoder.encode(this.token);
        }
        // Each non-ASCII character becomes its gb2312 bytes as %XX pairs, so a Chinese character
        // turns into two pairs. If the charset is unsupported, the exception is printed and data
        // stays unencoded.
        try {
            this.data = URLEncoder.encode(this.data, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private Handler handler;
    private String token;
    private String address = "";
    private String guid;
    private String data;
    private int okCode;
    private int errCode;

    /**
     * One key is used for success data and error text alike, so handlers tell them apart only by
     * what.
     */
    public static String RESULT = "result";

    @Override
    public void run() {
        Message msg = handler.obtainMessage();
        // Defaulting to errCode lets every failure branch send the message without setting what.
        msg.what = errCode;
        try {
            ServiceResult r = new ProxyService().SaveDetectComponentDepth( address, token ,  data);
            if(r.getOk()){
                StringResult result = new StringResult(r.getStream());
                r.getStream().close();
                if (result.getResult().equals(ProxyService.OK) != true) {
                    Bundle b = new Bundle();
                    b.putString(RESULT, result.getResult());
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
                else {
                    Bundle b = new Bundle();
                    // On success the reply's data string, not its result text, is sent under
                    // RESULT.
                    b.putString(RESULT,result.getData());
                    msg.setData(b);
                    msg.what = okCode;
                    handler.sendMessage(msg);
                }

            }
            else {
                //连接服务器失败
                Bundle b = new Bundle();
                // A failed connection appends the service code to the message.
                b.putString(RESULT, "连接服务器失败！" + r.getCode());
                msg.setData(b);
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            //连接服务器异常！
            Bundle b = new Bundle();
            b.putString(RESULT, "出现异常！" + e.getMessage());
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }
}
