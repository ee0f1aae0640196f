/*
 * Carries a test unit's guid, its laboratory guid, an error flag and its SampleTokenList, and can
 * travel as an XML packet, a Java serializable or an Android parcel. Helpers join the sample guids
 * with commas and build a semicolon-separated warning text for overdue samples. writeToParcel and
 * the private Parcel constructor must keep the same field order: test unit guid, samples,
 * laboratory guid, error byte.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;

import java.io.Serializable;

public class TestUnitSampleCheck extends DataPacket implements Serializable, Parcelable  {
	private static final long serialVersionUID = 347634765544551L;
	private boolean isError;
	private String testUnitGuid;
	private String laboratoryGuid;
	private SampleTokenList samples;

	public boolean isError() {
		return isError;
	}

	public void setError(boolean isError) {
		this.isError = isError;
	}

	public String getTestUnitGuid() {
		return testUnitGuid;
	}
	public void setTestUnitGuid(String testUnitGuid) {
		this.testUnitGuid = testUnitGuid;
	}

	public String getLaboratoryGuid() {
		return laboratoryGuid;
	}

	public void setLaboratoryGuid(String laboratoryGuid) {
		this.laboratoryGuid = laboratoryGuid;
	}

	public SampleTokenList getSamples() {
		return samples;
	}

	public void setSamples(SampleTokenList samples) {
		this.samples = samples;
	}
	public void add(SampleToken sampleToken){
		this.samples.GetDats().add(sampleToken);
	}
	public String getSampleGuids(){
		// Commas go only between guids, so g1 and g2 give "g1,g2", and no samples give "".
		StringBuffer str=new StringBuffer();
		for (SampleToken item: this.samples.GetDats()) {
			if(str.length()>0) str.append(",");
			str.append(item.getGuid());
		}
		return  str.toString();
	}

	public String getFirstSampleGuid(){
		// Returns "" when there are no samples instead of calling getFirst.
		return  samples.GetDats().size()>0 ? samples.getFirst().getGuid():"";
	}
	public String getWarning(){
		StringBuffer warningInfo=new StringBuffer();
		for (SampleToken item: this.samples.GetDats()) {
			// Only samples whose overdue flag is exactly 1 are reported; overdue samples titled A
			// (30) and B (5) give "A超期送样30分钟;B超期送样5分钟".
			if(item.getIsOverdue()==1){
				if(warningInfo.length()>0) warningInfo.append(";");
				String msg=String.format("%s超期送样%s分钟",item.getTitle(),String.valueOf(item.getOverdueDay()));
				warningInfo.append(msg);
			}
		}
		return warningInfo.toString();
	}

	public TestUnitSampleCheck() {
		// The list is created here so that add and the string helpers work on a new instance.
		this.samples=new SampleTokenList();
	}

	@Override
	public String GetRootName() {
		return "TestUnitSampleCheck";
	}

	public static final Parcelable.Creator<TestUnitSampleCheck> CREATOR = new Parcelable.Creator<TestUnitSampleCheck>() {
		public TestUnitSampleCheck createFromParcel(Parcel in) {
			return new TestUnitSampleCheck(in);
		}

		@Override
		public TestUnitSampleCheck[] newArray(int size) {
			return new TestUnitSampleCheck[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(this.testUnitGuid);
		dest.writeParcelable(this.samples, arg1);
		dest.writeString(this.laboratoryGuid);
		// The boolean travels as one byte, written as 1 for true, and any non-zero byte reads back
		// as true.
		dest.writeByte((byte) (this.isError ? 1 : 0));
	}

	private TestUnitSampleCheck(Parcel in) {
		this.testUnitGuid=in.readString();
		this.samples=in.readParcelable(SampleTokenList.class.getClassLoader());
		this.laboratoryGuid=in.readString();
		this.isError=in.readByte() != 0;
	}
}
