/*
 * Holds one task record read from a PersonTask XML element. The record has guids, the project's
 * name, contact person, phone and address, a report unit, a detection category and position, a
 * quality guid, a step id and two counts. XMLDecodeProperty maps each recognised child element to
 * one field: string fields take the element text as is, and numeric fields are parsed only when
 * the text is not blank. Unlike Permiss and OptionInfo, it is only Serializable, not Parcelable.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 人员任务信息，对应XML中的PersonTask节点
 * 
 */
public class PersonTask extends DataPacket implements  Serializable {


	/**
	 * String fields start as null, so a getter returns null rather than an empty string when its
	 * element is missing from the XML.
	 */
	private String Guid;
	private String PersonGuid;
	private String ProjectName;
	private String ProjectLinkMan;
	private String ProjectLinkMobile;
	private String ProjectAddress;
	private String ReportUnitName;
	private String DetectCategory;
	private String DetectPosition;
	private String QualityGuid;

	
	/**
	 * StepId defaults to 0 like the two counts.
	 */
	private int StepId;
	private int PhotoCount = 0;
	private int PictureCount = 0;

	public String getGuid()
	{
		return this.Guid;
	}

	public void setGuid(String value)
	{
		this.Guid = value;
	}
	public String getPersonGuid()
	{
		return this.PersonGuid;
	}
	public void setPersonGuid(String value)
	{
		this.PersonGuid = value;
	}
	public String getProjectName()
	{
		return this.ProjectName;
	}
	public void setProjectName(String value)
	{
		this.ProjectName = value;
	}
	public String getProjectLinkMan()
	{
		return this.ProjectLinkMan;
	}
	public void setProjectLinkMan(String value)
	{
		this.ProjectLinkMan = value;
	}
	public String getProjectLinkMobile()
	{
		return this.ProjectLinkMobile;
	}
	public void setProjectLinkMobile(String value)
	{
		this.ProjectLinkMobile = value;
	}
	public String getProjectAddress()
	{
		return this.ProjectAddress;
	}
	public void setProjectAddress(String value)
	{
		this.ProjectAddress = value;
	}
	public String getReportUnitName()
	{
		return this.ReportUnitName;
	}
	public void setReportUnitName(String value)
	{
		this.ReportUnitName = value;
	}
	public int getStepId()
	{
		return this.StepId;
	}
	public void setStepId(int value)
	{
		this.StepId = value;
	}
	public int getPhotoCount()
	{
		return this.PhotoCount;
	}
	public void setPhotoCount(int value)
	{
		this.PhotoCount = value;
	}
	public int getPictureCount()
	{
		return this.PictureCount;
	}
	public void setPictureCount(int value)
	{
		this.PictureCount = value;
	}
	public String getDetectCategory()
	{
		return DetectCategory;
	}

	public void setDetectCategory(String detectCategory)
	{
		this.DetectCategory = detectCategory;
	}

	public String getDetectPosition()
	{
		return DetectPosition;
	}

	public void setDetectPosition(String detectPosition)
	{
		this.DetectPosition = detectPosition;
	}
	public String getQualityGuid()
	{
		return QualityGuid;
	}

	public void setQualityGuid(String qualityGuid)
	{
		this.QualityGuid = qualityGuid;
	}

	@Override
	public String GetRootName() {
		return "PersonTask";
	}

	public PersonTask()
	{

	}

	@Override
	public void XMLDecodeProperty(XmlPullParser xml, String name)
			throws XmlPullParserException, IOException {
		// Names are matched exactly and case-sensitively; PictureCount has no branch here, so it
		// changes only through setPictureCount, and any other unknown name is ignored.
		if ("Guid".equals(name)) {
			Guid = xml.nextText();
		} else if ("PersonGuid".equals(name)) {
			PersonGuid = xml.nextText();
		} else if ("ProjectName".equals(name)) {
			ProjectName = xml.nextText();
		} else if ("ProjectLinkMan".equals(name)) {
			ProjectLinkMan = xml.nextText();
		} else if ("ProjectLinkMobile".equals(name)) {
			ProjectLinkMobile = xml.nextText();
		} else if ("ProjectAddress".equals(name)) {
			ProjectAddress = xml.nextText();
		} else if ("ReportUnitName".equals(name)) {
			ReportUnitName = xml.nextText();
		} else if ("PhotoCount".equals(name)) {
			String tempStr = xml.nextText();
			// Blank PhotoCount text keeps the current value; non-blank text goes to parseInt
			// untrimmed, so padding or non-digits throw NumberFormatException.
			if (tempStr != null && !tempStr.trim().isEmpty())
				PhotoCount = Integer.parseInt(tempStr);
		} else if ("StepId".equals(name)) {
			String tempStr = xml.nextText();
			// StepId follows the same rule as PhotoCount: blank text keeps the current value, and
			// anything else is parsed untrimmed.
			if (tempStr != null && !tempStr.trim().isEmpty()) {
				StepId = Integer.parseInt(tempStr);
			}
		}

		else if ("DetectCategory".equals(name)) {
			DetectCategory = xml.nextText();
		} else if ("DetectPosition".equals(name)) {
			DetectPosition = xml.nextText();
		} else if ("QualityGuid".equals(name)) {
			QualityGuid = xml.nextText();
		}

	}
}
