/*
 * Queries the leak data records of one project on a worker thread and reports them to a Handler.
 * The constructor stores the filters: a keyword, step name, category, node and an isManager flag.
 * It passes step name, category and node through StringUtils.getEmptyIsNull. run sends all filters
 * to ProxyService.QueryLeakDataList and parses the reply stream into a LeakDataResult. It then
 * posts what=1 with the list under LEAKDATALIST_KEY, or what=0 with a text under "error".
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.LeakDataResult;
import com.example.mytools.StringUtils;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class LeakQueryLeakDataListThread implements Runnable {
    public LeakQueryLeakDataListThread(String address, String token , String projectGuid ,
                                       String keyWord , String stepName ,
                                       String category ,String node,int isManager, Handler handler) {
        this.token = token;
        this.address = address;
        this.projectGuid = projectGuid;
        this.keyWord = keyWord;
        // Only these three filters go through getEmptyIsNull; projectGuid and keyWord are kept
        // exactly as given.
        this.stepName = StringUtils.getEmptyIsNull(stepName);
        this.category = StringUtils.getEmptyIsNull(category);
        this.node = StringUtils.getEmptyIsNull(node);
        this.isManager = isManager;
        this.handler = handler;
        // The check reads the field just assigned, so a token containing '+' is URL-encoded and
        // any other token is left as is.
        if(this.token.indexOf("+") != -1){
            this.token = URLEncoder.encode(this.token);
        }
    }

    private Handler handler;
    private String token;
    private String address = "";
    private String projectGuid = "";
	private String keyWord = "";
	private String stepName = "";
	private String category = "";
	private String node = "";
	/**
	 * Stored and sent as an int, as received from the caller.
	 */
	private int isManager = 0;

    public static final String LEAKDATALIST_KEY = "LeakDataList";

    @Override
    public void run() {
        Message msg = handler.obtainMessage();
        msg.what = 0;
        try {
            // The eight arguments are passed in this fixed order after address and token: project,
            // keyword, step, category, node, manager flag.
            ServiceResult r = new ProxyService().QueryLeakDataList(address, token ,
                    projectGuid , keyWord ,stepName ,category ,node , isManager);
            if(r.getOk() != true){
                //连接服务器失败
                Bundle b = new Bundle();
                b.putString("error" , "连接服务器失败！" + r.getCode());
                msg.setData(b);
                handler.sendMessage(msg);
                return;
            }
            LeakDataResult result = new LeakDataResult(r.getStream());
            r.getStream().close();
            // A reply whose result is not "OK" sends its text under "error" with what=0.
            if(result.getResult().equals("OK")!= true){
                Bundle b = new Bundle();
                b.putString("error" , result.getResult());
                msg.setData(b);
                handler.sendMessage(msg);

            }
            else {
                Bundle b = new Bundle();
                b.putSerializable(LEAKDATALIST_KEY,result.getData());
                msg.setData(b);
                msg.what = 1;
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            //连接服务器异常！
            Bundle b = new Bundle();
            b.putString("error" , "出现异常！" + e.getMessage());
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }
}
