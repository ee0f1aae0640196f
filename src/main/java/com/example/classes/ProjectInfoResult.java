/*
 * A server reply under the root Message, carrying Result, ErrorCode, Remark and a ProjectInfoList
 * as Data. The InputStream constructor reads the whole stream with the inherited ReadString and
 * passes the text to Deserialize. XMLDecodeProperty then assigns each known element to its field.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProjectInfoResult extends DataPacket implements Serializable {
	private String Result; 
	private int ErrorCode;
	private String Remark;
	/**
	 * Starts as an empty list, so getData returns a list even when the reply has no Data element,
	 * unless setData replaces it.
	 */
	private ProjectInfoList Data = new ProjectInfoList();	
    public static String OK = "OK";
	public ProjectInfoResult() {
		
	}
	
	public  ProjectInfoResult(InputStream inputStream) throws XmlPullParserException, IOException {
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

	public ProjectInfoList getData() {
		return Data;
	}

	public void setData(ProjectInfoList data) {
		Data = data;
	}

	@Override
	public void XMLDecodeProperty(XmlPullParser parser, String pType)
			throws XmlPullParserException, IOException {
		if ("Result".equals(pType)) {
			this.Result = parser.nextText();
		}
		else if ("ErrorCode".equals(pType)) {
			// Blank or missing text keeps ErrorCode at its current value; otherwise
			// Integer.parseInt gets the untrimmed text and throws on anything non-numeric.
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
			// Hands the parser and the tag name Data to the list's own XMLDecode.
			this.Data.XMLDecode(parser,"Data");
		}
		
	}

	@Override
	public String GetRootName() {
		return "Message";
	}


	
}
