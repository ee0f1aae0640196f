/*
 * Task record of nine text fields (task number, project, contact, location and estimated date)
 * that is read from XML and passed between Android components as a parcel. Decoding fills fields
 * by element name. Parceling writes the fields in a fixed order that the private constructor reads
 * back. No field is parsed or checked, so each holds the raw element text or null.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FJPersonTask extends DataPacket implements Serializable, Parcelable {
    private String guid;
    private String taskNumber;
    private String projectGuid;
    private String projectName;
    private String projectAddress;
    private String contactPerson;
    private String contactPhoneNumber;
    private String inspectionLocation;
    /**
     * Kept as the raw text received; no date parsing happens in this class.
     */
    private String estimatedDate;

    /**
     * Fixed version for Java serialization of this class.
     */
    private static final long serialVersionUID = -622410134554232451L;

    /**
     * Leaves every field null until decoding or setters fill it.
     */
    public FJPersonTask() {

    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTaskNumber() {
        return taskNumber;
    }

    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }

    public String getProjectGuid() {
        return projectGuid;
    }

    public void setProjectGuid(String projectGuid) {
        this.projectGuid = projectGuid;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectAddress() {
        return projectAddress;
    }

    public void setProjectAddress(String projectAddress) {
        this.projectAddress = projectAddress;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getContactPhoneNumber() {
        return contactPhoneNumber;
    }

    public void setContactPhoneNumber(String contactPhoneNumber) {
        this.contactPhoneNumber = contactPhoneNumber;
    }

    public String getInspectionLocation() {
        return inspectionLocation;
    }

    public void setInspectionLocation(String inspectionLocation) {
        this.inspectionLocation = inspectionLocation;
    }

    public String getEstimatedDate() {
        return estimatedDate;
    }

    public void setEstimatedDate(String estimatedDate) {
        this.estimatedDate = estimatedDate;
    }

    @Override
    public void XMLDecodeProperty(XmlPullParser parser, String propertyName) throws XmlPullParserException, IOException {
        if ("Guid".equals(propertyName)) {
            guid = parser.nextText();
        } else if ("TaskNumber".equals(propertyName)) {
            taskNumber = parser.nextText();
        } else if ("ProjectGuid".equals(propertyName)) {
            projectGuid = parser.nextText();
        } else if ("ProjectName".equals(propertyName)) {
            projectName = parser.nextText();
        } else if ("ProjectAddress".equals(propertyName)) {
            projectAddress = parser.nextText();
        } else if ("ContactPerson".equals(propertyName)) {
            contactPerson = parser.nextText();
        } else if ("ContactPhoneNumber".equals(propertyName)) {
            contactPhoneNumber = parser.nextText();
        } else if ("InspectionLocation".equals(propertyName)) {
            inspectionLocation = parser.nextText();
        } else if ("EstimatedDate".equals(propertyName)) {
            estimatedDate = parser.nextText();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(guid);
        dest.writeString(taskNumber);
        dest.writeString(projectGuid);
        dest.writeString(projectName);
        dest.writeString(projectAddress);
        dest.writeString(contactPerson);
        dest.writeString(contactPhoneNumber);
        dest.writeString(inspectionLocation);
        dest.writeString(estimatedDate);
    }

    /**
     * Private, so records come from a parcel only through CREATOR. Null strings written by
     * writeToParcel come back as null.
     */
    private FJPersonTask(Parcel in) {
        guid = in.readString();
        taskNumber = in.readString();
        projectGuid = in.readString();
        projectName = in.readString();
        projectAddress = in.readString();
        contactPerson = in.readString();
        contactPhoneNumber = in.readString();
        inspectionLocation = in.readString();
        estimatedDate = in.readString();
    }

    /**
     * FJPersonTaskList also uses this creator to read its typed list.
     */
    public static final Creator<FJPersonTask> CREATOR = new Creator<FJPersonTask>() {
        @Override
        public FJPersonTask createFromParcel(Parcel in) {
            return new FJPersonTask(in);
        }

        @Override
        public FJPersonTask[] newArray(int size) {
            return new FJPersonTask[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public String GetRootName() {
        return "FJPersonTask";
    }
}
