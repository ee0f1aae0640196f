/*
 * Carries the summary of one sample. It is filled from a SampleSummary XML element, passed between
 * Android components as a Parcel, and updated in place from another copy through refresh. Every
 * string field starts empty and the send flag starts at 0, so a fresh instance holds no nulls.
 * getWorks turns the stored work text into a title/text pair.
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
 * 样本信息
 */
public class Sample extends DataPacket implements Serializable, Parcelable {
	private static final long serialVersionUID = -6299232411108922451L;

	/**
	 * 刷新样本本身的属性
	 * 
	 * @param sample
	 */
	public void refresh(Sample sample) {
		// A null source leaves this instance unchanged. Otherwise all fourteen fields are
		// overwritten, including with empty values from the source.
		if (sample == null) {
			return;
		}

		this._sampleId = sample.getSampleId();
		this._sampleName = sample.getSampleName();
		this._sampler = sample.getSampler();
		this._time = sample.getTime();
		this._witnesser = sample.getWitnesser();
		this._witnessTime = sample.getWitnessTime();
		this._work = sample.getWork();
		this._state = sample.getState();
		this._number = sample.getNumber();
		this._maintain = sample.getMaintain();
		this._age = sample.getAge();
		this._strength = sample.getStrength();
		this._flag = sample.getFlag();
		this._projectGuid = sample.getProjectGuid();

	}
	
	
	/**
	 * 工程ID
	 * 
	 * @return Guid号
	 */
	public String getProjectGuid() {
		return this._projectGuid;
	}

	/**
	 * 工程ID
	 * 
	 * @param projectGuid
	 *            Guid号
	 */
	public void setProjectGuid(String projectGuid) {
		this._projectGuid = projectGuid;
	}

	/**
	 * 养护条件
	 * 
	 * @return 养护条件值
	 */
	public String getMaintain() {
		return this._maintain;
	}

	/**
	 * 养护条件
	 * 
	 * @param maintain
	 *            养护条件名称
	 */
	public void setMaintain(String maintain) {
		this._maintain = maintain;
	}

	/**
	 * 养护龄期
	 * 
	 * @return 养护龄期
	 */
	public String getAge() {
		return this._age;
	}

	/**
	 * 养护龄期
	 * 
	 * @param age
	 *            养护龄期
	 */
	public void setAge(String age) {
		this._age = age;
	}

	/**
	 * 设计强度
	 * 
	 * @return 设计强度值
	 */
	public String getStrength() {
		return this._strength;
	}

	/**
	 * 设计强度
	 * 
	 * @param strength
	 *            设计强度值
	 */
	public void setStrength(String strength) {
		this._strength = strength;
	}

	/**
	 * 样本ID
	 * @return 标识号
	 */
	public String getSampleId() {
		return this._sampleId;
	}

	/**
	 * 样本ID
	 * @param sampleId
	 *            标识号
	 */
	public void setSampleId(String sampleId) {
		this._sampleId = sampleId;
	}

	/**
	 * 样本名称
	 * @return	名称
	 */
	public String getSampleName() {
		return this._sampleName;
	}

	/**
	 * 样本名称
	 * @param sampleName
	 *            名称
	 */
	public void setSampleName(String sampleName) {
		this._sampleName = sampleName;
	}

	/**
	 * 取样人
	 * @return	取样人名称
	 */
	public String getSampler() {
		return this._sampler;
	}

	/**
	 * 取样人
	 * @param sampler
	 *            取样人名称
	 */
	public void setSampler(String sampler) {
		this._sampler = sampler;
	}

	/**
	 * 
	 * @return 送样状态标记，0未送样，1已送样
	 */
	public int getFlag() {
		return this._flag;
	}

	/**
	 * 
	 * @param flag
	 *            送样状态标记，0未送样，1已送样
	 */
	public void setFlag(int flag) {
		this._flag = flag;
	}

	/**
	 * 
	 * @return 工程部位
	 */
	public String getWork() {
		return this._work;
	}

	/**
	 * 
	 * @param work
	 *            工程部位
	 */
	public void setWork(String work) {
		this._work = work;
	}

	/**
	 * 
	 * @return 取样时间
	 */
	public String getTime() {
		return this._time;
	}

	/**
	 * 
	 * @param time
	 *            取样时间
	 */
	public void setTime(String time) {
		this._time = time;
	}

	/**
	 * 
	 * @return 见证状态
	 */
	public String getState() {
		return this._state;
	}

	/**
	 * 
	 * @param state
	 *            见证状态
	 */
	public void setState(String state) {
		this._state = state;
	}

	/**
	 * 
	 * @return 见证人员名称
	 */
	public String getWitnesser() {
		return this._witnesser;
	}

	/**
	 * 
	 * @param witnesser
	 *            见证人员名称
	 */
	public void setWitnesser(String witnesser) {
		this._witnesser = witnesser;
	}

	/**
	 * 
	 * @return 见证时间
	 */
	public String getWitnessTime() {
		return this._witnessTime;
	}

	/**
	 * 
	 * @param witnessTime
	 *            见证时间
	 */
	public void setWitnessTime(String witnessTime) {
		this._witnessTime = witnessTime;
	}

	public String getNumber() {
		return this._number;
	}

	public void setNumber(String number) {
		this._number = number;
	}

	/**
	 * The public constructor sets each of these strings to empty, which getWorks relies on because
	 * it splits _work without a null check.
	 */
	private String _sampleId, _sampleName, _number, _work, _time, _sampler,
			_witnesser, _witnessTime, _state, _maintain, _age, _strength,_projectGuid;
	private int _flag;

	/**
	 * Gives starting values for every field; XML decoding then overwrites only the elements
	 * present.
	 */
	public Sample() {
		this._sampleId = "";
		this._sampleName = "";
		this._sampler = "";
		this._time = "";
		this._witnesser = "";
		this._witnessTime = "";
		this._work = "";
		this._state = "";
		this._number = "";
		this._maintain = "";
		this._age = "";
		this._strength = "";
		this._flag=0;
		this._projectGuid = "";
	}

	public TitleText getWorks() {
		TitleText tt = new TitleText();
		String[] works = this.getWork().split("@split@");
		if (works.length == 2) {
			tt.Title = works[0]+"：";
			tt.Text = works[1];
		} else {
			tt.Title = "";
			tt.Text = "";
		}
		return tt;
	}

	/**
	 * Root element name reported to the DataPacket base for this record.
	 */
	@Override
	public String GetRootName() {
		return "SampleSummary";
	}

	/**
	 * Each known child element overwrites one field with its text, and unknown names are ignored.
	 * The XML names differ from the fields: Guid is the sample id, ProjectPart the work,
	 * CreateDate the time, and CreateOper the sampler.
	 */
	@Override
	public void XMLDecodeProperty(XmlPullParser pull, String propertyname)
			throws XmlPullParserException, IOException {
		String text;
		if ("Guid".equals(propertyname)) {
			this._sampleId = pull.nextText();
		} else if ("Name".equals(propertyname)) {
			this._sampleName = pull.nextText();
		} else if ("Number".equals(propertyname)) {
			this._number = pull.nextText();
		} else if ("ProjectPart".equals(propertyname)) {
			this._work = pull.nextText();
		} else if ("CreateDate".equals(propertyname)) {
			this._time = pull.nextText();
		} else if ("CreateOper".equals(propertyname)) {
			this._sampler = pull.nextText();
		} else if ("Witness".equals(propertyname)) {
			this._witnesser = pull.nextText();
		} else if ("WitnessDate".equals(propertyname)) {
			this._witnessTime = pull.nextText();
		} else if ("State".equals(propertyname)) {
			this._state = pull.nextText();
		} else if ("Maintain".equals(propertyname)) {
			this._maintain = pull.nextText();
		} else if ("Age".equals(propertyname)) {
			this._age = pull.nextText();
		} else if ("Strength".equals(propertyname)) {
			this._strength = pull.nextText();
		} else if ("Flag".equals(propertyname)) {
			// Empty Flag text keeps the current flag (0 for a new instance). Non-numeric text
			// throws NumberFormatException out of the method.
			text = pull.nextText();
			if (!StringUtils.isNullOrEmpty(text)) {
				this._flag = Integer.parseInt(text);
			}
		} else if ("ProjectGuid".equals(propertyname)) {
			this._projectGuid = pull.nextText();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This field order is the parcel format. The private constructor must read the same
		// fourteen values in the same order, with flag as an int between strength and projectGuid,
		// or every later field shifts.
		dest.writeString(this._sampleId);
		dest.writeString(this._sampleName);
		dest.writeString(this._number);
		dest.writeString(this._work);
		dest.writeString(this._time);
		dest.writeString(this._sampler);
		dest.writeString(this._witnesser);
		dest.writeString(this._witnessTime);
		dest.writeString(this._state);
		dest.writeString(this._maintain);
		dest.writeString(this._age);
		dest.writeString(this._strength);
		dest.writeInt(this._flag);
		dest.writeString(this._projectGuid);
	}

	/**
	 * Mirrors the order in writeToParcel exactly. A string that was null when written reads back
	 * as null.
	 */
	private Sample(Parcel in) {
		this._sampleId = in.readString();
		this._sampleName = in.readString();
		this._number = in.readString();
		this._work = in.readString();
		this._time = in.readString();
		this._sampler = in.readString();
		this._witnesser = in.readString();
		this._witnessTime = in.readString();
		this._state = in.readString();
		this._maintain = in.readString();
		this._age = in.readString();
		this._strength = in.readString();
		this._flag = in.readInt();
		this._projectGuid = in.readString();
	}

	/**
	 * Lets Android rebuild Sample objects and arrays from a Parcel through the private
	 * constructor.
	 */
	public static final Parcelable.Creator<Sample> CREATOR = new Parcelable.Creator<Sample>() {
		@Override
		public Sample createFromParcel(Parcel in) {
			return new Sample(in);
		}

		@Override
		public Sample[] newArray(int size) {
			return new Sample[size];
		}

	};
}
