/*
 * Holds a list of ExtItem entries and carries it between Android components by Parcel.
 * writeToParcel writes the inherited Datas list as a typed list, and the private Parcel
 * constructor rebuilds it through ExtItem.CREATOR; newInstance gives the generic base list its
 * concrete element type.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataList;

import java.io.Serializable;
import java.util.ArrayList;

public class ExtItemList extends DataList<ExtItem> implements Serializable, Parcelable {

	private static final long serialVersionUID = -62812342298922450L;

	public ExtItemList() {
	}

	@Override
	public ExtItem newInstance() {
		return new ExtItem();
	}

	public static final Parcelable.Creator<ExtItemList> CREATOR = new Parcelable.Creator<ExtItemList>() {
		public ExtItemList createFromParcel(Parcel source) {
			return new ExtItemList(source);
		}

		public ExtItemList[] newArray(int size) {
			return new ExtItemList[size];
		}
	};

	private ExtItemList(Parcel in) {
		// readTypedList fills the list it is given, so Datas needs a fresh non-null list before
		// the call.
		Datas = new ArrayList<ExtItem>();
		in.readTypedList(Datas, ExtItem.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(Datas);
	}

}
