/*
 * Represents a calendar date with an integer Value, optional Pre/Next links to neighbouring items,
 * and XML and Parcel support. Month runs 1 to 12, as datePlus uses it. datePlus builds new dates
 * by day offset through Calendar, and setPre and setNext keep both sides of a link consistent.
 */
package com.example.entitybase;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DateItem extends DataPacket implements Serializable,Parcelable{
	private static final long serialVersionUID = 1L;
	private int Year;
	private int Month;
	private int Day;
	private int Value;
	private DateItem Pre;
	private DateItem Next;

	public  DateItem (int Year,int Month,int Day,int Value  ){
		this.Year=Year;
		this.Month=Month;
		this.Day=Day;
		this.Value=Value;
	}
	/**
	 * Value stays 0.
	 */
	public  DateItem (int Year,int Month,int Day  ){
		this.Year=Year;
		this.Month=Month;
		this.Day=Day;
	}
	public  DateItem (  ){
	}

   public int getYear() {
		return Year;
	}
	public void setYear(int year) {
		this.Year = year;
	}
	public int getMonth() {
		return Month;
	}
	public void setMonth(int month) {
		this.Month = month;
	}
	public int getDay() {
		return Day;
	}
	public void setDay(int day) {
		this.Day = day;
	}
	public int getValue() {
		return Value;
	}
	public void setValue(int value) {
		this.Value = value;
	}
	public DateItem getPre() {
		return Pre;
	}
	/**
	 * Also sets the reverse link, so pre must be non-null. The previous neighbour's links are not
	 * cleared.
	 */
	public void setPre(DateItem pre) {
		this.Pre = pre;
		pre.Next=this;
	}
	public DateItem getNext() {
		return Next;
	}
	public void setNext(DateItem next) {
		this.Next = next;
		next.Pre=this;
	}
	public boolean isEqual(int Year,int Month,int Day){
		return (this.Year==Year &&this.Month==Month && this.Day==Day );
	}
	/**
	 * No zero padding: 2024, 3, 5 gives "2024-3-5".
	 */
	public String getYMD(){
		return String.format("%s-%s-%s", Year,Month,Day);
	}
	/**
	 * For example, 2024 and 3 give "2024年3月".
	 */
	public String getYM(){
		return String.format("%s年%s月", Year,Month);
	}
	/**
	 * Calendar months run 0 to 11, hence Month-1 going in and m+1 coming out. Adding to
	 * DAY_OF_YEAR rolls over months and years, so 2023-12-31 plus 1 gives 2024-1-1, and a negative
	 * plus steps back. The result has Value 0 and no links.
	 */
	public DateItem datePlus(int plus){
		Calendar c = Calendar.getInstance();
		c.set(this.Year, this.Month-1, this.Day);
		c.add(Calendar.DAY_OF_YEAR, plus);
		int y=c.get(Calendar.YEAR);
		int m=c.get(Calendar.MONTH);
		int d=c.get(Calendar.DAY_OF_MONTH);
		DateItem item=new DateItem(y, m+1, d);
		return item;
	}

	/**
	 * Blank or missing text leaves the field at its current value. Non-numeric text throws
	 * NumberFormatException.
	 */
	@Override
	public void XMLDecodeProperty(XmlPullParser xmlParser, String name)
			throws XmlPullParserException, IOException {
		if ("Year".equals(name)) {
				String temp= xmlParser.nextText();
				if(temp!=null &&!temp.trim().isEmpty()) {
					this.Year = Integer.parseInt(temp);
				}
			} else if ("Month".equals(name)) {
			String temp= xmlParser.nextText();
			if(temp!=null &&!temp.trim().isEmpty()) {
				this.Month = Integer.parseInt(temp);
			}
			} else if ("Day".equals(name)) {
				String temp= xmlParser.nextText();
				if(temp!=null &&!temp.trim().isEmpty()) {
					this.Day = Integer.parseInt(temp);
				}
			}else if ("Value".equals(name)) {
				String temp= xmlParser.nextText();
				if(temp!=null &&!temp.trim().isEmpty()) {
					this.Value = Integer.parseInt(temp);
				}
			}
		}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order Year, Month, Day, Value must match the private constructor. Pre and Next are not
	 * written, so a rebuilt item has no links.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.Year);
		dest.writeInt(this.Month);
		dest.writeInt(this.Day);
		dest.writeInt(this.Value);
	}

	private DateItem(Parcel in){
		this.Year=in.readInt();
		this.Month=in.readInt();
		this.Day=in.readInt();
		this.Value=in.readInt();
	}

	public static final Parcelable.Creator<DateItem> CREATOR =new Parcelable.Creator<DateItem>(){

		@Override
		public DateItem createFromParcel(Parcel source) {

			return new DateItem(source);
		}

		@Override
		public DateItem[] newArray(int size) {
			return new DateItem[size];
		}

	};

	@Override
	public String GetRootName() {
		return "DateItem";
	}
}
