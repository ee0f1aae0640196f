/*
 * Keeps a list of Sample entries that can be sent as an Android Parcel and merges new entries by
 * sample id. AddSample calls find, which compares ids ignoring case through StringUtils. A
 * repeated id therefore updates the stored entry's state and does not add a second entry.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataList;
import com.example.mytools.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class SampleInfoList extends DataList<Sample> implements Serializable, Parcelable {
	public SampleInfoList() {
		super();
	}

	@Override
	public Sample newInstance() {
		return new Sample();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the Datas list is written. The private Parcel constructor reads it back with
		// Sample.CREATOR, so the two sides must stay in step.
		dest.writeTypedList(Datas);
	}

	private static final long serialVersionUID = -6699232411108922451L;

	public static final Parcelable.Creator<SampleInfoList> CREATOR = new Parcelable.Creator<SampleInfoList>() {
		@Override
		public SampleInfoList createFromParcel(Parcel in) {
			return new SampleInfoList(in);
		}

		@Override
		public SampleInfoList[] newArray(int size) {
			return new SampleInfoList[size];
		}
	};

	private SampleInfoList(Parcel in) {
		// A fresh list is needed because readTypedList fills the list it is given.
		Datas = new ArrayList<Sample>();
		in.readTypedList(Datas, Sample.CREATOR);
	}

	/**
	 * Returns the first Sample whose id equals SampleId, ignoring case. Returns null when nothing
	 * matches or the list is empty.
	 */
	public Sample find(String SampleId) {
		for (Sample s : Datas) {
			if (StringUtils.equalsIgnoreCase(s.getSampleId(), SampleId)) {
				return s;
			}
		}
		return null;
	}

	/**
	 * Example: the list holds an entry with id "a1" and sr has id "A1". find returns the stored
	 * entry, which takes sr's state, and sr itself is not added.
	 */
	public void AddSample(Sample sr) {
		Sample s = find(sr.getSampleId());
		if (s == null) {
			Datas.add(sr);
		} else {
			s.setState(sr.getState());
		}
	}
}
