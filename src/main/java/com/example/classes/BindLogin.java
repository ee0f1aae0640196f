/*
 * Record of one account bound to a login: login id, display name, org or project name, account
 * type, events and state. It is filled from XML by element name and can travel between Android
 * components as a Parcelable. Writing and reading the parcel must keep the same six-field order.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BindLogin extends DataPacket implements Serializable,
		Parcelable {
	private static final long serialVersionUID = 9424102347451L;
	//登录名
	private String	LoginId;
	public String getLoginId(){ return		LoginId;}
	public void setLoginId(String value){ 	LoginId=value;}

	private String	Name;
	public String getName(){ return		Name;}
	public void setName(String value){ 	Name=value;}

	private String OrgPrjName;
	public String getOrgPrjName() {
		return OrgPrjName;
	}

	public void setOrgPrjName(String orgPrjName) {
		OrgPrjName = orgPrjName;
	}

	//帐户类型
	private String 	AccountType;
	public String getAccountType(){ return 	AccountType;}
	public void setAccountType(String value){ AccountType=value;}
				
	//事件
	private String 	Events;
	public String getEvents(){ return 	Events;}
	public void setEvents(String value){ Events=value;}
					
	//状态
	private String 	State;
	public String getState(){ return 		State;}
	public void setState(String value){ 	State=value;}

	
	public BindLogin() {
		super();
	}
	
	public String GetRootName(){
		return "BindLogin";
	}


	/**
	 * Each recognised element sets one string field from its text. An empty element gives an empty
	 * string, and an unknown name leaves every field unchanged.
	 */
	public void XMLDecodeProperty(XmlPullParser parser, String name)
            throws XmlPullParserException, IOException {
		if("LoginId".equals(name)){
			LoginId = parser.nextText();
		}else if("Name".equals(name)){
			Name = parser.nextText();
		}else if("OrgPrjName".equals(name)){
			OrgPrjName = parser.nextText();
		}else if("AccountType".equals(name)){
			AccountType = parser.nextText();
		}else if("Events".equals(name)){
			Events = parser.nextText();
		}else if("State".equals(name)){
			State = parser.nextText();
		}
	}			
			
			
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		// The write order here (LoginId, Name, OrgPrjName, AccountType, Events, State) must match
		// the read order in the private Parcel constructor. Swapping two lines on one side would
		// put, for example, the name into LoginId.
		dest.writeString(LoginId);
		dest.writeString(Name);
		dest.writeString(OrgPrjName);
		dest.writeString(AccountType);
		dest.writeString(Events);
		dest.writeString(State);
	}
	
	/**
	 * Android rebuilds instances through this field. createFromParcel hands the parcel to the
	 * private constructor.
	 */
	public static final Parcelable.Creator<BindLogin> CREATOR = new Creator<BindLogin>() {

		@Override
		public BindLogin createFromParcel(Parcel source) {
			return new BindLogin(source);
		}

		@Override
		public BindLogin[] newArray(int size) {
			return new BindLogin[size];
		}
	};
	
	/**
	 * Reads the six strings in the same order writeToParcel wrote them. A null written on one side
	 * comes back as null.
	 */
	private BindLogin(Parcel parcel) {
		LoginId = parcel.readString();
		Name = parcel.readString();
		OrgPrjName = parcel.readString();
		AccountType = parcel.readString();
		Events = parcel.readString();
		State = parcel.readString();
	}
		
			

}
