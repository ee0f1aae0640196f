/*
 * A typed list of FJDetectComponent points with a linear lookup by guid. exist is simply find
 * followed by a null check.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataList;
import com.example.mytools.StringUtils;

import java.io.Serializable;

public class FJDetectComponentList extends DataList<FJDetectComponent>
		implements Serializable, Parcelable {

	public FJDetectComponentList() {

	}

	@Override
	public FJDetectComponent newInstance() {
		return new FJDetectComponent();
	}

	public static final Parcelable.Creator<FJDetectComponentList> CREATOR = new Parcelable.Creator<FJDetectComponentList>() {
		public FJDetectComponentList createFromParcel(Parcel source) {
			return new FJDetectComponentList(source);
		}

		public FJDetectComponentList[] newArray(int size) {
			return new FJDetectComponentList[size];
		}
	};

	protected FJDetectComponentList(Parcel in) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	// 根据测点guid查找测点
	public FJDetectComponent find(String guid) {
		// A null or empty guid returns null before any scan, so exist reports false for it.
		if (StringUtils.isNullOrEmpty(guid))
			return null;
		for (FJDetectComponent components : GetDats()) {
			// Returns the first element whose guid equals the argument exactly, including case. If
			// nothing matches, the loop ends and null is returned.
			if (components.getGuid().equals(guid))
				return components;
		}
		return null;
	}

	// 测点是否存在
	public boolean exist(String guid) {
		return find(guid) != null;
	}
}
