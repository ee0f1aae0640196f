/*
 * Holds a server reply whose root element is Message: a Result string, a numeric ErrorCode, a
 * Remark and a FJPersonTaskList under Data. The stream constructor reads the whole input through
 * htmlDecode and passes the text to Deserialize, which hands each child element name to
 * XMLDecodeProperty.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FJPersonTaskResult extends DataPacket implements Serializable{
	public static String OK = "OK";
	private static final long serialVersionUID = 343377232L;

	private String Result;
	private int ErrorCode;
	private String Remark;
	private FJPersonTaskList Data;

	public FJPersonTaskResult()
	{
		// Data starts as an empty list so that the Data branch of XMLDecodeProperty can decode
		// into it without a null check.
		Data = new FJPersonTaskList();		
	}
	public FJPersonTaskResult(InputStream is)
			throws XmlPullParserException, IOException {
		this();
		String data = htmlDecode(is);
		this.Deserialize(data);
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

	public FJPersonTaskList getData() {
		return Data;
	}

	public void setData(FJPersonTaskList data) {
		Data = data;
	}

	@Override
	public void XMLDecodeProperty(XmlPullParser parser, String nv)
			throws XmlPullParserException, IOException {
		if ("Result".equals(nv))
			Result = parser.nextText();
		else if ("ErrorCode".equals(nv) ) {
			String value = parser.nextText();
			// Blank or whitespace-only ErrorCode text leaves the field at 0 on a new object; any
			// other text must be a plain integer, or parseInt throws NumberFormatException.
			if(value!=null && !value.trim().isEmpty()) {
				ErrorCode = Integer.parseInt(value);
			}
		} else if ("Remark".equals(nv))
			Remark = parser.nextText();
		else if ("Data".equals(nv)) {
			Data.XMLDecode(parser, "Data");
		}
	}

	@Override
	public String GetRootName() {
		return "Message";
	}

}
