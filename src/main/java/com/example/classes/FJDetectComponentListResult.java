/*
 * Wraps a server reply whose XML root is Message, holding a Result status string, a numeric
 * ErrorCode, a Remark and a Data list of detect components. The stream constructor reads the input
 * through htmlDecode and hands the text to the inherited Deserialize, with XMLDecodeProperty
 * handling each named element.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FJDetectComponentListResult extends DataPacket implements Serializable {
	private static final long serialVersionUID = 8142874729882718575L;
	public static String OK = "OK";

	public FJDetectComponentListResult() {}
	
	public FJDetectComponentListResult(InputStream inStream) throws XmlPullParserException, IOException {
		this();
		String xml = htmlDecode(inStream);
		this.Deserialize(xml);
	}
	
	@Override
	public String GetRootName() {
		return "Message";
	}
	
	private String Result;
	private int ErrorCode;
	private String Remark;
	/**
	 * Data starts as an empty list, so a reply without a Data element still leaves getData
	 * non-null.
	 */
	private FJDetectComponentList Data = new FJDetectComponentList();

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

	public FJDetectComponentList getData() {
		return Data;
	}

	public void setData(FJDetectComponentList list) {
		Data = list;
	}

	@Override
	public void XMLDecodeProperty(XmlPullParser parser, String property)
			throws XmlPullParserException, IOException {
		if ("Result".equals(property))
			Result = parser.nextText();
		else if ("ErrorCode".equals(property)){
			String code = parser.nextText();
			// Text that is blank after trimming leaves ErrorCode at 0. Other non-numeric text
			// makes parseInt throw NumberFormatException.
			if (code != null && !code.trim().isEmpty())
				ErrorCode = Integer.parseInt(code);
		}
		else if ("Remark".equals(property))
			Remark = parser.nextText();
		else if ("Data".equals(property))
			Data.XMLDecode(parser, "Data");
	}

}
