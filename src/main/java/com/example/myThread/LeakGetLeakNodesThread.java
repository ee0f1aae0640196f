/*
 * Fetches the leak-node list from the server on a worker thread and reports the outcome to a
 * Handler as a single Message. run calls ProxyService.GetLeakNodes, parses the returned stream
 * into a LeakNodeResult, and closes the stream. It then sends what=1 with the list under
 * LEAKNODELIST_KEY. A transport failure, a non-"OK" result or any exception instead sends what=0
 * with a text under "error".
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.LeakNodeResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class LeakGetLeakNodesThread implements Runnable {
    public LeakGetLeakNodesThread(String address, String token, Handler handler) {
        this.token = token;
        this.address = address;
        this.handler = handler;
        // The token is URL-encoded only when it contains '+', so "a+b" is sent as "a%2Bb" while
        // other tokens pass unchanged.
        if (token.indexOf("+") != -1) {
            this.token = URLEncoder.encode(this.token);
        }
    }

    private Handler handler;
    private String token;
    private String address = "";

    public static final String LEAKNODELIST_KEY = "LeakNodeList";

    @Override
    public void run() {
        // The message starts as what=0 so every failure branch can send it unchanged; only the
        // success branch sets what=1.
        Message msg = handler.obtainMessage();
        msg.what = 0;
        try {
            ServiceResult r = new ProxyService().GetLeakNodes(address, token);
            if (r.getOk() != true) {
                //连接服务器失败
                Bundle b = new Bundle();
                b.putString("error", "连接服务器失败！" + r.getCode());
                msg.setData(b);
                handler.sendMessage(msg);
                return;
            }
            LeakNodeResult result = new LeakNodeResult(r.getStream());
            r.getStream().close();
            // The server's result text is forwarded as the error message, so the handler shows
            // whatever the reply put there.
            if (result.getResult().equals("OK") != true) {
                Bundle b = new Bundle();
                b.putString("error", result.getResult());
                msg.setData(b);
                handler.sendMessage(msg);

            } else {
                Bundle b = new Bundle();
                b.putSerializable(LEAKNODELIST_KEY, result.getData());
                msg.setData(b);
                msg.what = 1;
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            //连接服务器异常！
            Bundle b = new Bundle();
            b.putString("error", "出现异常！" + e.getMessage());
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }
}
