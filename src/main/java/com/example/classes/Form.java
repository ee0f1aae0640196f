/*
 * Models a data form, holding identifiers, a title, a version, an XML node name, a current-time
 * string and an ElementInfoList of its elements. It is read from XML under the root Form and
 * passed between Android components as a Parcel. The stream constructor decodes the input with
 * htmlDecode and then Deserialize, which hands each child element name to XMLDecodeProperty. Find
 * looks up an element in the decoded list by its title.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 数据表单对象
 * 
 */
public class Form extends DataPacket implements Serializable, Parcelable {

	private static final long serialVersionUID = -6289256248922451L;
	private String appId = "YOUR_APP_ID";
	private String _guid;
	private String _formId;
	private String _title;
	private String _ver;
	private String _xmlNodeName;
	private ElementInfoList _ElementList;
	private String _CurrTime;

	/**
	 * The string fields other than _CurrTime start empty rather than null, and the element list
	 * starts empty, so a form whose XML lacks some elements still returns usable values; _CurrTime
	 * stays null until it is set.
	 */
	public Form() {
		_guid = "";
		_formId = "";
		_title = "";
		_ver = "";
		_xmlNodeName = "";
		_ElementList = new ElementInfoList();
	}

	public Form(InputStream is) throws XmlPullParserException, IOException {
		this();
		String data = htmlDecode(is);
		this.Deserialize(data);
	}

	public ElementInfoList getElementList() {
		return _ElementList;
	}

	public void setElementList(ElementInfoList elementlist) {
		_ElementList = elementlist;
	}

	public String getCurrTime() {
		return _CurrTime;
	}

	public void setCurrTime(String _currTime) {
		_CurrTime = _currTime;
	}

	public String getGuid() {
		return _guid;
	}

	public void setGuid(String _guid) {
		this._guid = _guid;
	}

	public String getFormId() {
		return _formId;
	}

	public void setFormId(String _formId) {
		this._formId = _formId;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String _title) {
		this._title = _title;
	}

	public String getVer() {
		return _ver;
	}

	public void setVer(String _ver) {
		this._ver = _ver;
	}

	public String getXmlNodeName() {
		return _xmlNodeName;
	}

	public void setXmlNodeName(String _xmlNodeName) {
		this._xmlNodeName = _xmlNodeName;
	}

	public String getAppId() {
		return appId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel values are read back by position, so this order and the order in the private
	 * constructor must change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_guid);
		dest.writeString(_formId);
		dest.writeString(_title);
		dest.writeString(_ver);
		dest.writeString(_CurrTime);
		dest.writeString(_xmlNodeName);
		dest.writeParcelable(_ElementList, flags);
	}

	private Form(Parcel source) {
		_guid = source.readString();
		_formId = source.readString();
		_title = source.readString();
		_ver = source.readString();
		_CurrTime = source.readString();
		_xmlNodeName = source.readString();
		_ElementList = source.readParcelable(ElementInfoList.class.getClassLoader());
	}

	public static final Creator<Form> CREATOR = new Creator<Form>() {
		@Override
		public Form createFromParcel(Parcel source) {
			return new Form(source);
		}

		@Override
		public Form[] newArray(int size) {
			return new Form[size];
		}

	};

	@Override
	public void XMLDecodeProperty(XmlPullParser parser, String nv) throws XmlPullParserException, IOException {
		// Some XML names differ from the field names: FId fills _formId and Name fills
		// _xmlNodeName.
		if ("FId".equals(nv))
			_formId = parser.nextText();
		else if ("Ver".equals(nv))
			_ver = parser.nextText();
		else if ("Title".equals(nv))
			_title = parser.nextText();
		else if ("Name".equals(nv)) {
			_xmlNodeName = parser.nextText();
		} else if ("CurrTime".equals(nv)) {
			_CurrTime = parser.nextText();
		} else if ("Elements".equals(nv)) {
			// The list decodes the Elements block itself and receives the parser and the element
			// name.
			_ElementList.XMLDecode(parser, nv);
		}
	}

	@Override
	public String GetRootName() {
		return "Form";
	}

	/**
	 * Returns the first element whose title equals fieldName, or null when none matches; the
	 * comparison is case-sensitive.
	 */
	public ElementInfo Find(String fieldName) {
		for (ElementInfo e : this._ElementList.GetDats()) {
			if (e.getTitle().equals(fieldName))
				return e;
		}
		return null;
	}
}
