/*
 * Flat record of eighteen string properties that can be filled in three ways. DataPacket decoding
 * calls XMLDecodeProperty once per child element name. CREATOR rebuilds it from an Android Parcel,
 * and plain setters set it directly. writeToParcel and the private Parcel constructor must list
 * the fields in the same order, since Parcel strings are read back by position.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EntryMaterial extends DataPacket implements Serializable, Parcelable {
    /**
     * Version tag for Java serialization; changing it makes earlier serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1907192168064874245L;
    /**
     * Parcelable factory required by Android; createFromParcel delegates to the private Parcel
     * constructor, and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<EntryMaterial> CREATOR = new Parcelable.Creator<EntryMaterial>() {
        @Override
        public EntryMaterial createFromParcel(Parcel source) {
            return new EntryMaterial(source);
        }

        @Override
        public EntryMaterial[] newArray(int size) {
            return new EntryMaterial[size];
        }
    };
    /**
     * Every property holds the raw element text as received, including amounts and dates; nothing
     * is parsed or validated here.
     */
    private String Guid;
    private String Name;
    private String Supplier;
    private String SplyGuid;
    private String MatCate;

    public String getStrength() {
        return Strength;
    }

    public void setStrength(String strength) {
        Strength = strength;
    }

    public String getDensity() {
        return Density;
    }

    public void setDensity(String density) {
        Density = density;
    }

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String grade) {
        Grade = grade;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getNorm() {
        return Norm;
    }

    public void setNorm(String norm) {
        Norm = norm;
    }

    public String getBatNum() {
        return BatNum;
    }

    public void setBatNum(String batNum) {
        BatNum = batNum;
    }

    public String getMark() {
        return Mark;
    }

    public void setMark(String mark) {
        Mark = mark;
    }

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String guid) {
        this.Guid = guid;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getSupplier() {
        return Supplier;
    }

    public void setSupplier(String supplier) {
        this.Supplier = supplier;
    }

    public String getSplyGuid() {
        return SplyGuid;
    }

    public void setSplyGuid(String splyGuid) {
        this.SplyGuid = splyGuid;
    }

    public String getMatCate() {
        return MatCate;
    }

    public void setMatCate(String matCate) {
        this.MatCate = matCate;
    }

    public String getSpecs() {
        return Specs;
    }

    public void setSpecs(String specs) {
        this.Specs = specs;
    }

    private String Specs;

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        this.Amount = amount;
    }

    private String Amount;

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getCheckType() {
        return CheckType;
    }

    public void setCheckType(String checkType) {
        CheckType = checkType;
    }

    public String getEntryDate() {
        return EntryDate;
    }

    public void setEntryDate(String entryDate) {
        EntryDate = entryDate;
    }

    public String getOutDate() {
        return OutDate;
    }

    public void setOutDate(String outDate) {
        OutDate = outDate;
    }

    private String Unit;
    private String CheckType;
    private String EntryDate;
    private String Mark;
    private String BatNum;
    private String Norm;
    private String Grade;
    private String Type;
    private String Strength;
    private String Density;
    private String OutDate;

    /**
     * Public no-argument constructor with all fields null; EntryMaterialList.newInstance relies on
     * it.
     */
    public EntryMaterial() {
    }

    @Override
    public String GetRootName() {
        return "EntryMaterial";
    }

    @Override
    public void XMLDecodeProperty(XmlPullParser parser, String propertyName) throws XmlPullParserException, IOException {
        if ("Guid".equals(propertyName)) {
            this.Guid = parser.nextText();
        } else if ("Name".equals(propertyName)) {
            this.Name = parser.nextText();
        } else if ("Supplier".equals(propertyName)) {
            this.Supplier = parser.nextText();
        } else if ("SplyGuid".equals(propertyName)) {
            this.SplyGuid = parser.nextText();
        } else if ("MatCate".equals(propertyName)) {
            this.MatCate = parser.nextText();
        } else if ("Specs".equals(propertyName)) {
            this.Specs = parser.nextText();
        } else if ("Amount".equals(propertyName)) {
            this.Amount = parser.nextText();
        } else if ("Unit".equals(propertyName)) {
            this.Unit = parser.nextText();
        } else if ("CheckType".equals(propertyName)) {
            this.CheckType = parser.nextText();
        } else if ("EntryDate".equals(propertyName)) {
            this.EntryDate = parser.nextText();
        } else if ("Mark".equals(propertyName)) {
            this.Mark = parser.nextText();
        } else if ("BatNum".equals(propertyName)) {
            this.BatNum = parser.nextText();
        } else if ("Norm".equals(propertyName)) {
            this.Norm = parser.nextText();
        } else if ("Grade".equals(propertyName)) {
            this.Grade = parser.nextText();
        } else if ("Type".equals(propertyName)) {
            this.Type = parser.nextText();
        } else if ("Strength".equals(propertyName)) {
            this.Strength = parser.nextText();
        } else if ("Density".equals(propertyName)) {
            this.Density = parser.nextText();
        } else if ("OutDate".equals(propertyName)) {
            this.OutDate = parser.nextText();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Guid);
        dest.writeString(this.Name);
        dest.writeString(this.Supplier);
        dest.writeString(this.SplyGuid);
        dest.writeString(this.MatCate);
        dest.writeString(this.Specs);
        dest.writeString(this.Amount);
        dest.writeString(this.Unit);
        dest.writeString(this.CheckType);
        dest.writeString(this.EntryDate);
        dest.writeString(this.Mark);
        dest.writeString(this.BatNum);
        dest.writeString(this.Norm);
        dest.writeString(this.Grade);
        dest.writeString(this.Type);
        dest.writeString(this.Strength);
        dest.writeString(this.Density);
        dest.writeString(this.OutDate);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a new field must be added at the same
     * position in both methods, or later fields shift.
     */
    private EntryMaterial(Parcel in) {
        this.Guid = in.readString();
        this.Name = in.readString();
        this.Supplier = in.readString();
        this.SplyGuid = in.readString();
        this.MatCate = in.readString();
        this.Specs = in.readString();
        this.Amount = in.readString();
        this.Unit = in.readString();
        this.CheckType = in.readString();
        this.EntryDate = in.readString();
        this.Mark = in.readString();
        this.BatNum = in.readString();
        this.Norm = in.readString();
        this.Grade = in.readString();
        this.Type = in.readString();
        this.Strength = in.readString();
        this.Density = in.readString();
        this.OutDate = in.readString();
    }
}
