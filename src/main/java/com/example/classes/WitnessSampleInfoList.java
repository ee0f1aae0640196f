/*
 * Typed list of WitnessSampleInfo records built on DataList. It adds an item factory and Parcel
 * support so that a whole list can pass between Android components.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 见证样品信息列表
 */
public class WitnessSampleInfoList extends DataList<WitnessSampleInfo>  implements Serializable, Parcelable{
	private static final long serialVersionUID = 3451L;
	
	public WitnessSampleInfoList()
	{
		super(); 
	}

	/**
	 * Each call returns a new record whose strings are already empty, as set by the public
	 * WitnessSampleInfo constructor.
	 */
	@Override
	public WitnessSampleInfo newInstance() {
		return new WitnessSampleInfo();
	}
	
	/**
	 * 实现 Parcelable 接口 
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// writeTypedList records the count and then each item through that item's own
		// writeToParcel.
		parcel.writeTypedList(this.Datas);
	}
	private WitnessSampleInfoList(Parcel source) {
		// Starts from a fresh ArrayList and fills it through WitnessSampleInfo.CREATOR, so items
		// come back in the order they were written.
		this.Datas = new ArrayList<WitnessSampleInfo>();
		source.readTypedList(this.Datas, WitnessSampleInfo.CREATOR);
	}
	@Override
	public int describeContents() {
		return 0;
	}
	public static final Parcelable.Creator<WitnessSampleInfoList> CREATOR = new Parcelable.Creator<WitnessSampleInfoList>() {
		@Override
		public WitnessSampleInfoList createFromParcel(Parcel source) {
			return new WitnessSampleInfoList(source);
		}
		@Override
		public WitnessSampleInfoList[] newArray(int size) {
			return new WitnessSampleInfoList[size];
		}
	};
	
	
	
}
