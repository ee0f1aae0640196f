/*
 * Holds one witness sample record, which moves through the app in two ways. DataPacket parsing
 * calls XMLDecodeProperty for each child of a WitnessSample element, and Android's Parcel
 * mechanism copies the record between components through writeToParcel and CREATOR. The
 * no-argument constructor blanks every string, so getters return empty text instead of null until
 * data arrives. Both parcel methods must list the same twenty values in the same order, and the
 * selection flag travels only through the parcel and the setters, never through XML.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WitnessSampleInfo extends DataPacket implements Serializable, Parcelable {
    private static final long serialVersionUID = -6289222411108922451L;

    private String _Code;
    public String getCode(){
        return this._Code;
    }
    public void setCode(String value)
    {
        this._Code = value;
    }

    private String _Guid;
    public String getGuid(){
        return this._Guid;
    }
    public void setGuid(String value)
    {
        this._Guid = value;
    }

    private String _CodeType;
    public String getCodeType(){
        return this._CodeType;
    }
    public void setCodeType(String value)
    {
        this._CodeType = value;
    }

    private String _MatCate;
    public String getMatCate(){
        return this._MatCate;
    }
    public void setMatCate(String value)
    {
        this._MatCate = value;
    }

    private String _SampleName;
    public String getSampleName(){
        return this._SampleName;
    }
    public void setSampleName(String value)
    {
        this._SampleName = value;
    }

    private String _ProjectPart;
    public String getProjectPart(){
        return this._ProjectPart;
    }
    public void setProjectPart(String value)
    {
        this._ProjectPart = value;
    }

    private String _WitnessDate;
    public String getWitnessDate(){
        return this._WitnessDate;
    }
    public void setWitnessDate(String value)
    {
        this._WitnessDate = value;
    }

    private String _TestUnitGuid;
    public String getTestUnitGuid(){
        return this._TestUnitGuid;
    }
    public void setTestUnitGuid(String value)
    {
        this._TestUnitGuid = value;
    }

    private String _TestUnitName;
    public String getTestUnitName(){
        return this._TestUnitName;
    }
    public void setTestUnitName(String value)
    {
        this._TestUnitName = value;
    }


    /**
     * Not part of the XML mapping and not set by the no-argument constructor, so it starts false;
     * writeToParcel carries it as 1 or 0.
     */
    private boolean _Selected;
    public boolean getSelected(){
        return this._Selected;
    }
    public void setSelected(boolean value)
    {
        this._Selected = value;
    }

    private String _Deadline;
    public String getDeadline(){
        return this._Deadline;
    }
    public void setDeadline(String value)
    {
        this._Deadline = value;
    }

    /**
     * Both int fields default to 0 and keep that value when their XML text is null or empty.
     */
    private int _OverdueDay;
    public int getOverdueDay(){
        return this._OverdueDay;
    }
    public void setOverdueDay(int value)
    {
        this._OverdueDay = value;
    }

    private int _IsOverdue;
    public int getIsOverdue(){
        return this._IsOverdue;
    }
    public void setIsOverdue(int value)
    {
        this._IsOverdue = value;
    }

    private String _CreateTime;
    public String getCreateTime(){
        return this._CreateTime;
    }
    public void setCreateTime(String value)
    {
        this._CreateTime = value;
    }

    private String _LaboratoryGuid;
    public String getLaboratoryGuid(){
        return this._LaboratoryGuid;
    }
    public void setLaboratoryGuid(String value)
    {
        this._LaboratoryGuid = value;
    }

    private String _LaboratoryName;
    public String getLaboratoryName(){
        return this._LaboratoryName;
    }
    public void setLaboratoryName(String value)
    {
        this._LaboratoryName = value;
    }

    private String _SampleDate; //制样日期
    public String getSampleDate(){
        return this._SampleDate;
    }
    public void setSampleDate(String value)
    {
        this._SampleDate = value;
    }

    private String _maintain; //养护条件
    public String getMaintain(){
        return this._maintain;
    }
    public void setMaintain(String value)
    {
        this._maintain = value;
    }

    private String _age; //龄期
    public String getAge(){
        return this._age;
    }
    public void setAge(String value)
    {
        this._age = value;
    }

    private String _strength; //设计强度
    public String getStrength(){
        return this._strength;
    }
    public void setStrength(String value)
    {
        this._strength = value;
    }



    /**
     * With empty strings instead of null, code reading these getters can call string methods on a
     * fresh or partly decoded record; the two ints are set to 0 explicitly, matching their
     * default.
     */
    public WitnessSampleInfo()
    {
        this._Code = "";
        this._Guid = "";
        this._CodeType = "";
        this._MatCate = "";
        this._SampleName = "";
        this._ProjectPart = "";
        this._WitnessDate = "";
        this._TestUnitGuid = "";
        this._TestUnitName = "";
        this._Deadline = "";
        this._OverdueDay = 0;
        this._IsOverdue = 0;
        this._CreateTime = "";
        this._LaboratoryGuid = "";
        this._LaboratoryName = "";
        this._SampleDate = "";
        this._maintain = "";
        this._age = "";
        this._strength = "";
    }

    /**
     * Matches element names case-sensitively and replaces the field with the element text, and
     * names not listed fall through without touching any field. Maintain, Age and Strength map
     * onto lower-case fields.
     */
    @Override
    public void XMLDecodeProperty(XmlPullParser reader, String propertyName)
            throws XmlPullParserException, IOException {
        String propertyText;
        if ("Code".equals(propertyName)) {
            this._Code = reader.nextText();
        }
        else if ("Guid".equals(propertyName)) {
            this._Guid = reader.nextText();
        }
        else if ("CodeType".equals(propertyName)) {
            this._CodeType = reader.nextText();
        }
        else if ("MatCate".equals(propertyName)) {
            this._MatCate = reader.nextText();
        }
        else if ("SampleName".equals(propertyName)) {
            this._SampleName = reader.nextText();
        }
        else if ("ProjectPart".equals(propertyName)) {
            this._ProjectPart = reader.nextText();
        }
        else if ("WitnessDate".equals(propertyName)) {
            this._WitnessDate = reader.nextText();
        }
        else if ("TestUnitGuid".equals(propertyName)) {
            this._TestUnitGuid = reader.nextText();
        }
        else if ("TestUnitName".equals(propertyName)) {
            this._TestUnitName = reader.nextText();
        }
        else if ("Deadline".equals(propertyName)) {
            this._Deadline = reader.nextText();
        }
        else if ("OverdueDay".equals(propertyName)) {
            propertyText = reader.nextText();
            // Only null and "" are skipped. Text such as "3" sets the field to 3, while
            // whitespace-only text still reaches Integer.parseInt and throws
            // NumberFormatException.
            if(propertyText!=null && !"".equals(propertyText)) {
                int propertyValue;
                propertyValue = Integer.parseInt(propertyText);
                this._OverdueDay = propertyValue;
            }
        }
        else if ("IsOverdue".equals(propertyName)) {
            propertyText = reader.nextText();
            if(propertyText!=null && !"".equals(propertyText)) {
                int propertyValue;
                propertyValue = Integer.parseInt(propertyText);
                this._IsOverdue = propertyValue;
            }
        }
        else if ("CreateTime".equals(propertyName)) {
            this._CreateTime = reader.nextText();
        }
        else if ("LaboratoryGuid".equals(propertyName)) {
            this._LaboratoryGuid = reader.nextText();
        }
        else if ("LaboratoryName".equals(propertyName)) {
            this._LaboratoryName = reader.nextText();
        }
        else if ("SampleDate".equals(propertyName)) {
            this._SampleDate = reader.nextText();
        }
        else if ("Maintain".equals(propertyName)) {
            this._maintain = reader.nextText();
        }
        else if ("Age".equals(propertyName)) {
            this._age = reader.nextText();
        }
        else if ("Strength".equals(propertyName)) {
            this._strength = reader.nextText();
        }

    }

    /**
     * Writes every field: ten strings, three ints, then seven strings. The private Parcel
     * constructor reads them back by position, so adding, removing or reordering a field here must
     * be mirrored there, or later values shift into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this._Code);
        parcel.writeString(this._Guid);
        parcel.writeString(this._CodeType);
        parcel.writeString(this._MatCate);
        parcel.writeString(this._SampleName);
        parcel.writeString(this._ProjectPart);
        parcel.writeString(this._WitnessDate);
        parcel.writeString(this._TestUnitGuid);
        parcel.writeString(this._TestUnitName);
        parcel.writeString(this._Deadline);
        parcel.writeInt(this._OverdueDay);
        parcel.writeInt(this._IsOverdue);
        // The flag goes into the parcel as an int, 1 for true and 0 for false.
        parcel.writeInt(this._Selected ? 1 : 0);
        parcel.writeString(this._CreateTime);
        parcel.writeString(this._LaboratoryGuid);
        parcel.writeString(this._LaboratoryName);
        parcel.writeString(this._SampleDate);
        parcel.writeString(this._maintain);
        parcel.writeString(this._age);
        parcel.writeString(this._strength);
    }
    /**
     * Android looks up this static field to rebuild records, and WitnessSampleInfoList passes it
     * to readTypedList.
     */
    public static final Parcelable.Creator<WitnessSampleInfo> CREATOR = new Parcelable.Creator<WitnessSampleInfo>() {

        @Override
        public WitnessSampleInfo createFromParcel(Parcel source) {
            return new WitnessSampleInfo(source);
        }

        @Override
        public WitnessSampleInfo[] newArray(int size) {
            return new WitnessSampleInfo[size];
        }

    };
    /**
     * Reads in exactly the order writeToParcel writes. It does not go through the public
     * constructor, so every field comes only from the parcel.
     */
    private WitnessSampleInfo(Parcel source) {
        this._Code = source.readString();
        this._Guid = source.readString();
        this._CodeType = source.readString();
        this._MatCate = source.readString();
        this._SampleName = source.readString();
        this._ProjectPart = source.readString();
        this._WitnessDate = source.readString();
        this._TestUnitGuid = source.readString();
        this._TestUnitName = source.readString();
        this._Deadline = source.readString();
        this._OverdueDay = source.readInt();
        this._IsOverdue = source.readInt();
        // Only the value 1 restores true; any other int gives false.
        this._Selected = source.readInt() == 1 ? true : false;
        this._CreateTime = source.readString();
        this._LaboratoryGuid = source.readString();
        this._LaboratoryName = source.readString();
        this._SampleDate = source.readString();
        this._maintain = source.readString();
        this._age = source.readString();
        this._strength = source.readString();
    }
    /**
     * Returns zero because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Element name for a single record, distinct from the Message root used by the two result
     * envelopes.
     */
    @Override
    public String GetRootName(){
        return "WitnessSample";
    }
}
