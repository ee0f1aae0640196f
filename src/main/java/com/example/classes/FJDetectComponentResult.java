/*
 * Wraps a server reply under the Message root that carries a single detect component. It has a
 * Result status, an ErrorCode and a Remark. The stream constructor decodes the input with
 * htmlDecode and passes it to Deserialize, which fills the fields through XMLDecodeProperty.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FJDetectComponentResult  extends DataPacket implements Serializable {

	private static final long serialVersionUID = 58706673037441404L;
	public static String OK = "OK";

	private String Result;
	private int ErrorCode;
	private String Remark;
	/**
	 * Data starts as a new component, which already has an empty detects list, so it is non-null
	 * even when the reply omits Data.
	 */
	private FJDetectComponent Data = new FJDetectComponent();
	
	public FJDetectComponentResult()
	{}
	public FJDetectComponentResult(InputStream inStream) throws XmlPullParserException, IOException {
		this();
		String xml = htmlDecode(inStream);
		this.Deserialize(xml);
	}

	@Override
	public String GetRootName() {
		return "Message";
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

	public FJDetectComponent getData() {
		return Data;
	}

	public void setData(FJDetectComponent data) {
		Data = data;
	}

	@Override
	public void XMLDecodeProperty(XmlPullParser parser, String property)
			throws XmlPullParserException, IOException {
		if ("Result".equals(property))
			Result = parser.nextText();
		else if ("ErrorCode".equals(property))
		{
			String value = parser.nextText();
			// The blank check trims, but parseInt does not. An all-space value is skipped, while "
			// 5 " passes the check and then makes parseInt throw NumberFormatException.
			if (value != null && !value.trim().isEmpty())
				ErrorCode = Integer.parseInt(value);
		}
		else if ("Remark".equals(property))
			Remark = parser.nextText();
		else if ("Data".equals(property))
			Data.XMLDecode(parser, "Data");
	}
	
}
