/*
 * One modification record, decoded from XML under the root "ModifyRec". Each of the seven tags
 * fills the field of the same name with its raw text. No field is parsed or validated. There is no
 * explicit serialVersionUID, so Java serialization uses a computed one.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("serial")
public class ModifyRec extends DataPacket  implements Serializable{
	
	private String Xh; //including "Xh" tag
	private String Xgrxm; //including "Xgrxm" tag
	private String Xgsj; //including "Xgsj" tag
	private String Xgyy; //including "Xgyy" tag
	private String Xgnr; //including "Xgnr" tag
	private String Xgqbgbh; //including "Xgqbgbh" tag
	private String Xghbgbh; //including "Xghbgbh" tag

	
	public String getXh() {
		return this.Xh; 
	}
	
	
	public void setXh(String value) {
		this.Xh = value; 
	}
		
	public String getXgrxm() {
		return this.Xgrxm; 
	}
	
	
	public void setXgrxm(String value) {
		this.Xgrxm = value; 
	}
		
	public String getXgsj() {
		return this.Xgsj; 
	}
	
	
	public void setXgsj(String value) {
		this.Xgsj = value; 
	}
		
	public String getXgyy() {
		return this.Xgyy; 
	}
	
	
	public void setXgyy(String value) {
		this.Xgyy = value; 
	}
		
	public String getXgnr() {
		return this.Xgnr; 
	}
	
	
	public void setXgnr(String value) {
		this.Xgnr = value; 
	}
		
	public String getXgqbgbh() {
		return this.Xgqbgbh; 
	}
	
	
	public void setXgqbgbh(String value) {
		this.Xgqbgbh = value; 
	}
		
	public String getXghbgbh() {
		return this.Xghbgbh; 
	}
	
	
	public void setXghbgbh(String value) {
		this.Xghbgbh = value; 
	}
		
	
	/**
	 * Root element name this record reports to DataPacket.
	 */
	@Override
	public String GetRootName() {
		return "ModifyRec";
	}


	@Override
	public void XMLDecodeProperty(XmlPullParser parser, String tag)
			throws XmlPullParserException, IOException {
		// XmlPullParser.nextText returns the element's text and moves to its end tag; an empty
		// element yields an empty string, not null. Text is kept untrimmed, and tags not listed
		// here leave every field unchanged.
		if ("Xh".equals(tag)) {
			this.setXh(parser.nextText());
		
		} else if ("Xgrxm".equals(tag)) {
			this.setXgrxm(parser.nextText());
		
		} else if ("Xgsj".equals(tag)) {
			this.setXgsj(parser.nextText());
		
		} else if ("Xgyy".equals(tag)) {
			this.setXgyy(parser.nextText());
		
		} else if ("Xgnr".equals(tag)) {
			this.setXgnr(parser.nextText());
		
		} else if ("Xgqbgbh".equals(tag)) {
			this.setXgqbgbh(parser.nextText());
		
		} else if ("Xghbgbh".equals(tag)) {
			this.setXghbgbh(parser.nextText());
		
		} 
	}	

}
