/*
 * Application-wide holder for state the app's screens share: the login user, the service and
 * picture addresses, version and supervise code, text size, a static tab index, and a TipManager
 * that can be reloaded on demand. onCreate resets the login user and the string fields, so any
 * value set on them before it runs is replaced.
 */
package com.example.classes;

import android.app.Application;

public class AppData extends Application {

    public static final String PRODUCTID_MS = "MS";
    public static final String PRODUCTID_CD = "CD";
    //是否正品
    public String compareCode;
    //产品信息
    public String productId;
    public static final int OK=200;
    //Activity跳转位置信息
    public static int TabIndex;

    private TipManager serverConfig = new TipManager();
    /**
     * Returns the held TipManager. Only when renew is true and the current one is null or reports
     * isEmpty does it build a new one and call readFile on it. With renew false the field comes
     * back as it is, which at start is an instance that never had readFile called.
     */
    public TipManager getServerConfig(boolean renew) {
        if(renew){
            //为空时重新读取配置
            if( null==serverConfig || serverConfig.isEmpty()){
                serverConfig = new TipManager();
                serverConfig.readFile();
            }

        }
        return serverConfig;
    }

    public void setServerConfig(TipManager value) {
        serverConfig = value;
    }

    private UserInfo _loginuser = new UserInfo();

    /**
     * @Description 登录用户信息
     * @return		返回UserInfo类型
     */
    public UserInfo getLoginUser() {
        return _loginuser;
    }
    public void setLoginUser(UserInfo value) {
        _loginuser = value;
    }

    /**
     * 字体/界面类型
     */
    private int _textSize;
    public void setTextSize(int value){
        _textSize = value;
    }
    public int getTextSize(){
        return _textSize;
    }

    private String _address;
    /**
     * Web Service接口地址
     */
    public void setAddress(String value){
        _address = value;
    }

    public String getAddress(){
        return _address;
    }

    /**
     * web图片地址
     */
    private String _pictrueAddress;
    public void setPictrueAddress(String value){
        _pictrueAddress = value;
    }
    public String getPictrueAddress(){
        return _pictrueAddress;
    }

    /**
     * app版本信息
     */
    private String _version;
    public String getVersion(){
        return _version;
    }
    public void setVersion(String value){
        _version = value;
    }


    /**
     * 系统监管码
     */
    private String _superviseCode;
    public String getSuperviseCode() {
        return _superviseCode;
    }
    public void setSuperviseCode(String value) { this._superviseCode = value;}

    private boolean _haveNewVersion;
    public boolean getHaveNewVersion(){
        return _haveNewVersion;
    }
    public void setHaveNewVersion(boolean value){
        _haveNewVersion = value;
    }

    @Override
    public void onCreate() {
        // The strings start as empty rather than null, so their getters return "" until set.
        // _textSize is not touched here and keeps whatever value it already had.
        _loginuser = new UserInfo();
        _address = "";
        _pictrueAddress = "";
        _version = "";
        _superviseCode = "";
        _haveNewVersion = false;
    }
}
