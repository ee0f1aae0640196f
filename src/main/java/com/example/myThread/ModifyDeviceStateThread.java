/*
 * Sends a device state change for one device guid to the server on a worker thread and reports
 * back to a Handler. run calls ProxyService.ModifyDeviceState and reads the reply stream through
 * Deserialize into a StringResult. Every message it sends has what=0. Success is told apart by the
 * "goBack" flag, which is true only when the reply result equals StringResult.OK. Each branch also
 * puts a text under "result", a fixed success text on that path.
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

/**
 *  提交设备状态修改的线程
 */

public class ModifyDeviceStateThread implements Runnable {

    public ModifyDeviceStateThread(String address, String token, String guid, Handler handler) {
        this.token = token;
        this.address = address;
        this.handler = handler;
        this.guid = guid;
        // The token is URL-encoded only when it contains '+'.
        if(token.indexOf("+") != -1){
            this.token = URLEncoder.encode(this.token);
        }
    }

    private Handler handler;
    private String token;
    private String address = "";
    private String guid;

    @Override
    public void run() {
        // All four branches set what=0 explicitly; handlers must read "goBack" to know whether the
        // change was accepted.
        Message msg = handler.obtainMessage();
        try {
            ServiceResult r = new ProxyService().ModifyDeviceState(address, token, guid);
            if(r.getOk()) {
                StringResult result = Deserialize(r.getStream());
                // The stream is closed after Deserialize has read all of it.
                r.getStream().close();
                if (result.getResult().equals(StringResult.OK) != true){
                    msg.what = 0;
                    Bundle b = new Bundle();
                    b.putString("result", result.getResult());
                    b.putBoolean("goBack", false);
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
                else{
                    Bundle b = new Bundle();
                    // On success the reply text is not used; a fixed message is sent instead.
                    b.putString("result", "提交成功！");
                    b.putBoolean("goBack", true);
                    msg.what = 0;
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
            }
            else {
                Bundle b = new Bundle();
                b.putString("result", "连接服务器失败！错误码：" + r.getCode());
                b.putBoolean("goBack", false);
                msg.what = 0;
                msg.setData(b);
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            //连接服务器异常！
            Bundle b = new Bundle();
            b.putString("result", "连接服务器异常！" + e.getMessage());
            b.putBoolean("goBack", false);
            msg.what = 0;
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }

    /**
     * Reads the whole stream into one string with MyFunction.ReadString, then fills a new
     * StringResult from it. Parse and read errors propagate to run, which reports them with
     * goBack=false.
     */
    public StringResult Deserialize(InputStream stream)
            throws XmlPullParserException, IOException {
        StringResult add = new StringResult();
        String xml = MyFunction.ReadString(stream);
        add.Deserialize(xml);
        return add;
    }
}
