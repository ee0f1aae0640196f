/*
 * Response envelope whose root "Message" element carries Result, ErrorCode, Remark and a
 * ModifyRecList in Data. The stream constructor creates the empty list, then runs htmlDecode and
 * Deserialize so XMLDecodeProperty can fill each recognised tag.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("serial")
public class ModifyRecResult extends DataPacket  implements Serializable{
	
	public static String OK = "OK";
	private String Result;
	private int ErrorCode;   //错误代码
	private String Remark;   //消息附注
	private ModifyRecList Data;  //返回数据

	public ModifyRecResult(InputStream xml) throws XmlPullParserException, IOException
	{
		// Runs first so the Data list exists before a Data element is decoded into it.
		this();
		this.Deserialize(htmlDecode(xml));
	}
	
	public ModifyRecResult()
	{
		Data = new  ModifyRecList();
	}
	
	
	@Override
	public String GetRootName() {
		return "Message";
	}
	

	public String getResult() {
		return Result; 
	}
	public void setResult(String value) {
		this.Result = value; 
	}
	
	
	public int getErrorCode() {
		return ErrorCode; 
	}
	public void setErrorCode(int value) {
		this.ErrorCode = value; 
	}
	
		
	public String getRemark() {
		return Remark; 
	}
	public void setRemark(String value) {
		this.Remark = value; 
	}
	
	
	public ModifyRecList getData() {
		return Data; 
	}
	public void setData(ModifyRecList value) {
		this.Data = value; 

	}

	@Override
	public void XMLDecodeProperty(XmlPullParser parser, String tag)
			throws XmlPullParserException, IOException {
		if ("Result".equals(tag)) {
			this.setResult(parser.nextText());
		} 
		else if ("ErrorCode".equals(tag)) {			
			// Blank text keeps ErrorCode at 0; text with spaces around the digits passes the trim
			// check but makes parseInt throw.
			String s = parser.nextText();
			if (s != null && !s.trim().isEmpty()) {
				this.setErrorCode(Integer.parseInt(s));
			}
		}
		else if ("Remark".equals(tag)) {
			this.setRemark(parser.nextText());
		}
		else if ("Data".equals(tag)) {
			// Records decode into the current Data list in place.
			this.getData().XMLDecode(parser, "Data");		}
	}	

}
