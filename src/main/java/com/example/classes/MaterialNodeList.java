/*
 * Holds the child nodes of a MaterialNode under the root "MatCateInfoList". newInstance supplies a
 * new MaterialNode, whose own Childs list lets decoding go to any depth. It is Parcelable so
 * MaterialNode can nest it. @SuppressWarnings hides the missing serialVersionUID, so serialization
 * uses a computed one.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataList;

import java.io.Serializable;

@SuppressWarnings("serial")
public class MaterialNodeList extends DataList<MaterialNode>  implements Serializable,Parcelable{

	@Override
	public MaterialNode newInstance(){
		return new MaterialNode();
	}
	
	@Override
	public String GetRootName()
	{
		return "MatCateInfoList";
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public static final Creator<MaterialNodeList> CREATOR = new Creator<MaterialNodeList>() {
		@Override
		public MaterialNodeList createFromParcel(Parcel in) {
			return new MaterialNodeList(in);
		}

		@Override
		public MaterialNodeList[] newArray(int size) {
			return new MaterialNodeList[size];
		}
	};

	protected MaterialNodeList(Parcel in)
	{

	}

	public MaterialNodeList() {
	}
}
