/*
 * Collection of FJEquipDetect records under the root "EquipDetectList", with lookup of a record by
 * its num value.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataList;

import java.io.Serializable;

public class FJEquipDetectList extends DataList<FJEquipDetect> implements Serializable, Parcelable {
    @Override
    public String GetRootName() {
        return "EquipDetectList";
    }
    public FJEquipDetectList(){

    }
    protected FJEquipDetectList(Parcel in) {
    }

    public static final Creator<FJEquipDetectList> CREATOR = new Creator<FJEquipDetectList>() {
        @Override
        public FJEquipDetectList createFromParcel(Parcel in) {
            return new FJEquipDetectList(in);
        }

        @Override
        public FJEquipDetectList[] newArray(int size) {
            return new FJEquipDetectList[size];
        }
    };

    @Override
    public FJEquipDetect newInstance() {
        return new FJEquipDetect();
    }

    /**
     * Scans GetDats in order and returns the first record whose num matches, or null when none
     * does.
     */
    public FJEquipDetect findByNum(int num){
        for (FJEquipDetect item:GetDats()
             ) {
            if(item.getNum()==num){
                return item;
            }
        }
        return null;
    }

    /**
     * True when findByNum finds a record with that num.
     */
    public boolean exist(int num){
        FJEquipDetect result=findByNum(num);
        return result!=null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
