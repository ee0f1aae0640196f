/*
 * Holds one sample record with seven text fields and two integers, Counts and Flag.
 * XMLDecodeProperty fills it from XML whose element names equal the field names. Parcel carries it
 * through writeToParcel and the private Parcel constructor, which must keep the same field order.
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

public class ProjectSample extends DataPacket implements Serializable,Parcelable {
	private static final long serialVersionUID = -6289222410108922451L;
	private String Code = "";
	private String ProjectName = "";
	private String ReportUnit = "";
	private String SampleName = "";
	private String ProjectPart = "";
	private String MatCate = "";
	private String ProjectTenderGuid = "";
	private int Counts = 0;
	private int Flag = 0;
	/**
	 * Assigns again the same defaults the field initializers already give, so a new sample has
	 * empty strings and zero counts.
	 */
	public ProjectSample()
	{
		Code = "";
		ProjectName = "";
		ReportUnit = "";
		SampleName = "";
		ProjectPart = "";
		MatCate = "";
		ProjectTenderGuid = "";		
		Counts = 0;
		Flag = 0;
	}
	
	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}
	
	public String getProjectName() {
		return ProjectName;
	}

	public void setProjectName(String projectName) {
		ProjectName = projectName;
	}

	public String getReportUnit() {
		return ReportUnit;
	}

	public void setReportUnit(String reportUnit) {
		ReportUnit = reportUnit;
	}

	public String getSampleName() {
		return SampleName;
	}

	public void setSampleName(String sampleName) {
		SampleName = sampleName;
	}

	public String getProjectPart() {
		return ProjectPart;
	}

	public void setProjectPart(String projectPart) {
		ProjectPart = projectPart;
	}

	

	public String getMatCate() {
		return MatCate;
	}

	public void setMatCate(String matCate) {
		MatCate = matCate;
	}

	public String getProjectTenderGuid() {
		return ProjectTenderGuid;
	}

	public void setProjectTenderGuid(String projectTenderGuid) {
		ProjectTenderGuid = projectTenderGuid;
	}
	
	public int getFlag() {
		return Flag;
	}

	public void setFlag(int flag) {
		Flag = flag;
	}

	public int getCounts() {
		return Counts;
	}

	public void setCounts(int counts) {
		Counts = counts;
	}

	@Override
	public void XMLDecodeProperty(XmlPullParser parser, String pType)
			throws XmlPullParserException, IOException {		
		// Each branch takes the element text with nextText; this method ignores element names it
		// does not list, and their fields keep their values.
		if ("Code".equals(pType)) {
			this.Code = parser.nextText();
		}
		else if ("ProjectName".equals(pType)) {
			this.ProjectName = parser.nextText();
		}
		else if ("ReportUnit".equals(pType)) {
			this.ReportUnit = parser.nextText();
		}
		else if ("SampleName".equals(pType)) {
			this.SampleName = parser.nextText();
		}
		else if ("ProjectPart".equals(pType)) {
			ProjectPart = parser.nextText();
		}
		else if ("MatCate".equals(pType)) {
			MatCate = parser.nextText();
		}
		else if ("ProjectTenderGuid".equals(pType)) {
			ProjectTenderGuid = parser.nextText();
		}
		else if ("Counts".equals(pType)) {
			// The number is parsed only when StringUtils.isNullOrEmpty rejects the text, and
			// otherwise the field keeps its value. parseInt does not trim, so text like " 3" still
			// throws NumberFormatException.
			String sValue = parser.nextText();
			if (!StringUtils.isNullOrEmpty(sValue))
			{
				this.Counts = Integer.parseInt(sValue);
			}
		}
		else if ("Flag".equals(pType)) {
			String sValue = parser.nextText();
			if (!StringUtils.isNullOrEmpty(sValue))
			{
			  this.Flag = Integer.parseInt(sValue);
			}
		}
	}

	@Override
	public String GetRootName() {		
		// The root name ProjectSample differs from the Message root used by the result wrappers
		// here.
		return "ProjectSample";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes seven strings and then two ints, in the exact order the private Parcel constructor
	 * reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Code);                        
		dest.writeString(ProjectName);
		dest.writeString(ReportUnit);
		dest.writeString(SampleName);
		dest.writeString(ProjectPart);
		dest.writeString(MatCate);
		dest.writeString(ProjectTenderGuid);
		dest.writeInt(Counts);
		dest.writeInt(Flag);
	}
	  /**
	   * Reads by position only, so a new field must go in at the same place here and in
	   * writeToParcel, or every later value shifts.
	   */
	  private ProjectSample(Parcel parcel) {
		  Code = parcel.readString();                        
		  ProjectName = parcel.readString();
		  ReportUnit = parcel.readString();
		  SampleName = parcel.readString();
		  ProjectPart = parcel.readString();
		  MatCate = parcel.readString();
		  ProjectTenderGuid = parcel.readString();
		  Counts = parcel.readInt();
		  Flag = parcel.readInt();		
      }
	public static final Parcelable.Creator<ProjectSample> CREATOR 
    = new Parcelable.Creator<ProjectSample>() {
        // Delegates to the private constructor, which is reachable only through this creator.
        public ProjectSample createFromParcel(Parcel in) {
            return new ProjectSample(in);
        }

		@Override
		public ProjectSample[] newArray(int size) {
			return new ProjectSample[size];
		}
    };
}
