/*
 * List of DateItem entries that decodes DateItem elements through DataList. It travels through a
 * Parcel as a typed list rebuilt with DateItem.CREATOR.
 */
package com.example.entitybase;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class DateItemList extends DataList<DateItem> implements Serializable,Parcelable{
	private static final long serialVersionUID = -6289222410198922449L;

	/**
	 * Datas already holds an empty list from DataList's field initializer.
	 */
	public DateItemList(){

	}
	@Override
	public DateItem newInstance() {
		return new DateItem();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(Datas);
	}
	public static final Parcelable.Creator<DateItemList> CREATOR = new Parcelable.Creator<DateItemList>() {
		@Override
		public DateItemList createFromParcel(Parcel in) {
			return new DateItemList(in);
		}
		@Override
		public DateItemList[] newArray(int size) {
			return new DateItemList[size];
		}
	};
	 /**
	  * Replaces the initial list and reads the items back in the order they were written. Links
	  * between items are not restored.
	  */
	 private  DateItemList(Parcel in){
		 Datas=new ArrayList<DateItem>();
		 in.readTypedList(Datas, DateItem.CREATOR);

	 }
}
