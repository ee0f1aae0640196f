/*
 * A DataList of ProjectInfo records that travels through Parcel as a typed list, with each element
 * handled by ProjectInfo's own writeToParcel and CREATOR.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataList;

import java.io.Serializable;
import java.util.ArrayList;

public class ProjectInfoList extends DataList<ProjectInfo> implements Serializable,Parcelable {
	private static final long serialVersionUID = -62822410198923450L;
	@Override
	public ProjectInfo newInstance() {
		return new ProjectInfo();
	}
	public ProjectInfoList() {
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the element count followed by each ProjectInfo in turn.
		dest.writeTypedList(this.Datas);
	}

	
    public static final Creator<ProjectInfoList> CREATOR = new Creator<ProjectInfoList>() {
        public ProjectInfoList createFromParcel(Parcel in) {
            return new ProjectInfoList(in);
        }

        public ProjectInfoList[] newArray(int size) {
            return new ProjectInfoList[size];
        }
    };
    private ProjectInfoList(Parcel parcel) {
			// Starts from a new empty list so readTypedList rebuilds exactly the written elements
			// through ProjectInfo.CREATOR.
			Datas = new ArrayList<ProjectInfo>();
			parcel.readTypedList(Datas,ProjectInfo.CREATOR);
    }
}
