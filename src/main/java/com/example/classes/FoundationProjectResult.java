/*
 * Parses a "Message" reply that carries Result, ErrorCode, Remark and a FoundationProjectList
 * under Data, with the same layout as FoundTaskResult. Building from an InputStream runs the
 * inherited htmlDecode on the stream before Deserialize fills this object.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//返回结果处理过程
public class FoundationProjectResult extends DataPacket implements Serializable
{
	/**
	 * Public value "OK", the text a caller can compare Result against.
	 */
	public static String OK = "OK";
	
	public FoundationProjectResult(){}
	
	public FoundationProjectResult(InputStream stream) throws XmlPullParserException, IOException{
		this();
		this.Deserialize(this.htmlDecode(stream));
	}
	
	private static final long serialVersionUID = -628522410198922451L;
	private String Result;
	private int ErrorCode;
	private String Remark;
	/**
	 * Stays non-null after construction unless setData(null) is called; the Data element is
	 * decoded by handing the parser to this list with the same element name.
	 */
	private FoundationProjectList Data = new FoundationProjectList();
	public String getResult(){ return Result; }
	public void setResult(String value){ Result = value; }
	public int getErrorCode(){ return ErrorCode; }
	public void setErrorCode(int value){ ErrorCode= value; }
	public String getRemark(){ return Remark; }
	public void setRemark(String value){ Remark = value; }
	public FoundationProjectList getData(){ return Data; }
	public void setData(FoundationProjectList value){ Data = value; }

	@Override
	public void XMLDecodeProperty(XmlPullParser parser, String propertyName) throws XmlPullParserException, IOException {
		if("Result".equals(propertyName)) {
			this.Result = parser.nextText();
		}
		else if("ErrorCode".equals(propertyName)){
			// Blank or missing ErrorCode text keeps 0; non-numeric text throws
			// NumberFormatException.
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
