/*
 * Describes one project: an id, a name, a type, roles, a BaiduPoint string, a project type, two
 * counts and a nested ChildProjectInfoList. XMLDecodeProperty fills it from XML whose element
 * names differ from the field names in several places. Parcel moves it between components, with
 * writeToParcel and CREATOR reading the same fields in the same order, and the nested list is
 * written as a Parcelable of its own.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProjectInfo extends DataPacket implements Serializable,Parcelable {
	private static final long serialVersionUID = -6289222410197922443L;
	/**
	 * Strings default to empty and counts to 0, so XML that omits an element leaves these values
	 * in place.
	 */
	private String Id = "";                        
	private String ProjectName = "";
	private String Type = "";	
	private String Roles = "";
	private String BaiduPoint = ""; 
	private String ProjectType = ""; 
	private int ChildprojectCount = 0;	
	private int UnWitnessedSamplsCount = 0;	
	/**
	 * Created up front so XMLDecodeProperty can decode into it directly; setBidProjects or a
	 * parcel that carried null can still leave it null.
	 */
	private ChildProjectInfoList BidProjects = new ChildProjectInfoList();
	
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getProjectType() {
		return ProjectType;
	}

	public void setProjectType(String projectType) {
		ProjectType = projectType;
	}

	public String getProjectName() {
		return ProjectName;
	}

	public void setProjectName(String projectName) {
		ProjectName = projectName;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getRoles() {
		return Roles;
	}

	public void setRoles(String roles) {
		Roles = roles;
	}



	public int getChildProjectCount() {
		return ChildprojectCount;
	}

	public void setChildProjectCount(int childprojectCount) {
		ChildprojectCount = childprojectCount;
	}

	public int getUnWitnessedSamplsCount() {
		return UnWitnessedSamplsCount;
	}

	public void setUnWitnessedSamplsCount(int unWitnessedSamplsCount) {
		UnWitnessedSamplsCount = unWitnessedSamplsCount;
	}

	public void setBaiduPoint(String BaiduPoint) {
		this.BaiduPoint = BaiduPoint;
	}
	
	public String getBaiduPoint() {
		return BaiduPoint;
	}

	public void setBidProjects(ChildProjectInfoList bidProjects) {
		BidProjects = bidProjects;
	}

	public ChildProjectInfoList getBidProjects() {
		return BidProjects;
	}

	@Override
	public void XMLDecodeProperty(XmlPullParser parser, String pType)
			throws XmlPullParserException, IOException {		
		// The element Code fills Id and Name fills ProjectName; Counts and ChildCount below also
		// map to differently named fields.
		if ("Code".equals(pType)) {
			this.Id = parser.nextText();
		}
		else if ("Name".equals(pType)) {
			this.ProjectName = parser.nextText();
		}
		else if ("Type".equals(pType)) {
			this.Type = parser.nextText();
		}
		else if ("Roles".equals(pType)) {
			this.Roles = parser.nextText();
		}
		else if ("BaiduPoint".equals(pType)) {
			BaiduPoint = parser.nextText();
		}
		else if ("ProjectType".equals(pType)) {
			ProjectType = parser.nextText();
		}
		else if ("Counts".equals(pType)) {
			// Counts feeds UnWitnessedSamplsCount, not ChildprojectCount; blank or missing text
			// keeps the previous value, and non-numeric text makes Integer.parseInt throw.
			String sValue = parser.nextText();
			if(sValue != null && !sValue.trim().isEmpty()) 
			{
			  this.UnWitnessedSamplsCount = Integer.parseInt(sValue);
			}
		}
		
		else if ("ChildCount".equals(pType)) {
			String sValue = parser.nextText();
			if(sValue != null && !sValue.trim().isEmpty()) 
			{
				this.ChildprojectCount = Integer.parseInt(sValue);
			}
		}
		else if ("BidProjects".equals(pType)) {
			// Decodes into the existing list object, passing the tag name BidProjects to its
			// XMLDecode.
			BidProjects.XMLDecode(parser,"BidProjects");
		}
		
	}

	@Override
	public String GetRootName() {		
		return "BidProject";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Id);                        
		dest.writeString(ProjectName);
		dest.writeString(Type);	
		dest.writeString(Roles);
		dest.writeString(BaiduPoint);
		dest.writeString(ProjectType);
		dest.writeInt(ChildprojectCount);
		dest.writeInt(UnWitnessedSamplsCount);	
		// writeParcelable records the object's class name before its contents, which is why the
		// read side passes ChildProjectInfoList's class loader to readParcelable; a null list is
		// written as null and read back as null.
		dest.writeParcelable(BidProjects, 0);
		
	}
    public static final Parcelable.Creator<ProjectInfo> CREATOR 
    = new Parcelable.Creator<ProjectInfo>() {
        public ProjectInfo createFromParcel(Parcel parcel) {
        	// Builds through the implicit no-argument constructor and assigns fields directly.
        	// Parcel data has no field names, so these reads must mirror writeToParcel exactly:
        	// six strings, two ints, then the list. Swapping two readString calls would silently
        	// swap the values.
        	ProjectInfo projectInfo =  new ProjectInfo();
        	projectInfo.Id = parcel.readString();                        
        	projectInfo.ProjectName = parcel.readString();
        	projectInfo.Type = parcel.readString();	
        	projectInfo.Roles = parcel.readString();
        	projectInfo.BaiduPoint = parcel.readString();
        	projectInfo.ProjectType = parcel.readString();
        	projectInfo.ChildprojectCount = parcel.readInt();
        	projectInfo.UnWitnessedSamplsCount = parcel.readInt();	
        	projectInfo.BidProjects = parcel.readParcelable(ChildProjectInfoList.class.getClassLoader());
        	return projectInfo;
        }
        public ProjectInfo[] newArray(int size) {
            return new ProjectInfo[size];
        }
    };

}
