/*
 * Holds a server reply under the root Message: Result text, an integer ErrorCode, a Remark and a
 * FieldMapList under Data. Building from a stream runs htmlDecode over the input and then
 * Deserialize on the text, which passes each child element name to XMLDecodeProperty.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 网络接口访问结果类
 *
 */
public class FieldMapResult extends DataPacket implements Serializable{
	public static String OK = "OK";
	private static final long serialVersionUID = -8899701722089211412L;

	private String Result;
	private int ErrorCode;
	private String Remark;
	private FieldMapList Data;

	public FieldMapResult()
	{
		// The list exists before decoding so that the Data branch can fill it directly.
		Data = new FieldMapList();		
	}
	public FieldMapResult(InputStream is)throws XmlPullParserException, IOException
	{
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
	public FieldMapList getData() {
		return Data;
	}
	public void setData(FieldMapList data) {
		Data = data;
	}
	
	@Override
	public void XMLDecodeProperty(XmlPullParser parser, String nv)
			throws XmlPullParserException, IOException {
		if("Result".equals(nv)) 
			Result = parser.nextText();
		else if("ErrorCode".equals(nv)) 
		{
		    String errStr = parser.nextText();
		    // Null or whitespace-only text leaves ErrorCode at 0 on a new object; anything else
		    // goes to parseInt untrimmed, so "12" parses but " 12" throws NumberFormatException.
		    if(errStr!=null&&!errStr.trim().isEmpty())
		    	ErrorCode = Integer.parseInt(errStr);
		}
		else if("Remark".equals(nv)) 
			Remark = parser.nextText();
		else if("Data".equals(nv))
		{			
		   Data.XMLDecode(parser, "Data");
		}
	}
	@Override
	public String GetRootName() {
		return "Message";
	}

}
