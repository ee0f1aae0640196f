/*
 * Holds a Name, Code and Key string triple that can be filled from XML child elements, written to
 * and read back from an Android Parcel, and stored with Java serialization. DataList subclasses
 * create instances through newInstance and hand each matching element to XMLDecode, which routes
 * every child tag to XMLDecodeProperty here.
 */
package com.example.entitybase;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DataItem extends DataPacket implements Serializable,Parcelable{
	private static final long serialVersionUID = -6289222410198922448L;
    private String Name;
    private String Code;
    private String Key;
	
	public DataItem(){
		 
	 }
	 public String getName() {
			return Name;
		}
		public void setName(String name) {
			this.Name = name;
		}
		public String getCode() {
			return Code;
		}
		public void setCode(String code) {
			Code = code;
		}
		public String getKey() {
			return Key;
		}
		public void setKey(String key) {
			Key = key;
		}
		
		/**
		 * Tags other than Name, Code and Key are skipped. nextText reads the element's text and
		 * leaves the parser on its end tag, so the outer decode loop carries on after it.
		 */
		@Override 
		public void XMLDecodeProperty(XmlPullParser xmlParser,
				String name) throws XmlPullParserException, IOException {
		if ("Name".equals(name)) {
			this.Name = xmlParser.nextText();
		} else if ("Code".equals(name)) {
			this.Code = xmlParser.nextText();
		} else if ("Key".equals(name)) {
			this.Key = xmlParser.nextText();
		}
		}
		
		
		@Override
		public String GetRootName() {
			return "DataItem";
		}
		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.Name);
			dest.writeString(this.Code);
			dest.writeString(this.Key);
		}
		
		private DataItem(Parcel in){
			this.Name=in.readString();
			this.Code=in.readString();
			this.Key=in.readString();
		} 
		/**
		 * readTypedList in DataItemList uses this creator to rebuild each item.
		 */
		public static final Creator<DataItem> CREATOR =new Creator<DataItem>(){   
			  
	        @Override  
	        public DataItem createFromParcel(Parcel source) {   
	  
	            return new DataItem(source);    
	        }   
	   
	        @Override  
	        public DataItem[] newArray(int size) {   
	            return new DataItem[size];  
	        }   
	          
	    };   
}
