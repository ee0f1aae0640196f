/*
 * Holds a list of ChildProjectInfo records; the DataList base decodes it from XML and creates
 * elements through newInstance. Across a Parcel, the inherited Datas list travels as a typed list,
 * and each element parcels itself.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataList;

import java.io.Serializable;
import java.util.ArrayList;

public class ChildProjectInfoList extends DataList<ChildProjectInfo> implements
		Serializable, Parcelable {
	private static final long serialVersionUID = -6289222434198923450L;

	public ChildProjectInfoList() {
	}

	@Override
	public ChildProjectInfo newInstance() {
		return new ChildProjectInfo();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeTypedList writes the element count and then each element through
		// ChildProjectInfo.writeToParcel.
		dest.writeTypedList(Datas);
	}

	private ChildProjectInfoList(Parcel in) {
		// A new ArrayList is filled by readTypedList using ChildProjectInfo.CREATOR, which mirrors
		// the typed write above.
		Datas = new ArrayList<ChildProjectInfo>();
		in.readTypedList(Datas, ChildProjectInfo.CREATOR);
	}

	public static final Parcelable.Creator<ChildProjectInfoList> CREATOR = new Parcelable.Creator<ChildProjectInfoList>() {
		@Override
		public ChildProjectInfoList createFromParcel(Parcel in) {
			return new ChildProjectInfoList(in);
		}

		@Override
		public ChildProjectInfoList[] newArray(int size) {
			return new ChildProjectInfoList[size];
		}
	};
}
