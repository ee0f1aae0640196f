/*
 * Generic list of DataPacket items that decodes repeated item elements from XML and encodes them
 * back inside a root element. It keeps a cursor, Index, for stepping through the items. Subclasses
 * supply newInstance, so decoding knows which element name marks an item and what object to
 * create. Parcelable subclasses replace Datas when they are rebuilt from a parcel.
 */
package com.example.entitybase;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DataList<T extends DataPacket>  extends DataPacket implements Serializable {
	private static final long serialVersionUID = 345L;
	 protected ArrayList<T> Datas= new  ArrayList<T>();
	  /**
	   * Cursor used by getFirst, getNext and getPrevious. It starts at 0 and may sit at -1 or at
	   * size(), where get returns null.
	   */
	  protected int Index;
	  public ArrayList<T> GetDats(){
			return this.Datas;
		}
	  
		public int getIndex() {
			return Index;
		}
		
		/**
		 * Walks from the second-to-last index down to 0, so each removal never shifts a position
		 * still to be visited. For example, size 3 removes index 1 and then 0, leaving only the
		 * last item. Lists with 0 or 1 items are unchanged.
		 */
		public void retainLast(){
			if(this.Datas.size()>1){
				for(int index=this.Datas.size()-2;index>=0;index--){
					this.Datas.remove(index);
				}
			}
		}
		@Override
	    public void Deserialize(String xml) throws XmlPullParserException,
	                                              IOException {
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

	        XmlPullParser    xmlParser = factory.newPullParser();
	        xmlParser.setInput(new StringReader(xml));

	        // Passing "" means no closing tag ends decoding, so parsing runs to the end of the
	        // document.
	        XMLDecode(xmlParser, "");
	    }
		
		@Override
	     public void XMLDecode(XmlPullParser xmlParser,
	     String xmlroot) throws XmlPullParserException,
	    IOException {
	        // element tags are recognised by the root name of a fresh item instance
	        T     data      = newInstance();
	        while (true) {
	            int eventType = xmlParser.next();
	            if (eventType == XmlPullParser.END_DOCUMENT) {
	                break;
	            }
	            String tagName = xmlParser.getName();

	            if (eventType == XmlPullParser.START_TAG) {
	                // Each matching start tag gets a new object, which decodes its own children up
	                // to its closing tag and is then appended. Other start tags go to the list's
	                // own property handler.
	                if (data.GetRootName().equals(tagName)) {
	                    data = newInstance();
	                    data.XMLDecode(xmlParser, tagName);
	                    this.Datas.add(data);
	                }else{
	                	XMLDecodeProperty(xmlParser, tagName);
	                }
	            } else if (eventType == XmlPullParser.END_TAG) {
	            	if(!"".equals(xmlroot))
	            		if(tagName.equals(xmlroot)){
	                        break;
	                    }
	            }
	        }
	    }
		public T newInstance(){
			return null;
		}
		public int size(){
			return Datas.size();
		}
		
		/**
		 * An index outside the list returns null instead of throwing.
		 */
		public T get (int idx){
			if(idx>=0 && idx<  Datas.size()){
				return Datas.get(idx);
			}
			return null;
		}
		/**
		 * From Index 0 this moves to -1 and returns null. Further calls stay at -1.
		 */
		public T getPrevious() {
			 if(Index!=-1)
				 Index-=1;
			return get(Index);
		}
		/**
		 * At the last item this moves Index to size() and returns null. Further calls stay there.
		 */
		public T getNext() {
			if(Index!=size())
			Index+=1;
			 return get(Index);
		}
		public boolean hasPrevious() {
			return Index>0&&size()>0;
		}
		public boolean hasNext() {
			return Index<size()-1  ;
		}
		public T getFirst(){
			if(size()>0){
				Index=0;
				return get(0);
			}else{
				return null ;
			}
		}
		/**
		 * Unlike get, this throws for an index outside the list.
		 */
		public void delete(int idx){
			Datas.remove(idx);
		}
		/**
		 * The root name comes from GetRootName, which is "DataPacket" unless a subclass overrides
		 * it.
		 */
		@Override 
		public String GetXMLText(){
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(String.format("<%1$s>", GetRootName()));
			XMLRootEncode(stringBuffer);
			stringBuffer.append(String.format("</%1$s>", GetRootName()));
			return stringBuffer.toString();
		}
		@Override
		public void XMLRootEncode( StringBuffer stringBuffer){
			for(DataPacket dt:this.GetDats()){
				dt.XMLRootEncode(stringBuffer);
			}
		}
		/**
		 * Encodes the items the same way as GetXMLText, but wraps them in an element named by the
		 * caller and appends to an existing buffer.
		 */
		public void XMLRootEncode(String Root, StringBuffer stringBuffer){
			stringBuffer.append(String.format("<%1$s>",   Root  ));
			XMLRootEncode(stringBuffer);
			stringBuffer.append(String.format("</%1$s>",   Root  ));
		}
}
