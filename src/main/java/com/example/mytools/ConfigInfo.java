/*
 * Holds the data-interface address and the picture address read from the config table. It can move
 * between Android components either by Java serialization or through a Parcel.
 */
package com.example.mytools;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 服务地址配置信息
 */
public class ConfigInfo implements Serializable,Parcelable{

	/**
	 * A fixed serialVersionUID keeps the serialized form readable as long as the fields keep their
	 * names and types.
	 */
	private static final long serialVersionUID = -6289222410122443L;
	
	//数据接口地址
	private String Address;
	
	//图片地址
	private String PicAddress;

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getPicAddress() {
		return PicAddress;
	}

	public void setPicAddress(String picAddress) {
		PicAddress = picAddress;
	}

	
	@Override
	public int describeContents() {
		
		// Returns 0 because the object holds only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel fields are read back by position, so this write order must match the read order
		// in createFromParcel.
		dest.writeString(Address);
		dest.writeString(PicAddress);
	}

	public static final Parcelable.Creator<ConfigInfo> CREATOR = new Parcelable.Creator<ConfigInfo>()
	{
		@Override
		public ConfigInfo createFromParcel(Parcel source)
		{
			ConfigInfo configInfo = new ConfigInfo();
			configInfo.Address = source.readString();
			configInfo.PicAddress=source.readString();
			return configInfo;
		}

		@Override
		public ConfigInfo[] newArray(int size)
		{
			// The array comes back filled with nulls; the Parcel framework fills in the elements.
			return new ConfigInfo[size];
		}

	};
}
