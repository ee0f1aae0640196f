/*
 * Reads a Message reply that carries one Sample rather than a list. Result, ErrorCode and Remark
 * go into fields, and Data is decoded into a Sample. The stream constructor decodes the input with
 * htmlDecode and passes the text to Deserialize. XMLDecodeProperty handles each tag name it
 * receives.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SampleOneResult extends DataPacket implements
		Serializable {
	public static String OK = "OK";

	private static final long serialVersionUID = 13456789L;
	private String Result;
	private int ErrorCode;
	private String Remark;
	/**
	 * Stays null until a Data tag is read, so getData returns null for a reply that has no Data.
	 */
	private Sample Data;

	public SampleOneResult() {
	}

	public SampleOneResult(InputStream in) throws XmlPullParserException,
			IOException {
		this();
		String xmlstr = htmlDecode(in);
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

	public Sample getData() {
		return Data;
	}

	public void setData(Sample data) {
		Data = data;
	}

	@Override
	public void XMLDecodeProperty(XmlPullParser parse, String tagName)
			throws XmlPullParserException, IOException {
		if ("Result".equals(tagName)) {
			this.Result = parse.nextText();
		} else if ("ErrorCode".equals(tagName)) {
			String ec = parse.nextText();
			// Empty or whitespace text leaves ErrorCode at 0 or its last value. Any other
			// non-numeric text throws NumberFormatException.
			if (ec != null && !ec.trim().isEmpty()) {
				this.ErrorCode = Integer.parseInt(ec);
			}
		} else if ("Remark".equals(tagName)) {
			this.Remark = parse.nextText();
		} else if ("Data".equals(tagName)) {
			// Created only on first use. A second Data tag decodes into the same Sample, not a new
			// one.
			if (this.Data == null) {
				this.Data = new Sample();
			}
			Data.XMLDecode(parse, "Data");
		}
	}

	@Override
	public String GetRootName() {
		return "Message";
	}

}
