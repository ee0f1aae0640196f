/*
 * Carries a user's login details as plain mutable properties added on top of ResponseCode. Each
 * getter returns exactly what its setter last stored, with no checks or conversion, so string
 * fields stay null and int fields stay 0 until set.
 */
package com.example.classes;

public  class UserInfo extends ResponseCode {//用户登陆信息
    private String BindLoginId;
    public String getBindLoginId(){
        return this.BindLoginId;
    }
    public void setBindLoginId(String value)
    {
        this.BindLoginId = value;
    }

    private String QsmNickName;//微信绑定名称
    public String getQsmNickName(){
        return this.QsmNickName;
    }
    public void setQsmNickName(String value)
    {
        this.QsmNickName = value;
    }

    private String OrgGuid;//所在组织机构ID
    public String getOrgGuid(){
        return this.OrgGuid;
    }
    public void setOrgGuid(String value)
    {
        this.OrgGuid = value;
    }

    private String UserName;
    public String getUserName(){
        return this.UserName;
    }
    public void setUserName(String value)
    {
        this.UserName = value;
    }

    private String LoginId;
    public String getLoginId(){
        return this.LoginId;
    }
    public void setLoginId(String value)
    {
        this.LoginId = value;
    }

    private String UserKey;
    public String getUserKey(){
        return this.UserKey;
    }
    public void setUserKey(String value)
    {
        this.UserKey = value;
    }

    private String FullName;
    public String getFullName(){
        return this.FullName;
    }
    public void setFullName(String value)
    {
        this.FullName = value;
    }

    private String PersonGuid;
    public String getPersonGuid(){
        return this.PersonGuid;
    }
    public void setPersonGuid(String value)
    {
        this.PersonGuid = value;
    }

    /**
     * Held exactly as passed in; nothing in this class hashes, masks or clears the value.
     */
    private String PassWord;
    public String getPassWord(){
        return this.PassWord;
    }
    public void setPassWord(String value)
    {
        this.PassWord = value;
    }

    private  String Type;
    public String getType(){
        return this.Type;
    }
    public void setType(String value)
    {
        this.Type = value;
    }
    /**
     * Stored as an int with no range check; it reads 0 until setRemember is called.
     */
    private int Remember;
    public int getRemember(){
        return this.Remember;
    }
    public void setRemember(int value)
    {
        this.Remember = value;
    }

    /**
     * Also an unchecked int, 0 by default; nothing here ties its value to Type.
     */
    private int LoginType;
    public int getLoginType(){
        return this.LoginType;
    }
    public void setLoginType(int value)
    {
        this.LoginType = value;
    }
}
