/*
 * Holds one operation record of five strings: step name, person name, conclusion, opinion and
 * submit time. The default constructor sets each to empty, XMLDecodeProperty fills one of them per
 * call from XML, and the Parcel methods carry all five in a fixed order. LeakOperInfoList collects
 * these records, and LeakData holds such a list.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LeakOperInfo extends DataPacket implements Serializable,Parcelable {

	private static final long serialVersionUID = -63241023008532451L;
	/**
	 * @return the stepName
	 */
	public String getStepName() {
		return StepName;
	}

	/**
	 * @param stepName the stepName to set
	 */
	public void setStepName(String stepName) {
		this.StepName = stepName;
	}

	/**
	 * @return the personName
	 */
	public String getPersonName() {
		return PersonName;
	}

	/**
	 * @param personName the personName to set
	 */
	public void setPersonName(String personName) {
		this.PersonName = personName;
	}

	/**
	 * @return the conclusion
	 */
	public String getConclusion() {
		return Conclusion;
	}

	/**
	 * @param conclusion the conclusion to set
	 */
	public void setConclusion(String conclusion) {
		this.Conclusion = conclusion;
	}

	/**
	 * @return the opinion
	 */
	public String getOpinion() {
		return Opinion;
	}

	/**
	 * @param opinion the opinion to set
	 */
	public void setOpinion(String opinion) {
		this.Opinion = opinion;
	}

	/**
	 * @return the submitTime
	 */
	public String getSubmitTime() {
		return SubmitTime;
	}

	/**
	 * @param submitTime the submitTime to set
	 */
	public void setSubmitTime(String submitTime) {
		this.SubmitTime = submitTime;
	}

	/**
	 * All five fields are text; SubmitTime is stored exactly as read, with no date parsing.
	 */
	private String StepName;
	private String PersonName;
	private String Conclusion;
	private String Opinion;
	private String SubmitTime;

	@Override
	public String GetRootName() {
		return "LeakOperInfo";
	}
	
	/**
	 * Empty strings rather than null, so getters still return non-null values for a record whose
	 * XML lacks some elements.
	 */
	public LeakOperInfo(){
		this.StepName ="";
		this.PersonName ="";
		this.Conclusion = "";
		this.Opinion = "";
		this.SubmitTime = "";
	}

	/**
	 * Matches nodeKey against the five field names and reads the element's text with nextText,
	 * leaving the parser on its end tag. A null or unknown key is ignored, and a repeated key
	 * overwrites the earlier value.
	 */
	@Override
	public void XMLDecodeProperty(XmlPullParser xmlPullParser, String nodeKey)
			throws XmlPullParserException, IOException {
		if("StepName".equals(nodeKey))
			this.StepName = xmlPullParser.nextText();
		else if("PersonName".equals(nodeKey))
			this.PersonName = xmlPullParser.nextText();
		else if("Conclusion".equals(nodeKey))
			this.Conclusion = xmlPullParser.nextText();
		else if("Opinion".equals(nodeKey))
			this.Opinion  = xmlPullParser.nextText();
		else if("SubmitTime".equals(nodeKey))
			this.SubmitTime = xmlPullParser.nextText();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the five strings in the fixed order that the private Parcel constructor reads back;
	 * reordering only one side would swap values, for example putting Opinion into Conclusion.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.StepName);
		dest.writeString(this.PersonName);
		dest.writeString(this.Conclusion);
		dest.writeString(this.Opinion);
		dest.writeString(this.SubmitTime);
	}
	public static final Parcelable.Creator<LeakOperInfo> CREATOR = new Creator<LeakOperInfo>() {

		@Override
		public LeakOperInfo createFromParcel(Parcel source) {
			return new LeakOperInfo(source);
		}

		@Override
		public LeakOperInfo[] newArray(int size) {
			return new LeakOperInfo[size];
		}
	};

	/**
	 * Reached only through CREATOR, including from readTypedList in LeakOperInfoList; reads each
	 * string in the order it was written.
	 */
	private LeakOperInfo(Parcel in) {
		this.StepName = in.readString();
		this.PersonName = in.readString();
		this.Conclusion = in.readString();
		this.Opinion = in.readString();
		this.SubmitTime = in.readString();
	}
}
