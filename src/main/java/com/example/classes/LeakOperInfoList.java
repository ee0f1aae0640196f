/*
 * Holds LeakOperInfo records, supplies empty LeakOperInfo elements through newInstance, and
 * carries the records across a Parcel as a typed list.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataList;

import java.io.Serializable;
import java.util.ArrayList;

public class LeakOperInfoList extends DataList<LeakOperInfo> implements Serializable, Parcelable {

	private static final long serialVersionUID = 6321085542323651L;

	public LeakOperInfoList(){
		super();
	}

	@Override
	public LeakOperInfo newInstance() {
		return new LeakOperInfo();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(Datas);
	}
	/**
	 * Rebuilds Datas as a new ArrayList filled through LeakOperInfo.CREATOR; LeakData reaches this
	 * constructor when it reads its Opers list from a Parcel.
	 */
	private LeakOperInfoList(Parcel in) {
		this.Datas  = new ArrayList<LeakOperInfo>();
        in.readTypedList(this.Datas, LeakOperInfo.CREATOR); 
    }

	public static final Parcelable.Creator<LeakOperInfoList> CREATOR = new Creator<LeakOperInfoList>() {

		@Override
		public LeakOperInfoList createFromParcel(Parcel source) {
			return new LeakOperInfoList(source);
		}
 
		@Override
		public LeakOperInfoList[] newArray(int size) {
			return new LeakOperInfoList[size];
		}
	};
}
