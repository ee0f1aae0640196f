/*
 * Base for XML-mapped data objects: it reads a response stream into a string, parses XML with a
 * pull parser, and writes objects back as nested elements. Decoding runs a loop that hands each
 * start tag to XMLDecodeProperty until the closing tag of the root. Encoding wraps XMLEncode
 * output in the element named by GetRootName. Subclasses override XMLDecodeProperty, XMLEncode and
 * GetRootName; the base versions do nothing or return "DataPacket". getFieldValue adds reflective
 * lookup of a field by name.
 */
package com.example.entitybase;

import com.example.classes.HtmlEntities;
import com.example.classes.HttpUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DataPacket implements Serializable{
	private static final long serialVersionUID = -7060210544600464481L;

	  /**
	   * Empty in the base, so a packet that does not override it encodes as an empty root element.
	   */
	  public void XMLEncode(StringBuffer stringBuffer){
		 
	  }
	/**
	 * Joins lines without separators, strips the <string> wrapper tags, and entity-decodes the
	 * rest with HttpUtility. Any exception yields a fixed Error_Result XML message instead of
	 * throwing.
	 */
	public static String htmlDecode(InputStream inputStream ) {
		try {
			InputStreamReader bis = new InputStreamReader(inputStream, "UTF-8");
			BufferedReader reader = new BufferedReader(bis);
			String temp = "";
			String s = "";
			while ((temp = reader.readLine()) != null) {
				s += temp;
			}
			s = s.replace("<string>", "");
			s = s.replace("</string>", "");
			s = HttpUtility.htmlDecode(s);
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			return "<Error_Result><Msg>处理InputStream时出现异常！</Msg></Error_Result>";
		}
	}
	/**
	 * Works like htmlDecode, except the entity decoding uses HtmlEntities.unescapeHtml.
	 */
	public static String ReadString(InputStream inputStream ) {
		try {
			InputStreamReader bis = new InputStreamReader(inputStream, "UTF-8");
		    BufferedReader reader = new BufferedReader(bis);
			String temp = "";
			String s = "";
			while ((temp = reader.readLine()) != null) {
				s += temp;
			}
			s = s.replace("<string>", "");
			s = s.replace("</string>", "");
			s = HtmlEntities.unescapeHtml(s);
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			return "<Error_Result><Msg>处理InputStream时出现异常！</Msg></Error_Result>";
		}
	}
	public void Deserialize(String xml) throws XmlPullParserException,
	                                              IOException {
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

	        XmlPullParser    xmlParser = factory.newPullParser();
	        xmlParser.setInput(new StringReader(xml));

	        // The object's own root name marks the closing tag that stops decoding.
	        XMLDecode(xmlParser, GetRootName());
	    }
	
	public void XMLDecode(XmlPullParser xmlParser,
							 String xmlroot) throws XmlPullParserException,
													IOException {

		while (true) {
			int eventType = xmlParser.next();
			if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
			String tagName = xmlParser.getName();
			// getName is null for text events, so only an end tag with the root's name stops the
			// loop here.
			if (xmlroot.equals(tagName) && eventType == XmlPullParser.END_TAG) {
				break;
			}
			if (eventType == XmlPullParser.START_TAG) {
				XMLDecodeProperty(xmlParser, tagName);
			}
		}
	}
	
	public void XMLDecodeProperty(XmlPullParser xmlParser,
			String tagName) throws XmlPullParserException,
			IOException {
		
	}
	
	/**
	 * %1$s is reused for both tags. For example, Key "Name" with Value "A" appends <Name>A</Name>.
	 * Boolean and double values use their toString forms, such as true or 1.5.
	 */
	public void WriteXMLValue(StringBuffer stringBuffer,String Key, String Value ){
		stringBuffer.append(String.format("<%1$s>%2$s</%1$s>",  Key, Value));
	}
	public void WriteXMLValue(StringBuffer stringBuffer,String Key, int iValue){
		stringBuffer.append(String.format("<%1$s>%2$s</%1$s>",  Key, iValue));
	}
	public void WriteXMLValue(StringBuffer stringBuffer,String Key, boolean Value ){
		stringBuffer.append(String.format("<%1$s>%2$s</%1$s>",  Key, Value));
	}
	public void WriteXMLValue(StringBuffer stringBuffer,String Key, double Value ){
		stringBuffer.append(String.format("<%1$s>%2$s</%1$s>",  Key, Value));
	}
	/**
	 * Nests the value's own root element inside Key, for example
	 * <Key><DataItem>...</DataItem></Key>.
	 */
	public void WriteXMLValue(StringBuffer stringBuffer,String Key, DataPacket Value ){
		stringBuffer.append(String.format("<%1$s>",  Key));
		Value.XMLRootEncode(stringBuffer);
		stringBuffer.append(String.format("</%1$s>",  Key));
	}
	
	public String GetXMLText(){
		StringBuffer stringBuffer = new StringBuffer();
		XMLRootEncode(stringBuffer);
		return stringBuffer.toString();
	}
	public void XMLRootEncode(StringBuffer stringBuffer){
		XMLRootEncode(stringBuffer,GetRootName()   );
		
	}
	public void XMLRootEncode(StringBuffer stringBuffer,String Root){
		stringBuffer.append(String.format("<%1$s>",   Root  ));
		XMLEncode(stringBuffer);
		stringBuffer.append(String.format("</%1$s>",   Root  ));
	}
	public String GetRootName(){
		return "DataPacket"  ;
	}
	/**
	 * getDeclaredField searches only the runtime class, not its superclasses. A missing name
	 * throws, which is caught and printed, and null is returned. setAccessible allows private
	 * fields to be read.
	 */
	public Object getFieldValue(String filename){
		try {
			Object obj=null;
			Field f=this.getClass().getDeclaredField(filename);
			if(f!=null){
			    f.setAccessible(true);
			    obj=f.get(this);
			}
		    return obj;

		    } catch(Exception ex) {
		       ex.printStackTrace();
		       return null;
		    }

		}
	/**
	 * Turns a null result, from a missing field or a null value, into "".
	 */
	public String getFieldStringValue(String filename){
		Object obj=getFieldValue(filename);
		if(obj!=null){
			return obj.toString();
		}
		return "";
	}
}
