/*
 * Loads one page of sample records for a project through ProxyService.GetSampleInfoListEx and
 * posts it to a Handler. run() parses the reply into a SampleInfoResult. On "OK" the message gets
 * what = 1, the list as a Serializable under "SampleInfoList" and the total page count as a String
 * under "totalPages". Failures send a "result" text, with what left as obtainMessage set it.
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.SampleInfoResult;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetSamplelistThread implements Runnable {
    private String address = "";
    private String projectTenderGuid = "";
    /**
     * The defaults 1, 0 and 10 are always replaced in the constructor, and a null argument
     * replaces them with null.
     */
    private Integer opt = 1;
    private Integer pageIndex = 0;
    private Integer pageSize = 10;
    private Handler handler;
    private String token;

    public GetSamplelistThread(String location, String pToken, String projectGuid,Integer pOpt,Integer iPageIndex,Integer iPageSize, Handler oHandler){
        token = pToken;
        address = location;
        projectTenderGuid = projectGuid;
        opt = pOpt;
        pageIndex = iPageIndex;
        pageSize = iPageSize;
        handler = oHandler;
        if(token.indexOf("+") != -1) token = URLEncoder.encode(token);

    }

    public void run() {
        // what is never assigned on the failure paths, so they rely on obtainMessage returning a
        // message whose what is 0.
        Message m = handler.obtainMessage();
        try
        {
            ProxyService svr = new ProxyService();
            ServiceResult ret =svr.GetSampleInfoListEx(address,token,projectTenderGuid,opt,pageIndex,pageSize);

            if(ret.getOk()==true)
            {
                SampleInfoResult rs = new SampleInfoResult(ret.getStream());
                ret.getStream().close();
                if(rs.getResult().equals("OK")==false)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", rs.getResult());
                    m.setData(bundle);
                    handler.sendMessage(m);
                }
                else
                {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SampleInfoList", rs.getData());
                    // The page count comes from getRemark as a String, and receivers must parse it
                    // themselves.
                    bundle.putString("totalPages",rs.getRemark());
                    m.setData(bundle);
                    m.what = 1;
                    handler.sendMessage(m);
                }
            }
            else
            {
                Bundle bundle = new Bundle();
                bundle.putString("result", "连接服务器失败！" + ret.getCode());
                m.setData(bundle);
                handler.sendMessage(m);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Bundle bundle = new Bundle();
            bundle.putString("result", "出现异常！" + e.getMessage());
            m.setData(bundle);
            handler.sendMessage(m);
        }
    }

}
