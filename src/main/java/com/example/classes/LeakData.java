/*
 * Holds one leak record (project, category, node and location text, a step and role, an action
 * title and code) plus two nested lists of pictures and operation records, and moves it between
 * three forms. XMLEncode writes string fields as named values through the DataPacket helpers.
 * XMLDecodeProperty fills one field per call from an XmlPullParser. writeToParcel and the private
 * Parcel constructor, reached through CREATOR, carry every field across an Android Parcel in one
 * fixed order. Java serialization is also declared.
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

public class LeakData extends DataPacket implements Serializable,Parcelable  {
	/**
	 * Fixed stream version for Java serialization; changing it makes previously serialized
	 * LeakData objects fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -622410107554232451L;

	private String Guid;
	private String ProjectGuid;
	private String ProjectName;
	private String CategoryGuid;
	private String  CategoryName;
	private String NodeGuid;
	private String NodeName;
	private String  WorkDate;
	private String BuildingNo;
	private String  Floor;
	private String Axis;
	private String Description;
	private String MetDescription;
	private String PicDescription;
	private String StepName;
	private String RoleName;
	private String OptTitle;
	/**
	 * Integer code, 0 after default construction; decoded from XML text through StringUtils.toInt
	 * and carried in a Parcel with writeInt.
	 */
	private int OptAct;
	/**
	 * Non-null after default construction, so the Pics decode branch can call XMLDecode on it
	 * directly; in a Parcel it is written after the three int values.
	 */
	private PicInfoList Pics;
	private LeakOperInfoList Opers;
	/**
	 * Both flags travel in a Parcel as ints, true as 1 and false as 0; on reading, any value other
	 * than 1 becomes false. Neither flag is read from or written to XML here.
	 */
	private boolean IsAdd;
	private boolean IsSave;

	/**
	 * Appends fourteen string fields through DataPacket.WriteXMLValue, each paired with a name
	 * equal to its field name; the call order sets the order of the values in buf.
	 */
	public void XMLEncode(StringBuffer buf) {
		super.WriteXMLValue(buf, "Guid", this.Guid);
		super.WriteXMLValue(buf, "ProjectGuid", this.ProjectGuid);
		super.WriteXMLValue(buf, "ProjectName", this.ProjectName);
		super.WriteXMLValue(buf, "CategoryGuid", this.CategoryGuid);
		super.WriteXMLValue(buf, "CategoryName", this.CategoryName);
		super.WriteXMLValue(buf, "NodeGuid", this.NodeGuid);
		super.WriteXMLValue(buf, "NodeName", this.NodeName);
		super.WriteXMLValue(buf, "WorkDate", this.WorkDate);
		super.WriteXMLValue(buf, "BuildingNo", this.BuildingNo);
		super.WriteXMLValue(buf, "Floor", this.Floor);
		super.WriteXMLValue(buf, "Axis", this.Axis);
		super.WriteXMLValue(buf, "Description", this.Description);
		super.WriteXMLValue(buf, "StepName", this.StepName);
		super.WriteXMLValue(buf, "RoleName", this.RoleName);
	}

	/**
	 * @return the guid
	 */
	public String getGuid() {
		return Guid;
	}

	/**
	 * @param guid
	 *            the guid to set
	 */
	public void setGuid(String guid) {
		Guid = guid;
	}

	/**
	 * @return the projectGuid
	 */
	public String getProjectGuid() {
		return ProjectGuid;
	}

	/**
	 * @param projectGuid
	 *            the projectGuid to set
	 */
	public void setProjectGuid(String projectGuid) {
		ProjectGuid = projectGuid;
	}

	/**
	 * @return the projectName
	 */
	public String getProjectName() {
		return ProjectName;
	}

	/**
	 * @param projectName
	 *            the projectName to set
	 */
	public void setProjectName(String projectName) {
		ProjectName = projectName;
	}

	/**
	 * @return the categoryGuid
	 */
	public String getCategoryGuid() {
		return CategoryGuid;
	}

	/**
	 * @param categoryGuid
	 *            the categoryGuid to set
	 */
	public void setCategoryGuid(String categoryGuid) {
		CategoryGuid = categoryGuid;
	}

	/**
	 * @return the categoryName
	 */
	public String getCategoryName() {
		return CategoryName;
	}

	/**
	 * @param categoryName
	 *            the categoryName to set
	 */
	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	/**
	 * @return the nodeGuid
	 */
	public String getNodeGuid() {
		return NodeGuid;
	}

	/**
	 * @param nodeGuid
	 *            the nodeGuid to set
	 */
	public void setNodeGuid(String nodeGuid) {
		NodeGuid = nodeGuid;
	}

	/**
	 * @return the nodeName
	 */
	public String getNodeName() {
		return NodeName;
	}

	/**
	 * @param nodeName
	 *            the nodeName to set
	 */
	public void setNodeName(String nodeName) {
		NodeName = nodeName;
	}

	/**
	 * @return the workDate
	 */
	public String getWorkDate() {
		return WorkDate;
	}

	/**
	 * @param workDate
	 *            the workDate to set
	 */
	public void setWorkDate(String workDate) {
		WorkDate = workDate;
	}

	/**
	 * @return the buildingNo
	 */
	public String getBuildingNo() {
		return BuildingNo;
	}

	/**
	 * @param buildingNo
	 *            the buildingNo to set
	 */
	public void setBuildingNo(String buildingNo) {
		BuildingNo = buildingNo;
	}

	/**
	 * @return the floor
	 */
	public String getFloor() {
		return Floor;
	}

	/**
	 * @param floor
	 *            the floor to set
	 */
	public void setFloor(String floor) {
		Floor = floor;
	}

	/**
	 * @return the axis
	 */
	public String getAxis() {
		return Axis;
	}

	/**
	 * @param axis
	 *            the axis to set
	 */
	public void setAxis(String axis) {
		Axis = axis;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return Description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		Description = description;
	}

	/**
	 * @return the metDescription
	 */
	public String getMetDescription() {
		return MetDescription;
	}

	/**
	 * @param metDescription
	 *            the metDescription to set
	 */
	public void setMetDescription(String metDescription) {
		MetDescription = metDescription;
	}

	/**
	 * @return the picDescription
	 */
	public String getPicDescription() {
		return PicDescription;
	}

	/**
	 * @param picDescription
	 *            the picDescription to set
	 */
	public void setPicDescription(String picDescription) {
		PicDescription = picDescription;
	}

	/**
	 * @return the stepName
	 */
	public String getStepName() {
		return StepName;
	}

	/**
	 * @param stepName
	 *            the stepName to set
	 */
	public void setStepName(String stepName) {
		StepName = stepName;
	}

	/**
	 * @return the roleName
	 */
	public String getRoleName() {
		return RoleName;
	}

	/**
	 * @param roleName
	 *            the roleName to set
	 */
	public void setRoleName(String roleName) {
		RoleName = roleName;
	}

	/**
	 * @return the optTitle
	 */
	public String getOptTitle() {
		return OptTitle;
	}

	/**
	 * @param optTitle
	 *            the optTitle to set
	 */
	public void setOptTitle(String optTitle) {
		OptTitle = optTitle;
	}

	/**
	 * @return the optAct
	 */
	public int getOptAct() {
		return OptAct;
	}

	/**
	 * @param optAct
	 *            the optAct to set
	 */
	public void setOptAct(int optAct) {
		OptAct = optAct;
	}

	/**
	 * @return the pics
	 */
	public PicInfoList getPics() {
		return Pics;
	}

	/**
	 * @param pics
	 *            the pics to set
	 */
	public void setPics(PicInfoList pics) {
		Pics = pics;
	}

	/**
	 * @return the opers
	 */
	public LeakOperInfoList getOpers() {
		return Opers;
	}

	/**
	 * @param opers
	 *            the opers to set
	 */
	public void set_Opers(LeakOperInfoList opers) {
		Opers = opers;
	}

	/**
	 * @return the isAdd
	 */
	public boolean getIsAdd() {
		return IsAdd;
	}

	/**
	 * @param isAdd
	 *            the isAdd to set
	 */
	public void setIsAdd(boolean isAdd) {
		IsAdd = isAdd;
	}

	/**
	 * @return the isSave
	 */
	public boolean isIsSave() {
		return IsSave;
	}

	/**
	 * @param isSave
	 *            the isSave to set
	 */
	public void setIsSave(boolean isSave) {
		IsSave = isSave;
	}

	/**
	 * Root name reported by this packet, "LeakData", which differs from the "Message" root of the
	 * result wrappers.
	 */
	@Override
	public String GetRootName() {
		return "LeakData";
	}

	/**
	 * Sets every string to empty rather than null and both lists to new empty instances, so
	 * getters return non-null values and the Pics and Opers decode branches have a list to fill;
	 * OptAct starts at 0 and both flags at false.
	 */
	public LeakData() {
		this.Guid = "";
		this.ProjectGuid = "";
		this.ProjectName = "";
		this.CategoryGuid = "";
		this.CategoryName = "";
		this.NodeGuid = "";
		this.NodeName = "";
		this.WorkDate = "";
		this.BuildingNo = "";
		this.Floor = "";
		this.Axis = "";
		this.Description = "";
		this.MetDescription = "";
		this.PicDescription = "";
		this.StepName = "";
		this.RoleName = "";
		this.OptTitle = "";
		this.OptAct = 0;
		this.Pics = new PicInfoList();
		this.Opers = new LeakOperInfoList();
		this.IsAdd = false;
		this.IsSave = false;
	}

	/**
	 * Sets at most one field per call, chosen by nodeKey. A null or unknown key matches nothing
	 * and leaves the parser where it is. Scalar branches read with nextText, which returns the
	 * element's text and leaves the parser on its end tag; for example, key "Floor" with text "3"
	 * sets Floor to "3". The Pics and Opers branches instead hand the parser and element name to
	 * the nested list's XMLDecode.
	 */
	public void XMLDecodeProperty(XmlPullParser xmlPullParser, String nodeKey)
			throws XmlPullParserException, IOException {
		// WorkDate and OptAct are the only branches that convert the text, through
		// StringUtils.toShortString and StringUtils.toInt; every other string is stored exactly as
		// read.
		if ("Guid".equals(nodeKey))
			this.Guid = xmlPullParser.nextText();
		else if ("ProjectGuid".equals(nodeKey))
			this.ProjectGuid = xmlPullParser.nextText();
		else if ("ProjectName".equals(nodeKey))
			this.ProjectName = xmlPullParser.nextText();
		else if ("CategoryGuid".equals(nodeKey))
			this.CategoryGuid = xmlPullParser.nextText();
		else if ("CategoryName".equals(nodeKey))
			this.CategoryName = xmlPullParser.nextText();
		else if ("NodeGuid".equals(nodeKey))
			this.NodeGuid = xmlPullParser.nextText();
		else if ("NodeName".equals(nodeKey))
			this.NodeName = xmlPullParser.nextText();
		else if ("WorkDate".equals(nodeKey))
			this.WorkDate = (StringUtils.toShortString(xmlPullParser.nextText()));
		else if ("BuildingNo".equals(nodeKey))
			this.BuildingNo = xmlPullParser.nextText();
		else if ("Floor".equals(nodeKey))
			this.Floor = xmlPullParser.nextText();
		else if ("Axis".equals(nodeKey))
			this.Axis = xmlPullParser.nextText();
		else if ("Description".equals(nodeKey))
			this.Description = xmlPullParser.nextText();
		else if ("MetDescription".equals(nodeKey))
			this.MetDescription = xmlPullParser.nextText();
		else if ("PicDescription".equals(nodeKey))
			this.PicDescription = xmlPullParser.nextText();
		else if ("StepName".equals(nodeKey))
			this.StepName = xmlPullParser.nextText();
		else if ("RoleName".equals(nodeKey))
			this.RoleName = xmlPullParser.nextText();
		else if ("OptTitle".equals(nodeKey))
			this.OptTitle = xmlPullParser.nextText();
		else if ("OptAct".equals(nodeKey))
			this.OptAct = StringUtils.toInt(xmlPullParser.nextText());
		else if ("Pics".equals(nodeKey))
			this.Pics.XMLDecode(xmlPullParser, "Pics");
		else if ("Opers".equals(nodeKey))
			this.Opers.XMLDecode(xmlPullParser, "Opers");
	}

	/**
	 * Returns 0, reporting no file descriptors in this object's Parcel form.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 17 strings, then OptAct, IsAdd and IsSave as ints, then the two lists as Parcelables.
	 * The private Parcel constructor reads in exactly this order, so adding, removing or
	 * reordering a field on one side only shifts every later value into the wrong field. Null
	 * strings are accepted by writeString and come back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.Guid);
		dest.writeString(this.ProjectGuid);
		dest.writeString(this.ProjectName);
		dest.writeString(this.CategoryGuid);
		dest.writeString(this.CategoryName);
		dest.writeString(this.NodeGuid);
		dest.writeString(this.NodeName);
		dest.writeString(this.WorkDate);
		dest.writeString(this.BuildingNo);
		dest.writeString(this.Floor);
		dest.writeString(this.Axis);
		dest.writeString(this.Description);
		dest.writeString(this.MetDescription);
		dest.writeString(this.PicDescription);
		dest.writeString(this.StepName);
		dest.writeString(this.RoleName);
		dest.writeString(this.OptTitle);
		dest.writeInt(this.OptAct);
		dest.writeInt(this.IsAdd ? 1 : 0);
		dest.writeInt(this.IsSave ? 1 : 0);
		// writeParcelable records each list's class name with its contents, which readParcelable
		// resolves with the class loader given on the read side.
		dest.writeParcelable(this.Pics, 0);
		dest.writeParcelable(this.Opers, 0);
	}

	/**
	 * Android looks up this public static CREATOR field to rebuild LeakData from a Parcel,
	 * including when LeakDataList reads its typed list.
	 */
	public static final Parcelable.Creator<LeakData> CREATOR = new Creator<LeakData>() {

		@Override
		public LeakData createFromParcel(Parcel source) {
			return new LeakData(source);
		}

		@Override
		public LeakData[] newArray(int size) {
			return new LeakData[size];
		}
	};

	/**
	 * Private, so Parcel-based construction goes through CREATOR. It bypasses the default
	 * constructor, so every field comes only from the Parcel. Each boolean is restored by
	 * comparing its int with 1, and each list is read with its own class's loader so that its
	 * CREATOR can be found.
	 */
	private LeakData(Parcel in) {
		this.Guid = in.readString();
		this.ProjectGuid = in.readString();
		this.ProjectName = in.readString();
		this.CategoryGuid = in.readString();
		this.CategoryName = in.readString();
		this.NodeGuid = in.readString();
		this.NodeName = in.readString();
		this.WorkDate = in.readString();
		this.BuildingNo = in.readString();
		this.Floor = in.readString();
		this.Axis = in.readString();
		this.Description = in.readString();
		this.MetDescription = in.readString();
		this.PicDescription = in.readString();
		this.StepName = in.readString();
		this.RoleName = in.readString();
		this.OptTitle = in.readString();
		this.OptAct = in.readInt();
		this.IsAdd = (in.readInt() == 1);
		this.IsSave = (in.readInt() == 1);
		this.Pics = in.readParcelable(PicInfoList.class.getClassLoader());
		this.Opers = in.readParcelable(LeakOperInfoList.class.getClassLoader());
	}
}
