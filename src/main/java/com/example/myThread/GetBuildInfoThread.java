/*
 * Requests the building information list for a project and delivers it to a Handler as one
 * Message. The constructor keeps the parameters and percent-encodes a token containing a plus
 * sign. run calls ProxyService.GetBuildInfo, parses the stream into a BuildInfoResult and picks
 * the message code. Only a non-empty list counts as success: it is stored under BUILDINFOLIST with
 * okCode. An empty list, a server-side failure, a failed request or an exception all send errCode
 * with a text under "result".
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.BuildInfoResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetBuildInfoThread implements Runnable {
    private String address = "";
    private String token;
    private String projectGuid;
    private Handler handler;
    private int okCode;
    private int errCode;
    /**
     * Bundle key for the list on success; receivers read the data with this constant, while
     * failure text always uses "result".
     */
    public static final String BUILDINFOLIST = "BuildInfoList";

    public GetBuildInfoThread(String address, String token, String projectGuid, Handler handler, int okCode, int errCode) {
        this.token = token;
        this.address = address;
        this.projectGuid = projectGuid;
        this.handler = handler;
        this.okCode = okCode;
        this.errCode = errCode;

        // 如果该值包含了+号，那么需要进行编码，把加号变为%2B
        if (token.indexOf("+") != -1) {
            this.token = URLEncoder.encode(this.token);
        }
    }

    @Override
    public void run() {
        Message message = this.handler.obtainMessage();
        // Error code by default; only the non-empty-list branch switches it to okCode.
        message.what = this.errCode;

        try {
            ProxyService proxyService = new ProxyService();
            ServiceResult result = proxyService.GetBuildInfo(address, this.token, this.projectGuid);

            if (result.getOk()) {
                BuildInfoResult buildInfoResult = new BuildInfoResult(result.getStream());
                result.getStream().close();
                if (!buildInfoResult.getResult().equals(BuildInfoResult.OK)) {
                    // 服务器处理失败
                    Bundle bundle = new Bundle();
                    bundle.putString("result", buildInfoResult.getResult());
                    message.setData(bundle);
                    this.handler.sendMessage(message);
                } else {
                    // 处理成功
                    Bundle bundle = new Bundle();
                    // An empty list is handled as a failure. what stays errCode and the handler
                    // gets a text instead of data, so the BUILDINFOLIST key is absent.
                    if (buildInfoResult.getData().size() == 0) {
                        bundle.putString("result", "无楼栋信息");
                    }else{
                        bundle.putSerializable(this.BUILDINFOLIST,buildInfoResult.getData());
                        message.what = this.okCode;
                    }

                    message.setData(bundle);
                    this.handler.sendMessage(message);
                }
            } else {
                // 网络异常
                Bundle bundle = new Bundle();
                // Only the proxy's code is included here, not its message.
                bundle.putString("result", "连接服务器失败！" + result.getCode());
                message.setData(bundle);
                this.handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();

            Bundle bundle = new Bundle();
            bundle.putString("result", "出现异常！" + e.getMessage());
            message.setData(bundle);
            this.handler.sendMessage(message);
        }
    }
}
