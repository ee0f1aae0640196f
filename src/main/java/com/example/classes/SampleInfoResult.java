/*
 * Reads a Message reply and puts its Result, ErrorCode and Remark children into fields. Its Data
 * child goes into a SampleInfoList. The stream constructor turns the input into text with
 * htmlDecode and hands it to Deserialize. XMLDecodeProperty handles each tag name it is given and
 * ignores names it does not know.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SampleInfoResult extends DataPacket implements
		Serializable {
	public static String OK = "OK";
	private static final long serialVersionUID = 13456789L;

	public SampleInfoResult() {
		// The list is created first so that a Data tag always has a target. The stream constructor
		// calls this() before decoding for the same reason.
		this.Data = new SampleInfoList();
	}

	public SampleInfoResult(InputStream in) throws XmlPullParserException,
			IOException {
		this();
		String xmlstr = htmlDecode(in);
		Deserialize(xmlstr);
	}

	private String Result;
	private int ErrorCode;
	private String Remark;
	private SampleInfoList Data;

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

	public SampleInfoList getData() {
		return Data;
	}

	public void setData(SampleInfoList data) {
		Data = data;
	}

	@Override
	public void XMLDecodeProperty(XmlPullParser parse, String tagName)
			throws XmlPullParserException, IOException {
		if ("Result".equals(tagName)) {
			this.Result = parse.nextText();
		} else if ("ErrorCode".equals(tagName)) {
			// Blank or missing ErrorCode text keeps the previous value, 0 by default. Non-numeric
			// text makes Integer.parseInt throw NumberFormatException.
			String ec = parse.nextText();
			if (ec != null && !ec.trim().isEmpty()) {
				this.ErrorCode = Integer.parseInt(ec);
			}
		} else if ("Remark".equals(tagName)) {
			this.Remark = parse.nextText();
		} else if ("Data".equals(tagName)) {
			// Decodes into the list that already exists, so passing null to setData before
			// decoding would make this line throw NullPointerException.
			Data.XMLDecode(parse, "Data");
		}
	}

	@Override
	public String GetRootName() {
		return "Message";
	}

}
