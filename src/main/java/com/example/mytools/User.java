package com.example.mytools;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 用户信息
 * User Infomation
 * 
 */
public class User implements Serializable, Parcelable {
	/** Serial Version UID */
	private static final long serialVersionUID = -62892410122443L;
	
	/** Login Id */
	private String LoginId;
	
	/** Password */
	private String Password;
	
	/** Token */
	private String Token;
	
	/** 快速码昵称*/
	private String QsmNickName;
	
	/** 替代账户*/
	private String BindLoginId;

	/** 登陆类型*/
	private int LoginType;
	
	/**
	 * Gets or sets LoginId
	 * 
	 * @return the loginId
	 */
	public String getLoginId() {
		return LoginId;
	}
	
	/**
	 * Gets or sets LoginId
	 * 
	 * @param loginId the loginId to set
	 */
	public void setLoginId(String loginId) {
		this.LoginId = loginId;
	}

	/**
	 * Gets or sets Password
	 * 
	 * @return the password
	 */
	public String getPassword() {
		return Password;
	}

	/**
	 * Gets or sets Password
	 * 
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.Password = password;
	}

	/**
	 * Gets or sets Token
	 * 
	 * @return the token
	 */
	public String getToken() {
		return Token;
	}

	/**
	 * Gets or sets Token
	 * 
	 * @param token the token to set
	 */
	public void setToken(String token) {
		this.Token = token;
	}

	/**
	 * 替代的loginId
	 * @return
	 */
	public String getBindLoginId() {
		return BindLoginId;
	}

	public void setBindLoginId(String bindLoginId) {
		this.BindLoginId = bindLoginId;
	}

	public String getQsmNickName() {
		return QsmNickName;
	}

	public void setQsmNickName(String qsmNickName) {
		this.QsmNickName = qsmNickName;
	}

	public int getLoginType() {
		return LoginType;
	}
	
	public void setLoginType(int loginType){
		this.LoginType=loginType;
	}

	/**
	 * Unparcels fields in exactly the order writeToParcel writes them: five strings, then the int.
	 * Adding, removing or reordering a field on one side but not the other shifts every later
	 * read.
	 */
	public static final Creator<User> CREATOR = new Creator<User>() {
		
		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
		
		@Override
		public User createFromParcel(Parcel source) {
			User item = new User();
			item.LoginId = source.readString();
			item.Password = source.readString();
			item.Token = source.readString();
			item.QsmNickName = source.readString();
			item.BindLoginId = source.readString();
			item.LoginType=source.readInt();
			return item;
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match createFromParcel. Password and LoginId travel in the parcel too,
		// but the stored config rows never supply them, so they are set only by a successful save.
		dest.writeString(LoginId);
		dest.writeString(Password);
		dest.writeString(Token);
		dest.writeString(QsmNickName);
		dest.writeString(BindLoginId);
		dest.writeInt(LoginType);
	}
}
