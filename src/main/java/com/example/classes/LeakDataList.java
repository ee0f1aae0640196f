/*
 * Wraps a DataList of LeakData and carries it across a Parcel as a typed list, supplying empty
 * LeakData elements through newInstance and rebuilding each element through LeakData.CREATOR.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataList;

import java.io.Serializable;
import java.util.ArrayList;

public class LeakDataList extends DataList<LeakData> implements Serializable,
		Parcelable {
	@Override
	public LeakData newInstance() {
		return new LeakData();
	}

	public LeakDataList() {
		super();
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
	 * Replaces Datas with a fresh ArrayList, which readTypedList then fills with one LeakData per
	 * entry written by writeToParcel, in the same order.
	 */
	private LeakDataList(Parcel in) {
		this.Datas = new ArrayList<LeakData>();
		in.readTypedList(this.Datas, LeakData.CREATOR);
	}

	private static final long serialVersionUID = -62822400198923450L;

	public static final Parcelable.Creator<LeakDataList> CREATOR = new Parcelable.Creator<LeakDataList>() {
		@Override
		public LeakDataList createFromParcel(Parcel in) {
			return new LeakDataList(in);
		}

		@Override
		public LeakDataList[] newArray(int size) {
			return new LeakDataList[size];
		}
	};

}
