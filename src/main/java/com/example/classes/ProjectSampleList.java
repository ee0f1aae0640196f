/*
 * A DataList of ProjectSample records that travels through Parcel as a typed list, with each
 * element written and read by ProjectSample's own parcel code.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataList;

import java.io.Serializable;
import java.util.ArrayList;

public class ProjectSampleList extends DataList<ProjectSample> implements Serializable,Parcelable {
	private static final long serialVersionUID = 345L;
	public ProjectSampleList() {
	}
	@Override
	public ProjectSample newInstance() {
		return new ProjectSample();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the element count followed by each ProjectSample through its writeToParcel.
		dest.writeTypedList(this.Datas);
	}

    public static final Creator<ProjectSampleList> CREATOR = new Creator<ProjectSampleList>() {
        public ProjectSampleList createFromParcel(Parcel in) {
            return new ProjectSampleList(in);
        }

        public ProjectSampleList[] newArray(int size) {
            return new ProjectSampleList[size];
        }
    };
    private ProjectSampleList(Parcel parcel) {
			// Replaces Datas with a new empty list before reading, so readTypedList rebuilds
			// exactly the written elements via ProjectSample.CREATOR.
			Datas = new ArrayList<ProjectSample>();
			parcel.readTypedList(Datas,ProjectSample.CREATOR);
    }
}
