/*
 * Holds a list of CollectionSample records that decodes from XML through newInstance and parcels
 * as a typed list. Find locates the sample whose supervise codes contain a given element guid.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataList;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectionSampleList extends DataList<CollectionSample> implements Serializable, Parcelable {
	private static final long serialVersionUID = -6289222410198923450L;

	public CollectionSampleList() {
	}


	@Override
	public CollectionSample newInstance() {
		return new CollectionSample();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(Datas);
	}
	
	private CollectionSampleList(Parcel in) {
		// The list is rebuilt with CollectionSample.CREATOR, matching the writeTypedList call
		// above.
		Datas = new ArrayList<CollectionSample>();
		in.readTypedList(Datas, CollectionSample.CREATOR);
	}

	public static final Parcelable.Creator<CollectionSampleList> CREATOR = new Parcelable.Creator<CollectionSampleList>() {
		@Override
		public CollectionSampleList createFromParcel(Parcel in) {
			return new CollectionSampleList(in);
		}

		@Override
		public CollectionSampleList[] newArray(int size) {
			return new CollectionSampleList[size];
		}
	};

	/**
	 * Returns the first sample whose SuperviseCodes.Find(elementGuid) is non-null, or null if none
	 * matches. When setIndex is true, the match's position is also stored in the inherited Index
	 * field; for example, a match at position 2 sets Index to 2.
	 */
	public CollectionSample Find(String elementGuid,boolean setIndex) {
		CollectionSample record = null;
		for (int i = 0; i < Datas.size(); i++) {
			record=Datas.get(i);
			if(record.getSuperviseCodes().Find(elementGuid)==null){
				// record is cleared after each miss, so a loop that ends without a match returns
				// null rather than the last sample.
				record=null;
			}else{
				if(setIndex)
					Index=i;
				break;
			}
		}
		return record;
	}
}
