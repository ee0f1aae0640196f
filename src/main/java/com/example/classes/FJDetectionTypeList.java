/*
 * A typed list of detection-type records. newInstance supplies empty FJDetectionType objects to
 * the DataList base, and find and exist look up an item by guid.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataList;
import com.example.mytools.StringUtils;

import java.io.Serializable;

public class FJDetectionTypeList extends DataList<FJDetectionType> implements Serializable,Parcelable
{
	@Override
	public int describeContents() { 
		return 0; 
	}
	
	@Override
	public FJDetectionType newInstance() {
		return new FJDetectionType(); 
	}
	
    public FJDetectionTypeList() { 
    }
    
    protected FJDetectionTypeList(Parcel in) { 
		
    }
    
    @Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
    public static final Creator<FJDetectionTypeList> CREATOR = new Creator<FJDetectionTypeList>() {
        @Override
        public FJDetectionTypeList createFromParcel(Parcel in) {
            return new FJDetectionTypeList(in); 
        }

        @Override
        public FJDetectionTypeList[] newArray(int size) {
            return new FJDetectionTypeList[size]; 
        }
    };
    
	/**
	 * Returns the first item whose guid exactly equals the argument, with case counting. The
	 * result is null when guid is null, empty or matches no item. This lookup is stricter than
	 * isModify, which ignores case.
	 */
	public FJDetectionType find(String guid) {
		if(StringUtils.isNullOrEmpty(guid)) return null;
		FJDetectionType item = null;
		for (FJDetectionType findItem : this.GetDats()) {
			if(findItem.getGuid().equals(guid)) {
				item = findItem;
				break;
			}
		}
		return item;
	}
	
	/**
	 * Runs the same lookup as find and reduces the result to true or false.
	 */
	public boolean exist(String guid) {
		return find(guid) != null;
	}
}
