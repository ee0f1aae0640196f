/*
 * A DataList of PicInfo records that can travel through Parcel as a typed list, with each element
 * written and rebuilt by PicInfo's own parcel code.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataList;

import java.io.Serializable;
import java.util.ArrayList;

public class PicInfoList extends DataList<PicInfo> implements Serializable,Parcelable{
	private static final long serialVersionUID = 632108554232451L;
	@Override
	public PicInfo newInstance() {
		return new PicInfo();
	}
	public PicInfoList(){
		
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeTypedList writes the element count and then each element through
		// PicInfo.writeToParcel.
		dest.writeTypedList(this.Datas);
	}

    public static final Parcelable.Creator<PicInfoList> CREATOR = new Parcelable.Creator<PicInfoList>() {
        public PicInfoList createFromParcel(Parcel in) {
            return new PicInfoList(in);
        }
        public PicInfoList[] newArray(int size) {
            return new PicInfoList[size];
        }
    };
    private PicInfoList(Parcel parcel) {
			// Datas is replaced with a new empty list first, so readTypedList fills it using
			// PicInfo.CREATOR for each element.
			Datas = new ArrayList<PicInfo>();
			parcel.readTypedList(Datas,PicInfo.CREATOR);
    }

}
