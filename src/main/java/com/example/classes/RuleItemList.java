/*
 * Parcelable list of RuleItem rules built on DataList. newInstance supplies blank items for the
 * base class, and exist tests whether any rule carries a given id.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataList;
import com.example.mytools.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ExtItem规则属性列表
 */
public class RuleItemList extends DataList<RuleItem> implements Serializable,
		Parcelable {

	private static final long serialVersionUID = -62812345698922450L;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each item uses RuleItem's own parcel format, and the private constructor rebuilds Datas
		// from it with RuleItem.CREATOR.
		dest.writeTypedList(Datas);
	}

	public RuleItemList() {
		super();
	}

	private RuleItemList(Parcel in) {
		Datas = new ArrayList<RuleItem>();
		in.readTypedList(Datas, RuleItem.CREATOR);
	}

	public static final Parcelable.Creator<RuleItemList> CREATOR = new Parcelable.Creator<RuleItemList>() {
		@Override
		public RuleItemList createFromParcel(Parcel in) {
			return new RuleItemList(in);
		}

		@Override
		public RuleItemList[] newArray(int size) {
			return new RuleItemList[size];
		}
	};

	@Override
	public RuleItem newInstance() {
		return new RuleItem();
	}

	/**
	 * A null or empty id gives false. Matching is case-sensitive, unlike the case-insensitive id
	 * tests in RuleItem.invalid.
	 */
	public boolean exist(String id) {
		if (StringUtils.isNullOrEmpty(id)) {
			return false;
		}

		for (RuleItem ri : this.GetDats()) {
			if (id.equals(ri.getId())) {
				return true;
			}
		}

		return false;
	}

}
