/*
 * Describes one named option with its list of reference definitions, and moves it as XML or as an
 * Android parcel. XMLEncode always writes Name but writes Refers only when the list has entries,
 * and XMLDecodeProperty reads the same two elements back. In the parcel the name goes as a string
 * and the reference list as a Java serialized object, and the private constructor reads them back
 * in that order.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UIOption extends DataPacket implements Serializable, Parcelable  {
	private static final long serialVersionUID = -222410108554232451L;
	// 选类名称
	private String _Name;
	private UIReferList _Refers;

	public UIOption() {
		this._Name="";
		// Both fields start non-null so that XMLEncode can check the list size on a new instance.
		this._Refers = new UIReferList();
	}

	public String getName() {
		return _Name;
	}

	public void setName(String value) {
		this._Name = value;
	}

	/**
	 * 属性关联定义
	 */
	public UIReferList getRefers() {
		return _Refers;
	}

	public void setRefers(UIReferList value) {
		this._Refers = value;
	}
	
	@Override
	public String GetRootName() {
		return "Option";
	}
	@Override
	public void XMLEncode(StringBuffer buffer) {
		this.WriteXMLValue(buffer, "Name", this._Name);
		// An empty reference list produces no Refers element, and decoding such XML leaves the
		// list empty.
		if(this._Refers.GetDats().size()>0)
			this.WriteXMLValue(buffer, "Refers", this._Refers);
	}

	@Override
	public void XMLDecodeProperty(XmlPullParser xp, String propertyName)
			throws XmlPullParserException, IOException {
		if ("Name".equals(propertyName)) {
			this._Name = xp.nextText();
		}
		else if("Refers".equals(propertyName))
			this._Refers.XMLDecode(xp, "Refers");
	}
	public static final Parcelable.Creator<UIOption> CREATOR = new Parcelable.Creator<UIOption>() {
        public UIOption createFromParcel(Parcel in) {
            return new UIOption(in);
        }
        @Override
        public UIOption[] newArray(int size) {
            return new UIOption[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(this._Name);
		dest.writeSerializable(this._Refers);
	}
	
	private UIOption(Parcel in) {
		this._Name = in.readString();
		// readSerializable returns Object, so this cast must match the UIReferList written in
		// writeToParcel.
		this._Refers =(UIReferList)in.readSerializable();
	}
}
