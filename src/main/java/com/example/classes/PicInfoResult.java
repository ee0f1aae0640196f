/*
 * A server reply under the XML root Message, carrying a Result text, a numeric ErrorCode, a Remark
 * and a PicInfoList under Data. The InputStream constructor reads the stream with the inherited
 * ReadString and hands the text to the inherited Deserialize. XMLDecodeProperty maps element names
 * to fields.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PicInfoResult extends DataPacket implements Serializable {
	private static final long serialVersionUID = 343432345621L;
	private String Result; 
	private int ErrorCode;
	private String Remark;
	private PicInfoList Data = new PicInfoList();	
	public static String OK = "OK";
	public PicInfoResult() {
		
	}
	
	public  PicInfoResult(InputStream inputStream) throws XmlPullParserException, IOException {
		this();
		this.Deserialize(ReadString(inputStream));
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

	public PicInfoList getData() {
		return Data;
	}

	public void setData(PicInfoList data) {
		Data = data;
	}

	@Override
	public void XMLDecodeProperty(XmlPullParser parser, String pType)
			throws XmlPullParserException, IOException {
		if ("Result".equals(pType)) {
			this.Result = parser.nextText();
		}
		else if ("ErrorCode".equals(pType)) {
			// An absent or whitespace-only ErrorCode keeps the current value, 0 by default; any
			// other text goes untrimmed to Integer.parseInt, which throws NumberFormatException on
			// text such as "E1" or " 5".
			String sValue = parser.nextText();
			if(sValue!=null && !sValue.trim().isEmpty()) 
			{
				this.ErrorCode = Integer.parseInt(sValue);
			}
		}
		else if ("Remark".equals(pType)) {
			Remark = parser.nextText();
		}
		else if ("Data".equals(pType)) {
			// Decodes into the existing PicInfoList rather than replacing it, passing the tag name
			// Data to the list's own XMLDecode.
			this.Data.XMLDecode(parser,"Data");
		}
		
	}

	@Override
	public String GetRootName() {
		return "Message";
	}


	
}
