/*
 * Keeps an ordered list of DataItem entries, with lookups by Name or Key and a renumbering helper.
 * The whole list moves through a Parcel as a typed list of DataItem records.
 */
package com.example.entitybase;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class DataItemList extends DataList<DataItem> implements Serializable,Parcelable{
	private static final long serialVersionUID = -6289222410198922449L;
	
	public DataItemList(){
		Datas= new  ArrayList<DataItem>();
		
	}
	/**
	 * The inherited XML decoding uses this instance's root name "DataItem" to recognise item
	 * elements.
	 */
	@Override 
	public DataItem newInstance() {
		return new DataItem();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(Datas);
	}
	 private  DataItemList(Parcel in){
		 Datas=new ArrayList<>();
		 in.readTypedList(Datas, DataItem.CREATOR);
		
	 }
	 public static final Parcelable.Creator<DataItemList> CREATOR = new Parcelable.Creator<DataItemList>() {
		 @Override
		 public DataItemList createFromParcel(Parcel in) {
			 return new DataItemList(in);
		 }
		 @Override
		 public DataItemList[] newArray(int size) {
			 return new DataItemList[size];
		 }
	 };
	    /**
	     * The Name comparison is exact and case-sensitive. It returns true at the first match and
	     * false for an empty list.
	     */
	    public boolean has(String Name){
	    	for(DataItem item :Datas){
	    		if(item.getName().equals(Name))
	    			return true;
	    	}
	    	return false;
	    }
	    /**
	     * Counts every item whose Name equals the argument. For example, names A, B, A searched
	     * with "A" give 2.
	     */
	    public int  hasCount(String Name){
	    	int n=0;
	    	for(DataItem item :Datas){
	    		if(item.getName().equals(Name))
	    			n++;
	    	}
	    	return n;
	    }
	    public String getFirstCode(){
	    	if(Datas.size()>0){
	    		return Datas.get(0).getCode();
	    	}
	    	// Returns "" rather than null when the list is empty.
	    	return "";
	    }
	    /**
	     * Returns the first item whose Key matches, or null when none does.
	     */
	    public DataItem Find(String Key){
	    	for(DataItem item :Datas){
	    		if(item.getKey().equals(Key))
	    			return item;
	    	}
	    	return null;
	    }
	    /**
	     * Writes each item's 1-based position into the field chosen by type, which is matched
	     * ignoring case. For example, three items with "code" get Codes "1", "2" and "3". Any
	     * other type leaves every item unchanged.
	     */
	    public void  CalXh(String type){
	    	int  xh=0;
	    	for(DataItem item:Datas){
	    		xh++;
	    		if("Name".equalsIgnoreCase(type))
	    			item.setName(String.valueOf(xh));
	    		else if("Code".equalsIgnoreCase(type))
	    			item.setCode(String.valueOf(xh));
	    		else if("Key".equalsIgnoreCase(type))
	    			item.setKey(String.valueOf(xh));
	    	}
	    }
	   
}
