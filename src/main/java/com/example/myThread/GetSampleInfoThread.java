/*
 * Fetches a sample's form by GUID and scene and posts it to a Handler, using reply codes chosen by
 * the caller. run() forwards the token, GUID, scene and three int options to
 * ProxyService.GetSampleInfoByGuid and parses the reply into a FormInfo. Errors are detected by
 * FormInfo's own error flag rather than by a result string. On success the whole FormInfo object,
 * not a nested data field, is sent under "result".
 */
package com.example.myThread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.classes.FormInfo;
import com.example.proxy.ProxyService;
import com.example.proxy.ServiceResult;

import java.net.URLEncoder;

public class GetSampleInfoThread implements Runnable {

    private String token;
    private String address = "";
    private String sampleGuid;
    private String scene;
    /**
     * These three ints are passed straight to the service call; this class neither checks nor
     * interprets them.
     */
    private int loadXY;
    private int  loadMap;
    private int loadBuild;
    private Handler handler;
    private int okCode;
    private int errCode;

    public GetSampleInfoThread(String location, String pToken,String pSampleGuid,String pScene,
                               int  bLoadXY, int bLoadMap, int bLoadBuild, Handler oHandler, int iOK,int iErr){
        token = pToken;
        address = location;
        sampleGuid = pSampleGuid;
        scene = pScene;
        loadXY = bLoadXY;
        loadMap = bLoadMap;
        loadBuild = bLoadBuild;
        handler = oHandler;
        okCode = iOK;
        errCode =iErr;
        if(token.indexOf("+") != -1) token = URLEncoder.encode(token);
    }

    public void run() {
        Message m = handler.obtainMessage();
        m.what = errCode;
        try {
            ProxyService svr = new ProxyService();
            ServiceResult ret =  svr.GetSampleInfoByGuid( address,  token, sampleGuid,scene, loadXY,  loadMap,loadBuild);
            if(ret.getOk()==true)
            {
                FormInfo rs = new FormInfo(ret.getStream());
                ret.getStream().close();
                // On failure the FormInfo's own error message becomes the "result" text sent with
                // errCode.
                if(rs.isHasError()==true)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", rs.getErrorMsg());
                    m.setData(bundle);
                    handler.sendMessage(m);
                }
                else
                {
                    Bundle bundle = new Bundle();
                    // putSerializable takes a Serializable, so FormInfo must implement it for this
                    // line to compile.
                    bundle.putSerializable("result", rs);
                    m.setData(bundle);
                    m.what = okCode;
                    handler.sendMessage(m);
                }
            }else
            {
                Bundle bundle = new Bundle();
                bundle.putString("result", "连接服务器失败！" + ret.getCode());
                m.setData(bundle);
                handler.sendMessage(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Bundle bundle = new Bundle();
            bundle.putString("result", "出现异常！" + e.getMessage());
            m.setData(bundle);
            handler.sendMessage(m);
        }
    }
}
