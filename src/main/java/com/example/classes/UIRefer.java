/*
 * Pairs an integer id with a string value and handles it in two forms. The pair is written and
 * read as the XML children "UId" and "Value" under the root "Refer". It also travels between
 * Android components as a Parcel that carries the same two fields.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UIRefer extends DataPacket implements Serializable,Parcelable
{
	private static final long serialVersionUID = -122410108554232451L;

	private int _UId;

	private String _Value;
	public UIRefer()
	{
		_UId = 0;
		_Value="";
	}

	public int getUId() {
		return _UId;
	}

	public void setUId(int uId) {
		_UId = uId;
	}

	public String getValue() {
		return _Value;
	}

	public void setValue(String value) {
		_Value = value;
	}
	@Override
	public void XMLEncode(StringBuffer buf)
	{
		WriteXMLValue(buf, "UId", _UId);
		WriteXMLValue(buf, "Value", _Value);
	}

	 @Override
	public void XMLDecodeProperty(XmlPullParser parser, String propName) throws XmlPullParserException, IOException
	{
		 if ("UId".equals(propName))
		 {
			String text = parser.nextText();
			// Blank or missing text leaves the id at its earlier value, 0 for a fresh object;
			// non-numeric text makes parseInt throw NumberFormatException.
			if (text != null && !text.trim().isEmpty())
				_UId = Integer.parseInt(text);
		}else if ("Value".equals(propName))
		{
			_Value = parser.nextText();
		}
	}
	 @Override
	public int describeContents()
	 {
		return 0;
	 }

	 @Override
	public void writeToParcel(Parcel dest, int flags)
	 {
		 // Field order here must match the private Parcel constructor below, which reads the int
		 // first and then the string.
		 dest.writeInt(_UId);
		 dest.writeString(_Value);
	 }

	 public static final Parcelable.Creator<UIRefer> CREATOR = new Creator<UIRefer>()
	 {
		@Override
		public UIRefer createFromParcel(Parcel source)
		{
			return new UIRefer(source);
		}

		 @Override
		public UIRefer[] newArray(int size)
		 {
			 return new UIRefer[size];
		 }
	 };
	 private UIRefer(Parcel source)
	 {
		 _UId = source.readInt();
		 _Value = source.readString();
	 }

	@Override
	public String GetRootName()
	{
		return "Refer";
	}

}
