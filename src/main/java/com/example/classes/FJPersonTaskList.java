/*
 * List of FJPersonTask records that travels as a parcel by writing and reading its items as a
 * typed list.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataList;

import java.io.Serializable;
import java.util.ArrayList;

public class FJPersonTaskList extends DataList<FJPersonTask> implements Serializable, Parcelable {
    public FJPersonTaskList(){

    }

    protected FJPersonTaskList(Parcel in) {
        // Replaces the base list with a fresh one before readTypedList fills it with tasks built
        // by FJPersonTask.CREATOR. This matches the writeTypedList format used in writeToParcel.
        Datas = new ArrayList<>();
        in.readTypedList(Datas, FJPersonTask.CREATOR);
    }

    public static final Creator<FJPersonTaskList> CREATOR = new Creator<FJPersonTaskList>() {
        @Override
        public FJPersonTaskList createFromParcel(Parcel in) {
            return new FJPersonTaskList(in);
        }

        @Override
        public FJPersonTaskList[] newArray(int size) {
            return new FJPersonTaskList[size];
        }
    };

    @Override
    public FJPersonTask newInstance() {
        return new FJPersonTask();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(Datas);
    }
}
