/*
 * A server reply under the root Message, carrying Result, ErrorCode, Remark and a
 * ProjectSampleList as Data. Like ProjectSamplePageResult, the InputStream constructor reads the
 * stream through the inherited htmlDecode before calling Deserialize.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProjectSampleResult extends DataPacket implements Serializable {
	private String Result; 
	private int ErrorCode;
	private String Remark;
	/**
	 * Starts as an empty list, so getData returns a list even when the reply has no Data element,
	 * unless setData replaces it.
	 */
	private ProjectSampleList Data = new ProjectSampleList();	
    public static String OK = "OK";
	public ProjectSampleResult() {		
	}
	
	public  ProjectSampleResult(InputStream inputStream) throws XmlPullParserException, IOException {
		this();
		String sValue = htmlDecode(inputStream);
		this.Deserialize(sValue);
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

	public ProjectSampleList getData() {
		return Data;
	}

	public void setData(ProjectSampleList data) {
		Data = data;
	}

	@Override
	public void XMLDecodeProperty(XmlPullParser parser, String pType)
			throws XmlPullParserException, IOException {
		if ("Result".equals(pType)) {
			this.Result = parser.nextText();
		}
		else if ("ErrorCode".equals(pType)) {
			// Blank or missing ErrorCode text keeps the current value; otherwise the untrimmed
			// text goes to Integer.parseInt, which throws on non-numeric input.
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
			// Hands the parser and the tag name Data to the list's own XMLDecode, adding to the
			// existing list object.
			this.Data.XMLDecode(parser,"Data");
		}
		
	}

	@Override
	public String GetRootName() {
		return "Message";
	}


	
}
