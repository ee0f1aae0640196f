/*
 * Holds one device position record decoded from XML: two ids, a name, two dates kept as text, and
 * two counts. XMLDecodeProperty maps each tag it knows to its field and ignores any other tag.
 * This class neither goes through a Parcel nor writes XML, unlike the token classes.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SecurityDevicePosition extends DataPacket implements Serializable{
	private String Guid;
	private String DataGuid;
	private String PositionName;
	private String CreateDate;
	private String PhotoDate;
	private int PictrueCount;
	private int PhotoCount;
	
	public String getGuid() {
		return Guid;
	}
	public void setGuid(String guid) {
		this.Guid = guid;
	}
	public String getDataGuid() {
		return DataGuid;
	}
	public void setDataGuid(String dataGuid) {
		this.DataGuid = dataGuid;
	}
	public String getPositionName() {
		return PositionName;
	}
	public void setPositionName(String positionName) {
		this.PositionName = positionName;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		this.CreateDate = createDate;
	}
	public String getPhotoDate() {
		return PhotoDate;
	}
	public void setPhotoDate(String photoDate) {
		this.PhotoDate = photoDate;
	}
	public int getPictrueCount() {
		return PictrueCount;
	}
	public void setPictrueCount(int pictrueCount) {
		this.PictrueCount = pictrueCount;
	}
	public int getPhotoCount() {
		return PhotoCount;
	}
	public void setPhotoCount(int photoCount) {
		this.PhotoCount = photoCount;
	}
	/**
	 * Text fields take the tag text exactly as given. Fields whose tag never appears stay null,
	 * and the counts stay 0.
	 */
	@Override
	public void XMLDecodeProperty(XmlPullParser parse, String tagName)
			throws XmlPullParserException, IOException {
		if("Guid".equals(tagName)){
			this.Guid = parse.nextText();
		}else if("DataGuid".equals(tagName)){
			this.DataGuid = parse.nextText();
		}else if("PositionName".equals(tagName)){
			this.PositionName = parse.nextText();
		}else if("CreateDate".equals(tagName)){
			this.CreateDate = parse.nextText();
		}else if("PhotoDate".equals(tagName)){
			this.PhotoDate = parse.nextText();
		}else if("PhotoCount".equals(tagName)){
			String c= parse.nextText();
			// The trim is used only for the blank test. "12" sets 12 and blank text leaves
			// PhotoCount unchanged, but " 12 " reaches parseInt untrimmed and throws
			// NumberFormatException.
			if(c!=null&&!c.trim().isEmpty()){
				this.PhotoCount = Integer.parseInt(c);
			}
		}
	}
	@Override
	public String GetRootName() {
		
		// The element name for a single position record.
		return "SecurityDevicePosition";
	}
}
