/*
 * Retrieves the list of detection projects and posts it to a Handler as one Message. The
 * constructor percent-encodes a token containing a plus sign. run calls
 * ProxyService.GetDetectProjects, parses the stream into a FoundationProjectResult and compares
 * its result with PersonTaskResult.OK. Success sends what = 1 with the list under
 * "FoundationProjectList". Failures send what = 0 with text under "error".
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.FoundationProjectResult;
import com.example.classes.PersonTaskResult;
import com.example.database.DataBase;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetDetectProjectsThread implements Runnable {
    private String address = "";
    private String token;
    private Handler handler;
    private DataBase db;

    public GetDetectProjectsThread(String address, String token, Handler handler, DataBase db) {
        this.token = token;
        this.address = address;
        this.handler = handler;
        this.db = db;

        // 如果该值包含了+号，那么需要进行编码，把加号变为%2B
        if (token.indexOf("+") != -1) {
            this.token = URLEncoder.encode(this.token);
        }
    }

    @Override
    public void run() {
        Message message = this.handler.obtainMessage();
        // Failure code by default; it is overwritten with 1 only on success.
        message.what = 0;

        try {
            ProxyService proxyService = new ProxyService();
            ServiceResult result = proxyService.GetDetectProjects(this.address, this.token);

            if (result.getOk()) {
                FoundationProjectResult foundationProjectResult = new FoundationProjectResult(result.getStream());
                result.getStream().close();

                if (!foundationProjectResult.getResult().equals(PersonTaskResult.OK)) {
                    // 服务器处理失败
                    Bundle bundle = new Bundle();
                    bundle.putString("error", foundationProjectResult.getResult());
                    message.setData(bundle);
                    this.handler.sendMessage(message);
                } else {
                    // 处理成功
                    Bundle bundle = new Bundle();
                    // The list travels as a Serializable under a fixed literal key that the
                    // receiver must use verbatim.
                    bundle.putSerializable("FoundationProjectList", foundationProjectResult.getData());
                    message.setData(bundle);
                    message.what = 1;
                    this.handler.sendMessage(message);
                }
            } else {
                // 网络异常
                Bundle bundle = new Bundle();
                // Only the proxy's code is reported on a failed request.
                bundle.putString("error", "连接服务器失败！" + result.getCode());
                message.setData(bundle);
                this.handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();

            Bundle bundle = new Bundle();
            // Exceptions from the proxy, from parsing or from closing the stream all end here with
            // what = 0.
            bundle.putString("error", "出现异常！" + e.getMessage());
            message.setData(bundle);
            this.handler.sendMessage(message);
        }
    }

}
