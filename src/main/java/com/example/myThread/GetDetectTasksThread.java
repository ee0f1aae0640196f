/*
 * Fetches detection tasks filtered by a data guid, zdh, method and state, then hands them to a
 * Handler. The constructor percent-encodes a token containing a plus sign. run calls
 * ProxyService.GetDetectTasks, parses the stream into a FoundTaskResult and sends one Message.
 * Success uses what = 3 and carries both the task list and the requesting dataGuid, so the
 * receiver can match the list to the request it made. Failures use what = 0 with text under
 * "error".
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.FoundTaskResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetDetectTasksThread implements Runnable {
    private String address = "";
    private String token;
    private String dataGuid;
    private String zdh;
    private String method = "";
    private String state;
    private Handler handler;
    /**
     * Public bundle keys shared with receivers: one for the task list, one for the guid echoed
     * back from the request.
     */
    public static final String FOUNDTASKLISTKEY = "FoundTaskList";
    public static final String FOUNDATIONPROJECTGUID = "FoundationProjectGuid";

    public GetDetectTasksThread(String address, String token, String dataGuid, String zdh, String method, String state, Handler handler) {
        this.token = token;
        this.address = address;
        this.dataGuid = dataGuid;
        this.zdh = zdh;
        this.method = method;
        this.state = state;
        this.handler = handler;

        // 如果该值包含了+号，那么需要进行编码，把加号变为%2B
        if (token.indexOf("+") != -1) {
            this.token = URLEncoder.encode(this.token);
        }
    }

    @Override
    public void run() {
        Message message = this.handler.obtainMessage();
        // 0 marks failure; only the success branch sets 3.
        message.what = 0;

        try {
            ProxyService proxyService = new ProxyService();
            // All four filters are forwarded exactly as given to the constructor; none is checked
            // or defaulted here.
            ServiceResult result = proxyService.GetDetectTasks(this.address, this.token, this.dataGuid, this.zdh, this.method, this.state);

            if (result.getOk()) {
                FoundTaskResult tasksResult = new FoundTaskResult(result.getStream());
                result.getStream().close();

                if (!tasksResult.getResult().equals(FoundTaskResult.OK)) {
                    // 服务器处理失败
                    Bundle bundle = new Bundle();
                    bundle.putString("error", tasksResult.getResult());
                    message.setData(bundle);
                    this.handler.sendMessage(message);
                } else {
                    // 处理成功
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(GetDetectTasksThread.FOUNDTASKLISTKEY, tasksResult.getData());
                    // dataGuid is echoed unchanged from the constructor, not taken from the server
                    // response.
                    bundle.putString(GetDetectTasksThread.FOUNDATIONPROJECTGUID, this.dataGuid);
                    message.setData(bundle);
                    message.what = 3;
                    this.handler.sendMessage(message);
                }
            } else {
                // 网络异常
                Bundle bundle = new Bundle();
                // Only the proxy's code is reported, not its message.
                bundle.putString("error", "连接服务器失败！" + result.getCode());
                message.setData(bundle);
                this.handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();

            Bundle bundle = new Bundle();
            bundle.putString("error", "出现异常！" + e.getMessage());
            message.setData(bundle);
            this.handler.sendMessage(message);
        }
    }
}
