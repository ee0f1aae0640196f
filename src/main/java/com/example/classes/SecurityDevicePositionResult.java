/*
 * Reads a Message reply whose Data holds a SecurityDevicePositionList, along with Result,
 * ErrorCode and Remark. Unlike the other result classes it has only the default constructor, so
 * callers must start the decoding themselves.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SecurityDevicePositionResult extends DataPacket implements
		Serializable {
	public static String OK = "OK";
	private String Result;
	private int ErrorCode;
	private String Remark;
	/**
	 * Created with the object so that a Data tag decodes into an existing list. A null passed to
	 * setData would make that step throw NullPointerException.
	 */
	private SecurityDevicePositionList Data = new SecurityDevicePositionList();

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

	public SecurityDevicePositionList getData() {
		return Data;
	}

	public void setData(SecurityDevicePositionList data) {
		Data = data;
	}

	@Override
	public void XMLDecodeProperty(XmlPullParser parse, String tagName)
			throws XmlPullParserException, IOException {
		if ("Result".equals(tagName)) {
			this.Result = parse.nextText();
		} else if ("ErrorCode".equals(tagName)) {
			String ec = parse.nextText();
			// Blank text keeps the old ErrorCode. Digits with spaces around them still throw,
			// because only the emptiness test trims.
			if (ec != null && !ec.trim().isEmpty()) {
				this.ErrorCode = Integer.parseInt(ec);
			}
		} else if ("Remark".equals(tagName)) {
			this.Remark = parse.nextText();
		} else if ("Data".equals(tagName)) {
			Data.XMLDecode(parse, "Data");
		}
	}

	@Override
	public String GetRootName() {
		return "Message";
	}
}
