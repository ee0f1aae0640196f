/*
 * A typed list of FJDeletePoint records built on the generic DataList base, with DeletePointList
 * as its XML root name.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataList;

import java.io.Serializable;

public class FJDeletePointList extends DataList<FJDeletePoint> implements Serializable, Parcelable {
	private static final long serialVersionUID = 5970454439226318779L;
	
	public FJDeletePointList()
	{}

	@Override
	public FJDeletePoint newInstance() {
		return new FJDeletePoint();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public static final Parcelable.Creator<FJDeletePointList> CREATOR = new Parcelable.Creator<FJDeletePointList>() {
		public FJDeletePointList createFromParcel(Parcel source) {
			return new FJDeletePointList(source);
		}

		public FJDeletePointList[] newArray(int size) {
			return new FJDeletePointList[size];
		}
	};

	protected FJDeletePointList(Parcel in) {
	}

	@Override
	public String GetRootName()
	{
		// Root element name for the list's XML form.
		return "DeletePointList";
	}
}
