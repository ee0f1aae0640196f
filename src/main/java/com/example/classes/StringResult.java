/*
 * Reads a Message reply whose Data is plain text, next to Result, ErrorCode and Remark, and can
 * move between Android components as a Parcelable. One constructor takes the reply as a string,
 * the other as a stream read through ReadString. Both return early on null or empty input and
 * leave the defaults. Fields start as "" and 0, so an empty reply still gives a usable object.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;
import com.example.mytools.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StringResult extends DataPacket implements Serializable,
		Parcelable {
	public static String OK = "OK";
	private static final long serialVersionUID = -62992297922443L;
	private String Result = "";
	private int ErrorCode = 0;
	private String Remark = "";
	private String Data = "";

	public StringResult() {
	}

	public StringResult(String xmlstr) throws XmlPullParserException,
			IOException {
		this();
		// Null or empty input returns before unescaping, so Deserialize never sees it.
		if (StringUtils.isNullOrEmpty(xmlstr)) {
			return;
		}
		// Turns HTML entities back into characters before parsing. The stream constructor skips
		// this step and parses the text as read.
		xmlstr = HtmlEntities.unescapeHtml(xmlstr);
		Deserialize(xmlstr);
	}

	public StringResult(InputStream in) throws XmlPullParserException,
			IOException {
		this();
		String xmlstr = ReadString(in);
		// An empty stream leaves every field at its default and does not reach Deserialize.
		if (StringUtils.isNullOrEmpty(xmlstr)) {
			return;
		}
		Deserialize(xmlstr);
	}

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		Result = result;
	}

	public int getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}

	@Override
	public void XMLDecodeProperty(XmlPullParser parse, String tagName)
			throws XmlPullParserException, IOException {
		if ("Result".equals(tagName)) {
			this.Result = parse.nextText();
		} else if ("ErrorCode".equals(tagName)) {
			String ec = parse.nextText();
			if (ec != null && !ec.trim().isEmpty()) {
				this.ErrorCode = Integer.parseInt(ec);
			}
		} else if ("Remark".equals(tagName)) {
			this.Remark = parse.nextText();
		} else if ("Data".equals(tagName)) {
			// Data is stored as the raw element text and is not decoded any further.
			this.Data = parse.nextText();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order Result, ErrorCode, Remark, Data must match the reads in
		// createFromParcel.
		dest.writeString(Result);
		dest.writeInt(ErrorCode);
		dest.writeString(Remark);
		dest.writeString(Data);
	}

	public static final Parcelable.Creator<StringResult> CREATOR = new Parcelable.Creator<StringResult>() {

		@Override
		public StringResult createFromParcel(Parcel source) {
			// Builds the object with the default constructor, then sets the private fields
			// directly, which the nested anonymous class is allowed to do. A string written as
			// null is read back as null and replaces the "" default.
			StringResult stringResult = new StringResult();
			stringResult.Result = source.readString();
			stringResult.ErrorCode = source.readInt();
			stringResult.Remark = source.readString();
			stringResult.Data = source.readString();
			return stringResult;
		}

		@Override
		public StringResult[] newArray(int size) {
			return new StringResult[size];
		}
	};

	@Override
	public String GetRootName() {
		return "Message";
	}
}
