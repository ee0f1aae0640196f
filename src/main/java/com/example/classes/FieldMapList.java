/*
 * Holds FieldMap items in DataList storage; newInstance supplies the empty FieldMap that each
 * decoded item is read into.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataList;

import java.io.Serializable;

/**
 * 字段映射列表对象
 * 
 */
public class FieldMapList extends DataList<FieldMap> implements Serializable,Parcelable {

	private static final long serialVersionUID = 2191391037340L;
	
	
	@Override
	public FieldMap newInstance() {
		return new FieldMap();
	}
	public FieldMapList(){
		
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Index goes first and the typed list second, the same order the Parcel constructor reads
		// them; each FieldMap is flattened through its own writeToParcel.
		dest.writeInt(Index);
		dest.writeTypedList(Datas);
	}
	
	protected FieldMapList(Parcel source)
	{
		Index = source.readInt();
		// readTypedList adds the entries to the inherited Datas list in place, building each one
		// through FieldMap.CREATOR.
		source.readTypedList(Datas, FieldMap.CREATOR);
	}
	public static final Creator<FieldMapList> CREATOR = new Creator<FieldMapList>() {
		@Override
		public FieldMapList createFromParcel(Parcel source) {
			return new FieldMapList(source);
		}

		@Override
		public FieldMapList[] newArray(int size) {
			return new FieldMapList[size];
		}

	};

}
