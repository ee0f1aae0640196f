/*
 * Wraps a server reply whose root element is "Message", carrying Result, ErrorCode, Remark and a
 * Data element holding the CollectionSample list. The InputStream constructor first creates the
 * empty Data list, then decodes the input through Deserialize, which passes each child element to
 * XMLDecodeProperty.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CollectionSampleListResult extends DataPacket implements Serializable {

	public static String OK="OK";
	public CollectionSampleListResult() {
		Data=new CollectionSampleList();
	}

	public CollectionSampleListResult(InputStream input) throws XmlPullParserException,
			IOException {
		// this() must come first so that Data exists before the Data element is decoded into it.
		this();
		Deserialize(htmlDecode(input));
	}
	private String Result;// 请求结果
	private int ErrorCode;// 错误代码
	private String Remark;// 错误描述
	private CollectionSampleList Data;// 反序列化后的数据对象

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

	public CollectionSampleList getData() {
		return Data;
	}

	public void setData(CollectionSampleList data) {
		Data = data;
	}

	@Override
	public void XMLDecodeProperty(XmlPullParser xmlP, String nodeName)
			throws XmlPullParserException, IOException {
		// Status elements overwrite their fields. A blank ErrorCode keeps its earlier value, zero
		// by default, and non-numeric text throws NumberFormatException.
		if ("Result".equals(nodeName))
			Result = xmlP.nextText();
		else if("ErrorCode".equals(nodeName)){
			String str = xmlP.nextText();
			if (str != null && !str.trim().isEmpty())
				ErrorCode = Integer.parseInt(str);
		}else if("Remark".equals(nodeName))
			Remark = xmlP.nextText();
		else if ("Data".equals(nodeName)) {
			// nodeName is "Data" in this branch, so the nested list receives the same element name
			// as BuildInfoResult passes.
			Data.XMLDecode(xmlP,nodeName);
		}
	}
	@Override
	public String GetRootName() {
		return "Message";
	}
}
