/*
 * Wraps a reply holding a result string, an integer error code, a remark and a LeakDataList, and
 * reports "Message" as its root name. The InputStream constructor first runs the default
 * constructor, then reads the stream into one string with ReadString and passes it to Deserialize.
 * XMLDecodeProperty fills one of the four properties per call from a pull parser; unknown keys are
 * ignored.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LeakDataResult extends DataPacket implements Serializable {
	private static final long serialVersionUID = 34343432421L;

	public static String OK = "OK";

	/**
	 * @return the result
	 */
	public String getResult() {
		return Result;
	}

	/**
	 * @param result
	 *            the result to set
	 */
	public void setResult(String result) {
		Result = result;
	}

	/**
	 * @return the errorCode
	 */
	public int getErrorCode() {
		return ErrorCode;
	}

	/**
	 * @param errorCode
	 *            the errorCode to set
	 */
	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}

	/**
	 * @return the remark
	 */
	public String getRemark() {
		return Remark;
	}

	/**
	 * @param remark
	 *            the remark to set
	 */
	public void setRemark(String remark) {
		Remark = remark;
	}

	/**
	 * @return the data
	 */
	public LeakDataList getData() {
		return Data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(LeakDataList data) {
		Data = data;
	}

	private String Result;
	private int ErrorCode;
	private String Remark;
	private LeakDataList Data;

	public String GetRootName() {
		return "Message";
	}

	/**
	 * Only Data is initialised; Result and Remark stay null and ErrorCode stays 0 until they are
	 * decoded or set.
	 */
	public LeakDataResult() {
		this.Data = new LeakDataList();
	}

	public LeakDataResult(InputStream in) throws XmlPullParserException,
			IOException {
		this(); // 先初始化各变量
		String xml = this.ReadString(in);
		this.Deserialize(xml);
	}

	public void XMLDecodeProperty(XmlPullParser xmlPullParser, String nodeKey)
			throws XmlPullParserException, IOException {
		if ("Result".equals(nodeKey))
			this.Result = xmlPullParser.nextText();
		else if ("ErrorCode".equals(nodeKey)) {
			// A null or blank value leaves ErrorCode unchanged (0 from construction). Other text
			// goes to Integer.parseInt, so "404" becomes 404, while non-numeric text throws
			// NumberFormatException out of this method.
			String str = xmlPullParser.nextText();
			if (str != null && !str.trim().isEmpty())
				this.ErrorCode = Integer.parseInt(str);
		} else if ("Remark".equals(nodeKey)) {
			this.Remark = xmlPullParser.nextText();
		} else if ("Data".equals(nodeKey))
			this.Data.XMLDecode(xmlPullParser, "Data");
	}
}
