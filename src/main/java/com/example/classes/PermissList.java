/*
 * A DataList of Permiss used to test whether a right is held; it parcels as a typed list rebuilt
 * through Permiss.CREATOR.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 代表具有权限编码的类集，可以查询是否拥有某个权限
 * 
 */
public class PermissList extends DataList<Permiss> implements
		 Serializable, Parcelable {

	@Override
	public Permiss newInstance() {
		return new Permiss();
	}

	private static final long serialVersionUID = 1678999L;

	public static final Parcelable.Creator<PermissList> CREATOR = new Parcelable.Creator<PermissList>() {
		public PermissList createFromParcel(Parcel in) {
			return new PermissList(in);
		}

		public PermissList[] newArray(int size) {
			return new PermissList[size];
		}
	};
	public PermissList()
	{

	}
	@Override
	public int describeContents() {
		return 0;
	}



	@Override
	public void writeToParcel(Parcel out, int arg1) {

		out.writeTypedList(this.Datas);
	}

	private PermissList(Parcel in) {

		this.Datas = new ArrayList<Permiss>();
		in.readTypedList(this.Datas, Permiss.CREATOR);
	}

	public boolean hasRight(String RightName)
	{
		boolean result = false;
		for (Permiss p : this.Datas)
		{
			// A right matches an entry equal to its whole name, or one found inside it between
			// slashes; for example, /A/B/ matches an entry named B. Scanning stops at the first
			// match, and RightName must be non-null.
			if (RightName.equals(p.getRightName()) || RightName.contains("/"+p.getRightName() + "/"))
			{
				result = true;
				break;
			}
		}
		return result;
	}

	

}
