/*
 * Keeps SampleToken elements, sends them through a Parcel as one typed list, and joins their XML
 * inside a SampleTokenList element.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataList;

import java.io.Serializable;
import java.util.ArrayList;

public class SampleTokenList extends DataList<SampleToken> implements
		Serializable, Parcelable {
	private static final long serialVersionUID = 3476765544551L;

	@Override
	public SampleToken newInstance() {
		return new SampleToken();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each element goes through SampleToken.writeToParcel. The Parcel constructor reads them
		// back with SampleToken.CREATOR.
		dest.writeTypedList(Datas);
	}

	public static final Parcelable.Creator<SampleTokenList> CREATOR = new Parcelable.Creator<SampleTokenList>() {

		@Override
		public SampleTokenList createFromParcel(Parcel source) {
			return new SampleTokenList(source);
		}

		@Override
		public SampleTokenList[] newArray(int size) {
			return new SampleTokenList[size];
		}
	};

	private SampleTokenList(Parcel in) {
		// Starts a new list because readTypedList fills the list it is handed.
		Datas = new ArrayList<SampleToken>();
		in.readTypedList(Datas, SampleToken.CREATOR);
	}

	public SampleTokenList() {
	}

	/**
	 * Joins each token's getXMLText in list order. An empty list gives just
	 * <SampleTokenList></SampleTokenList>.
	 */
	public String getXMLText() {
		StringBuffer result = new StringBuffer();
		result.append("<SampleTokenList>");
		for (SampleToken item : this.GetDats()) {
			result.append(item.getXMLText());
		}
		result.append("</SampleTokenList>");
		return result.toString();
	}
}
