/*
 * Wraps a service reply rooted at "Message" that holds a Result text, an integer ErrorCode, a
 * Remark and a FoundTaskList under the Data element. The stream constructor passes the input
 * through the inherited htmlDecode and then Deserialize. XMLDecodeProperty routes each element to
 * its field.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FoundTaskResult extends DataPacket implements Serializable {
	public static String OK = "OK";
	
	public FoundTaskResult(){}
	
	public FoundTaskResult(InputStream stream) throws XmlPullParserException, IOException{
		this();
		this.Deserialize(this.htmlDecode(stream));
	}
	
	private static final long serialVersionUID = 3433232L;
	private String Result;
	private int ErrorCode;
	private String Remark;
	/**
	 * Starts as an empty list, so getData is non-null even when the reply has no Data element; the
	 * Data element is decoded into this same list.
	 */
	private FoundTaskList Data = new FoundTaskList();
	public String getResult(){ return Result; }
	public void setResult(String value){ Result = value; }
	public int getErrorCode(){ return ErrorCode; }
	public void setErrorCode(int value){ ErrorCode= value; }
	public String getRemark(){ return Remark; }
	public void setRemark(String value){ Remark = value; }
	public FoundTaskList getData(){ return Data; }
	public void setData(FoundTaskList value){ Data = value; }

	@Override
	public void XMLDecodeProperty(XmlPullParser parser, String propertyName) throws XmlPullParserException, IOException {
		if("Result".equals(propertyName)) {
			this.Result = parser.nextText();
		}else if("ErrorCode".equals(propertyName)){
			// A blank ErrorCode leaves the previous value, 0 by default.
			String text = parser.nextText();
			if(null != text && !text.trim().isEmpty())
				this.ErrorCode = Integer.parseInt(text);
		}
		else if("Remark".equals(propertyName)) {
			this.Remark = parser.nextText();
		}else if("Data".equals(propertyName)){
			this.Data.XMLDecode(parser, "Data");
		}
	}
	@Override
	public String GetRootName() { return "Message";	}
}
