/*
 * Wraps a server reply whose payload is a list of witness sample records. The stream constructor
 * passes the htmlDecode output to Deserialize, which calls XMLDecodeProperty for each child of the
 * Message root. Unlike WitnessPageResult, Data exists from construction, so getData returns null
 * only if setData stored null.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 见证样品信息列表查询结果
 */
public class WitnessSampleInfoListResult extends DataPacket implements Serializable{
	public static String OK = "OK";
	private String Result;
	public String getResult(){
	    return this.Result;
	}
	public void setResult(String value)
	{
	    this.Result = value;
	}
	
	private int ErrorCode;
	public int getErrorCode(){
	    return this.ErrorCode;
	}
	public void setErrorCode(int value)
	{
	    this.ErrorCode = value;
	}
	
	private String Remark;
	public String getRemark(){
	    return this.Remark;
	}
	public void setRemark(String value)
	{
	    this.Remark = value;
	}
	
	private WitnessSampleInfoList Data = new WitnessSampleInfoList();
	public WitnessSampleInfoList getData(){
	    return this.Data;
	}
	public void setData(WitnessSampleInfoList value)
	{
	    this.Data = value;
	}
	
	/**
	 * Result and Remark take the raw element text. ErrorCode stays 0 for null or blank text;
	 * otherwise it goes through Integer.parseInt, which throws on text that is not a number.
	 */
	@Override
	public void XMLDecodeProperty(XmlPullParser reader, String propertyName)
			throws XmlPullParserException, IOException {
		String propertyText;
		if ("Result".equals(propertyName)) {
		    this.Result = reader.nextText();
		}
		else if ("ErrorCode".equals(propertyName)) {
			propertyText = reader.nextText();
			if(null != propertyText && !propertyText.trim().isEmpty()) {
		    	int propertyValue;
		    	propertyValue = Integer.parseInt(propertyText);
		        this.ErrorCode = propertyValue;
			}
		}
		else if ("Remark".equals(propertyName)) {
		    this.Remark = reader.nextText();
		}
		else if ("Data".equals(propertyName)) {
			// Decodes into the list created at field initialisation, so no null check is needed
			// unless setData has replaced it with null.
			this.Data.XMLDecode(reader,"Data");
		}
		
	}
	
	public WitnessSampleInfoListResult()
	{ 
	}
	/**
	 * Deserialises during construction, so parse or read errors surface as the declared
	 * exceptions.
	 */
	public WitnessSampleInfoListResult(InputStream inStream) throws XmlPullParserException, IOException { 
		this(); 
		 
		this.Deserialize(htmlDecode(inStream)); 
	}
    @Override
    public String GetRootName(){ 
        return "Message"; 
    } 
}
