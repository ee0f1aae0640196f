/*
 * Keeps FJPointVal items in DataList storage under the root PointValList and offers lookups and
 * conversions of their values; newInstance supplies the empty FJPointVal that each decoded item is
 * read into.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataList;

import java.io.Serializable;

public class FJPointValList extends DataList<FJPointVal> implements Serializable, Parcelable {

	public static final Creator<FJPointValList> CREATOR = new Creator<FJPointValList>() {
		public FJPointValList createFromParcel(Parcel source) {
			return new FJPointValList(source);
		}

		public FJPointValList[] newArray(int size) {
			return new FJPointValList[size];
		}
	};

	protected FJPointValList(Parcel in) {
	}

	public FJPointValList() {
	   
	}
	@Override
	public FJPointVal newInstance() {
		return new FJPointVal();
	}

	public String[] toStringArrays() {
		String[] arr = new String[this.size()];
		for (int k = 0; k < this.size(); k++) {
			// Each value is formatted to two decimals in the default locale, so 3.14159 becomes
			// "3.14".
			arr[k] = String.format("%.2f", Datas.get(k).getVal());
		}
		return arr;
	}

	public double[] toDoubleArrays()
	{
		double[] arr = new double[this.size()];
		for(int k=0;k<this.size();k++)
		{
			arr[k] = Datas.get(k).getVal();
		}
		return arr;
	}

	/**
	 * Scans the items in order and returns the first point whose num matches, or null when none
	 * does.
	 */
	public FJPointVal findByNum(int num) {
		for (FJPointVal p : Datas) {
			if (p.getNum() == num)
				return p;
		}
		return null;
	}
	@Override
	public String GetRootName() {
		return "PointValList";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
