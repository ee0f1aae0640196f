/*
 * Represents one numbered point value with a delete flag and a FJDeletePointList of deletion
 * records, exchanged as XML under the root PointVal and as an Android Parcel. XMLEncode writes
 * Num, Val, IsDelete and DelVals, and XMLDecodeProperty reads Num, Val and IsDelete. The Parcel
 * form carries num, val and delVals, and the Parcel constructor reads them in the same order
 * writeToParcel writes them. addDelete turns the point into a deleted one.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;
import com.example.mytools.StringUtils;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 点属性值信息对象
 *
 */
public class FJPointVal extends DataPacket implements Serializable, Parcelable {

	private static final long serialVersionUID = 5233491874517640243L;
	public static final Creator<FJPointVal> CREATOR = new Creator<FJPointVal>() {
		public FJPointVal createFromParcel(Parcel source) {
			return new FJPointVal(source);
		}

		public FJPointVal[] newArray(int size) {
			return new FJPointVal[size];
		}
	};
	
	private int num;
	private double val;	
	private int isDelete;
	
	private FJDeletePointList delVals;
	
	public FJPointVal()
	{
		// After this constructor delVals is an empty list, which addDelete relies on when it
		// clears and refills it.
		delVals = new FJDeletePointList();
	}
	
	protected FJPointVal(Parcel in) {
		num = in.readInt();
		val = in.readDouble();
		delVals = in.readParcelable(FJDeletePointList.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(num);
		dest.writeDouble(val);
		dest.writeParcelable(delVals, flags);
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public double getVal() {
		return val;
	}

	public void setVal(double val) {
		this.val = val;
	}
	
	public int isDelete() {
		return isDelete;
	}

	public void setDelete(int deleted) {
		this.isDelete = deleted;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void XMLEncode(StringBuffer sb)
	{
		WriteXMLValue(sb,"Num", num);
		WriteXMLValue(sb, "Val",val);	
		WriteXMLValue(sb, "IsDelete",isDelete);
		WriteXMLValue(sb,"DelVals",delVals);
	}
	@Override
	public void XMLDecodeProperty(XmlPullParser parser, String nv) throws XmlPullParserException, IOException {
		if("Num".equals(nv))
		{
			String v = parser.nextText();
			// Null or empty text keeps the previous value, 0 on a new object; non-numeric text
			// throws NumberFormatException.
			if (!StringUtils.isNullOrEmpty(v))
				num = Integer.parseInt(v);
		} else if ("Val".equals(nv)) 
		{
			String v = parser.nextText();
			if (!StringUtils.isNullOrEmpty(v))
				val = Double.parseDouble(v);
		}else if("IsDelete".equals(nv)) {
			String v = parser.nextText();
			if (!StringUtils.isNullOrEmpty(v))
				isDelete = Integer.parseInt(v);
		}
	}

	/**
	 * Zeroes val, sets isDelete to 1 and replaces any earlier deletion records with one
	 * FJDeletePoint carrying the given reason, so calling it twice still leaves a single record.
	 */
	public void addDelete(String reason) {
		this.val = 0.0;
		this.isDelete = 1;
		delVals.GetDats().clear();
		FJDeletePoint del = new FJDeletePoint();
		del.setDelValue(this.val);
		del.setDelReason(reason);
		delVals.GetDats().add(del);
	}
	@Override
	public String GetRootName() {
		return "PointVal";
	}
}
