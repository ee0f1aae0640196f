/*
 * Holds one option read from an XML Option element: guid, name, element guid, foreign key and
 * order id. XMLDecodeProperty maps a child element name to one of these fields and reads its text.
 * The same five fields move through a Parcel in a fixed order, written by writeToParcel and read
 * by the private Parcel constructor that CREATOR calls.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;
import com.example.mytools.StringUtils;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 选项信息，对应XML中的Option节点
 * 
 */
public class OptionInfo extends DataPacket implements  Serializable,
		Parcelable {
	@Override
	public String GetRootName() {
		return "Option";
	}

	private static final long serialVersionUID = -6289198922451L;

	/**
	 * Fields default to empty strings and 0, so an element missing from the XML still leaves a
	 * non-null value.
	 */
	private String _guid = "";
	private String _name = "";
	private String _elementGuid = "";
	private String _foreignKey = "";
	private int _orderId = 0;

	public String getGuid() {
		return this._guid;
	}

	public void setGuid(String value) {
		this._guid = value;
	}

	public String getName() {
		return this._name;
	}

	public void setName(String value) {
		this._name = value;
	}

	public String getElementGuid() {
		return this._elementGuid;
	}

	public void setElementGuid(String value) {
		this._elementGuid = value;
	}

	public int getOederId() {
		return this._orderId;
	}

	public void setOrderId(int value) {
		this._orderId = value;
	}

	public String getForeignKey() {
		return this._foreignKey;
	}

	public void setForeignKey(String value) {
		this._foreignKey = value;
	}

	public OptionInfo() {

	}

	@Override
	public void XMLDecodeProperty(XmlPullParser xml, String name)
			throws XmlPullParserException, IOException {
		// Names are matched exactly and case-sensitively; Fkey and ForeignKey fill the same field,
		// as do ElementGuid and EGuid, and unknown names change nothing.
		if ("Guid".equals(name)) {
			this._guid = xml.nextText();
		} else if ("Name".equals(name)) {
			this._name = xml.nextText();
		} else if ("Fkey".equals(name) || "ForeignKey".equals(name)) {
			this._foreignKey = xml.nextText();
		} else if ("ElementGuid".equals(name) || "EGuid".equals(name)) {
			this._elementGuid = xml.nextText();
		} else if ("OrderId".equals(name)) {
			String temp = xml.nextText();
			// Null or empty OrderId text keeps the current value, 0 by default; any other text
			// goes to Integer.parseInt untrimmed, so non-digits throw NumberFormatException.
			if (!StringUtils.isNullOrEmpty(temp))
				this._orderId = Integer.parseInt(temp);
		}
	}

	public static final Parcelable.Creator<OptionInfo> CREATOR = new Parcelable.Creator<OptionInfo>() {
		public OptionInfo createFromParcel(Parcel in) {
			return new OptionInfo(in);
		}

		public OptionInfo[] newArray(int size) {
			return new OptionInfo[size];
		}
	};

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		// Read order below must match this write order.
		out.writeString(this._guid);
		out.writeString(this._name);
		out.writeString(this._elementGuid);
		out.writeString(this._foreignKey);
		out.writeInt(this._orderId);
	}

	/**
	 * Called only through CREATOR; a string written as null reads back as null here, replacing the
	 * empty-string default.
	 */
	private OptionInfo(Parcel in) {
		this._guid = in.readString();
		this._name = in.readString();
		this._elementGuid = in.readString();
		this._foreignKey = in.readString();
		this._orderId = in.readInt();
	}

}
