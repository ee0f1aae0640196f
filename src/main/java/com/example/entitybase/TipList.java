/*
 * Gives DataList a Tip element type and lets the whole list pass through a Parcel, with each tip
 * written and rebuilt by Tip's own Parcelable methods.
 */
package com.example.entitybase;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * List of Tip, the lines of the Tip file; newInstance gives DataList the element type.
 */
public class TipList extends DataList<Tip> implements Serializable, Parcelable {
	private static final long serialVersionUID = 1L;

	public TipList() {
		// Both constructors create Datas, so writeToParcel has a list to write.
		Datas = new ArrayList<Tip>();
	}

	@Override
	public Tip newInstance() {
		return new Tip();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(Datas);
	}

	private TipList(Parcel in) {
		Datas = new ArrayList<Tip>();
		// readTypedList needs Tip.CREATOR to rebuild each element, mirroring writeTypedList.
		in.readTypedList(Datas, Tip.CREATOR);
	}

	public static final Creator<TipList> CREATOR = new Creator<TipList>() {
		@Override
		public TipList createFromParcel(Parcel source) {
			return new TipList(source);
		}

		@Override
		public TipList[] newArray(int size) {
			return new TipList[size];
		}
	};
}
