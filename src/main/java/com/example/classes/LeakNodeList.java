/*
 * Holds the child LeakNode objects of a tree node, creates empty LeakNode elements through
 * newInstance, and carries the children across a Parcel as a typed list.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataList;

import java.io.Serializable;
import java.util.ArrayList;

public class LeakNodeList  extends DataList<LeakNode> implements
		Serializable,Parcelable {

	public LeakNodeList() {
		super();
	}

	@Override
	public LeakNode newInstance() {
		return new LeakNode();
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
	 * Starts Datas as a new ArrayList and fills it through LeakNode.CREATOR; each child read this
	 * way reads its own nested list back through this constructor.
	 */
	private LeakNodeList(Parcel in) {
		this.Datas = new ArrayList<LeakNode>();
		in.readTypedList(this.Datas, LeakNode.CREATOR);
	}

	// Required so LeakNode can read its nested Nodes list back from a Parcel
	public static final Parcelable.Creator<LeakNodeList> CREATOR = new Creator<LeakNodeList>() {

		@Override
		public LeakNodeList createFromParcel(Parcel source) {
			return new LeakNodeList(source);
		}

		@Override
		public LeakNodeList[] newArray(int size) {
			return new LeakNodeList[size];
		}
	};

	private static final long serialVersionUID = -62822410199923450L;

}
