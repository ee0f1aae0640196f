/*
 * Parses a server reply whose root element is Message into a result string, an error code, a
 * remark and a PermissList. The stream constructor passes the input through htmlDecode and then
 * Deserialize, both inherited from DataPacket. XMLDecodeProperty fills each field from the
 * matching child element.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 权限查询的结果
 * 
 */
public class PermissListResult extends DataPacket implements Serializable {

	@Override
	public String GetRootName() {
		return "Message";
	}

	private static final long serialVersionUID = 34785L;

	public PermissListResult() {

	}

	public PermissListResult(InputStream inStream)
			throws XmlPullParserException, IOException {
		this();
		this.Deserialize(htmlDecode(inStream));
	}

	private String Result;
	private int ErrorCode;
	private String Remark;
	/**
	 * Data starts as an empty list, so getData returns an empty list when the reply has no Data
	 * element.
	 */
	private PermissList Data = new PermissList();

	public String getResult() {
		return this.Result;
	}

	public void setResult(String value) {
		this.Result = value;
	}

	public int getErrorCode() {
		return this.ErrorCode;
	}

	public void setErrorCode(int value) {
		this.ErrorCode = value;
	}

	public String getRemark() {
		return this.Remark;
	}

	public void setRemark(String value) {
		this.Remark = value;
	}

	public PermissList getData() {
		return this.Data;
	}

	public void setData(PermissList value) {
		this.Data = value;
	}

	@Override
	public void XMLDecodeProperty(XmlPullParser xml, String name)
			throws XmlPullParserException, IOException {

		if ("Result".equals(name)) {
			this.Result = xml.nextText();
		} else if ("ErrorCode".equals(name)) {
			String tempStr = xml.nextText();
			// Blank ErrorCode text keeps 0; other text is parsed untrimmed.
			if (tempStr != null && !tempStr.trim().isEmpty()) {
				ErrorCode = Integer.parseInt(tempStr);
			}
		} else if ("Remark".equals(name)) {
			this.Remark = xml.nextText();
		} else if ("Data".equals(name)) {
			// Hands the nested Data element to the list itself, passing Data as the element name
			// it should read.
			Data.XMLDecode(xml, "Data");
		}
	}

	public static String OK = "OK";

}
