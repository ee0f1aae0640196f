/*
 * A DataList of OptionInfo with lookups by name and by foreign key. newInstance supplies a fresh
 * OptionInfo for the base class to fill. The list parcels as a typed list whose items are rebuilt
 * through OptionInfo.CREATOR.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataList;
import com.example.mytools.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用于属性集合的OptionInfoList,实际是OptionInfo目标集合，在使用的时候，需要重载父类的newIntance成员
 * 
 */
public class OptionInfoList extends DataList<OptionInfo> implements
		 Serializable, Parcelable {
	/**
	 * 说明:重载父类的newIntance成员，返回子类真实的对象
	 */
	@Override
	public OptionInfo newInstance() {
		return new OptionInfo();
	}

	private static final long serialVersionUID = -6289222410198922450L;

	public static final Parcelable.Creator<OptionInfoList> CREATOR = new Parcelable.Creator<OptionInfoList>() {
		public OptionInfoList createFromParcel(Parcel in) {
			return new OptionInfoList(in);
		}

		public OptionInfoList[] newArray(int size) {
			return new OptionInfoList[size];
		}
	};

	public OptionInfoList() {

	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {

		// writeTypedList writes the item count and then each item through its own writeToParcel;
		// the Parcel constructor below reads it back with readTypedList.
		out.writeTypedList(this.Datas);
	}

	private OptionInfoList(Parcel in) {

		// A new empty list is created first because readTypedList fills the list it is given.
		this.Datas = new ArrayList<OptionInfo>();
		in.readTypedList(this.Datas, OptionInfo.CREATOR);
	}

	/**
	 * 根据OptionInfo实例的Name获取在集合中的序号
	 * 
	 * @param Name
	 * @return
	 */
	public int getIndex(String Name) {
		// Returns the index of the first option whose name equals Name, or -1 when none does; for
		// example, names [A, B, A] with A give 0.
		int result = -1;
		for (int i = 0; i < this.GetDats().size(); i++) {
			if (this.get(i).getName().equals(Name)) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * 将OptionInfoList集合转化成String的字符串数据，无引用类型
	 * 
	 * @return
	 */
	public String[] getStringArray() {
		String[] result = new String[this.GetDats().size()];
		Iterator<OptionInfo> iterator = this.GetDats().iterator();
		int index = 0;
		while (iterator.hasNext()) {
			result[index] = iterator.next().getName();
			index++;
		}
		return result;
	}

	/**
	 * 根据外键过滤，返回实例的名称集合
	 * 
	 * @param foreignKey
	 * @return
	 */
	public List<String> getList(String foreignKey) {
		// Options with a null or empty foreign key never match, even when foreignKey is itself
		// empty; the names keep the list's order.
		List<String> result = new ArrayList<String>();
		for (OptionInfo item : this.GetDats()) {
			if (!StringUtils.isNullOrEmpty(item.getForeignKey())
					&& item.getForeignKey().equals(foreignKey))
				result.add(item.getName());
		}
		return result;
	}

}
