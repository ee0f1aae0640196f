/*
 * Parses a server reply under a Message root into a result string, an error code, a remark and a
 * TipManager holding the returned tips. The stream constructor decodes the text with htmlDecode
 * and passes it to Deserialize. XMLDecodeProperty maps each child element onto a field and hands
 * the Data element to TipManager's own decoder.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TipManagerResult extends DataPacket implements Serializable {
	private static final long serialVersionUID = -62232224198722447L;
	public static String OK = "OK";
	private String Result;
	private int ErrorCode;
	private String Remark;
	private TipManager Data;
	
	public TipManagerResult(){
		this.Data = new TipManager();
	}
	/**
	 * 初始化结果集
	 * @param is 输入文本流
	 * @throws XmlPullParserException XmlPullParserException 异常
	 * @throws IOException IO异常
	 */
	public TipManagerResult(InputStream is) throws  XmlPullParserException, IOException{
		// This must run first so that Data exists before a Data element is decoded into it.
		this();
		String xml=this.htmlDecode(is);
		Deserialize(xml);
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

	public TipManager getData() {
		return Data;
	}
	public void setData(TipManager data) {
		Data = data;
	}

	@Override
	public void XMLDecodeProperty(XmlPullParser xp, String propertyName)
			throws XmlPullParserException, IOException {
		if("Result".equals(propertyName)) this.Result = xp.nextText();
		else if("ErrorCode".equals(propertyName))
		{
			String sVal = xp.nextText();
			// A missing or blank ErrorCode leaves the field at its default of 0.
			if(sVal!=null && !sVal.trim().isEmpty())
				this.ErrorCode =  Integer.parseInt(sVal);
		}else if("Remark".equals(propertyName)) this.Remark = xp.nextText();
		else if("Data".equals(propertyName))Data.XMLDecode(xp, propertyName);
		
	}
	@Override
	public String GetRootName() {
		return "Message";
	}
}
