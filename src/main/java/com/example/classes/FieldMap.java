/*
 * Describes one field mapping, made of a title, a field name, an XML node name and an integer
 * Visibility, read from XML under the root FieldMap and passed between Android components as a
 * Parcel. XMLDecodeProperty fills each field from the child element of the same name. The private
 * Parcel constructor reads the four values back in the order writeToParcel writes them: title,
 * name, node name, then visibility.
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
 * 字段映射对象
 * 
 *
 */
public class FieldMap extends DataPacket implements Serializable, Parcelable{
	private String FieldTitle;
	private String FieldName;
	private int Visibility;
	private String XmlNodeName;
	
	public int getVisibility() {
		return Visibility;
	}
	public void setVisibility(int visibility) {
		Visibility = visibility;
	}
	
	private static final long serialVersionUID = 190719216886765L;
	public String getFieldTitle() {
		return FieldTitle;
	}
	public void setFieldTitle(String fieldTitle) {
		FieldTitle = fieldTitle;
	}
	public String getFieldName() {
		return FieldName;
	}
	public void setFieldName(String fieldName) {
		FieldName = fieldName;
	}
	public String getXmlNodeName() {
		return XmlNodeName;
	}
	public void setXmlNodeName(String xmlNodeName) {
		XmlNodeName = xmlNodeName;
	}
	public FieldMap(){}
	@Override
	public void XMLDecodeProperty(XmlPullParser parser, String nv)
			throws XmlPullParserException, IOException {
		if ("FieldTitle".equals(nv)) {
			FieldTitle = parser.nextText();
		} else if ("FieldName".equals(nv)) {
			FieldName = parser.nextText();
		} else if ("XmlNodeName".equals(nv)) {
			XmlNodeName = parser.nextText();
		}else if("Visibility".equals(nv))
		{
			String v = parser.nextText();
			// A missing or empty Visibility keeps its previous value, 0 on a new object;
			// non-numeric text throws NumberFormatException.
			if(!StringUtils.isNullOrEmpty(v))
			{
				Visibility = Integer.parseInt(v);
			}
		}
	}
	@Override
	public String GetRootName() {
		return "FieldMap";
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Parcel data carries no field names, so changing this order without changing the Parcel
	 * constructor to match would shift each value into the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(FieldTitle);
		dest.writeString(FieldName);
		dest.writeString(XmlNodeName);
		dest.writeInt(Visibility);
	}
	private FieldMap(Parcel source)
	{
		FieldTitle = source.readString();
		FieldName = source.readString();
		XmlNodeName = source.readString();
		Visibility = source.readInt();
	}
	public static final Creator<FieldMap> CREATOR = new Creator<FieldMap>() {
		@Override
		public FieldMap createFromParcel(Parcel source) {
			return new FieldMap(source);
		}

		@Override
		public FieldMap[] newArray(int size) {
			return new FieldMap[size];
		}

	};

}
