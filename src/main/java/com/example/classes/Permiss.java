/*
 * Describes one permission: its code, display text, type number, URL and image URL, filled from
 * XML child elements by XMLDecodeProperty. Unlike OptionInfo, CREATOR builds the object inline
 * with the public constructor. It reads the fields in the order writeToParcel writes them: string,
 * string, int, string, string.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 权限编码对象
 * 
 */
public class Permiss extends DataPacket implements  Serializable,
		Parcelable {


	private static final long serialVersionUID = -6299222410197922443L;

	/**
	 * Strings default to "" and _Type to 0, so elements missing from the XML leave these values.
	 */
	private String _RightName="";// 权限编码
	private String _Display="";// 权限编码说明

	public String getRightName() {
		return this._RightName;
	}

	public void setRightName(String value) {
		this._RightName = value;
	}

	public String getDisplay() {
		return this._Display;
	}

	public void setDisplay(String value) {
		this._Display = value;
	}

	@Override
	public String GetRootName()
	{
		return "Permiss";
	}
	public Permiss() {

	}


	private int _Type=0;

	
	public int getType() {
		return _Type;
	}
	public void setType(int type) {
		this._Type = type;
	}
	private String _Url="";
	
	public String getUrl() {
		return _Url;
	}
	public void setUrl(String url) {
		this._Url = url;
	}

	private String _ImageUrl="";
	
	public String getImageUrl() {
		return _ImageUrl;
	}
	public void setImageUrl(String imageurl) {
		this._ImageUrl = imageurl;
	}

	
	
	
	@Override
	public void XMLDecodeProperty(XmlPullParser xml, String name)
			throws XmlPullParserException, IOException {
		// Only these five element names are recognised; any other child element leaves every field
		// untouched.
		if ("RightName".equals(name)) {
			this._RightName = xml.nextText();
		}else if ("Display".equals(name)) {
			this._Display = xml.nextText();
		}
		else if ("Type".equals(name))
		{
			String tempStr = xml.nextText();
			// Blank or whitespace-only Type text keeps the current value; other text reaches
			// parseInt untrimmed, so " 5" throws NumberFormatException because only the check
			// trims.
			if (tempStr != null && ! tempStr.trim().isEmpty())
			{
				_Type = Integer.parseInt(tempStr);
			}
		}
		else if ("Url".equals(name))
		{
			_Url = xml.nextText();
		}
		
		else if ("ImageUrl".equals(name))
		{
			_ImageUrl = xml.nextText();
		}
		

	}

	public static final Parcelable.Creator<Permiss> CREATOR = new Parcelable.Creator<Permiss>() {
		public Permiss createFromParcel(Parcel in) {
			Permiss permiss = new Permiss();
			// The reads must stay in step with writeToParcel; swapping any two of them would
			// misread every later field.
			permiss._RightName=in.readString();
			permiss._Display=in.readString();
			permiss._Type=in.readInt();
			permiss._Url=in.readString();
			permiss._ImageUrl=in.readString();
			return permiss;
		}

		public Permiss[] newArray(int size) {
			return new Permiss[size];
		}
	};

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(_RightName);
		out.writeString(_Display);
		out.writeInt(_Type);
		out.writeString(_Url);
		out.writeString(_ImageUrl);

	}

}
