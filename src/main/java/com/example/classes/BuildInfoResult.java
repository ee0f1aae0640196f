/*
 * Wraps a server reply whose root element is "Message". It carries Result, ErrorCode and Remark
 * status fields and a Data element holding the BuildInfo list. The InputStream constructor first
 * runs the no-argument constructor, so the Data list exists, then hands the decoded input to
 * Deserialize. Deserialize calls XMLDecodeProperty for each child element.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BuildInfoResult extends DataPacket implements Serializable {

	private static final long serialVersionUID = 8242204231915424923L;

	public static String OK="OK";
	public BuildInfoResult() {
		Data=new BuildInfoList();
	}

	public BuildInfoResult(InputStream input) throws XmlPullParserException,
			IOException {
		// this() must run first because XMLDecodeProperty decodes Data into the existing list;
		// without it, Data would be null when the Data element arrives.
		this();
		Deserialize(htmlDecode(input));
	}
	private String Result;// 请求结果
	private int ErrorCode;// 错误代码
	private String Remark;// 错误描述
	private BuildInfoList Data;// 反序列化后的数据对象

	public String getResult() {
		return Result;
	}
	public void setResult(String result) {
		this.Result = result;
	}
	public int getErrorCode() {
		return ErrorCode;
	}
	public void setErrorCode(int errorCode) {
		this.ErrorCode = errorCode;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		this.Remark = remark;
	}

	public BuildInfoList getData() {
		return Data;
	}

	/**
	 * After a replacement, later decoding fills the new list, since XMLDecodeProperty uses
	 * whatever Data holds at that moment.
	 */
	public void setData(BuildInfoList data) {
		Data = data;
	}

	@Override
	public void XMLDecodeProperty(XmlPullParser xmlP, String nodeName)
			throws XmlPullParserException, IOException {
		// Status elements overwrite their fields. A blank ErrorCode leaves the earlier value, zero
		// by default, and a non-numeric one throws NumberFormatException.
		if ("Result".equals(nodeName))
			Result = xmlP.nextText();
		else if("ErrorCode".equals(nodeName)){
			String str = xmlP.nextText();
			if (str != null && !str.trim().isEmpty())
				ErrorCode = Integer.parseInt(str);
		}else if("Remark".equals(nodeName))
			Remark = xmlP.nextText();
		else if ("Data".equals(nodeName)) {
			// The nested list decodes itself, given the element name "Data".
			Data.XMLDecode(xmlP,"Data");
		}
	}
	@Override
	public String GetRootName() {
		return "Message";
	}
}
