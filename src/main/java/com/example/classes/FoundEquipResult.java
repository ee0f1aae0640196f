/*
 * Holds a response message rooted at "Message", with result text, error code, remark and a
 * FoundEquip list. The stream constructor decodes the html-decoded text without checking its root
 * tag.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FoundEquipResult extends DataPacket implements Serializable {

	public static String OK = "OK";
	private int ErrorCode;
	private String Result;
	private String Remark;
	private FoundEquipList Data = new FoundEquipList();

	public FoundEquipResult() {
	}

	public FoundEquipResult(InputStream input) throws XmlPullParserException,
			IOException {
		this();
		Deserialize(htmlDecode(input));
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

	public FoundEquipList getData() {
		return Data;
	}

	public void setData(FoundEquipList data) {
		Data = data;
	}

	@Override
	public String GetRootName() {
		return "Message";
	}

	@Override
	public void XMLDecodeProperty(XmlPullParser parser, String nodeName)
			throws XmlPullParserException, IOException {
		if ("Result".equals(nodeName))
			Result = parser.nextText();
		else if ("ErrorCode".equals(nodeName)) {
			// A missing or blank code leaves ErrorCode at 0. Other text is parsed as it stands, so
			// "12" gives 12 and non-numeric text throws NumberFormatException out of decoding.
			String temp = parser.nextText();
			if (temp == null) {
				return;
			} else if (temp.trim().equals(""))
				return;

			ErrorCode = Integer.parseInt(temp);
		} else if ("Remark".equals(nodeName))
			Remark = parser.nextText();
		else if ("Data".equals(nodeName))
			Data.XMLDecode(parser, "Data");
	}
}
