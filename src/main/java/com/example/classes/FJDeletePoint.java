/*
 * Carries one deletion record: a numeric value, a date string and a reason. It can travel by
 * Parcel, or be written as DelValue, DelDate and DelReason elements under the DeletePoint root.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;

import java.io.Serializable;

public class FJDeletePoint extends DataPacket implements Serializable,
		Parcelable {
	private static final long serialVersionUID = -3904755386372518907L;

	public static final Creator<FJDeletePoint> CREATOR = new Creator<FJDeletePoint>() {
		@Override
		public FJDeletePoint[] newArray(int size) {
			return new FJDeletePoint[size];
		}

		@Override
		public FJDeletePoint createFromParcel(Parcel in) {
			return new FJDeletePoint(in);
		}
	};

	public FJDeletePoint() {

	}

	/**
	 * Reads in exactly the order writeToParcel writes: one double, then two strings. Reordering or
	 * adding a field on only one side would shift every later value.
	 */
	protected FJDeletePoint(Parcel in) {
		delValue = in.readDouble();
		delDate = in.readString();
		delReason = in.readString();
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(delValue);
		dest.writeString(delDate);
		dest.writeString(delReason);
	}
	private double delValue;
	private String delDate;
	private String delReason;
	@Override
	public void XMLEncode(StringBuffer sb)
	{
		// The element names passed here are the ones that appear in the encoded XML, so renaming
		// one changes the output format.
		WriteXMLValue(sb, "DelValue", delValue);
		WriteXMLValue(sb, "DelDate", delDate);
		WriteXMLValue(sb, "DelReason", delReason);
	}
	
	public double getDelValue() {
		return delValue;
	}

	public void setDelValue(double delValue) {
		this.delValue = delValue;
	}

	public String getDelDate() {
		return delDate;
	}

	public void setDelDate(String delDate) {
		this.delDate = delDate;
	}

	public String getDelReason() {
		return delReason;
	}

	public void setDelReason(String delReason) {
		this.delReason = delReason;
	}

	@Override
	public String GetRootName()
	{
		// Root element name used when this record is encoded as XML.
		return "DeletePoint";
	}
}
