/*
 * A supplier entry with a Guid, a Name and the paging numbers Page and Total. XMLDecodeProperty
 * fills it from XML tag by tag, and it can be passed between Android components as a Parcel.
 * MatSupplierList creates empty instances through newInstance. The Parcel methods write and read
 * the four fields in one fixed order.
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

public class MatSupplier extends DataPacket implements Serializable,
                Parcelable {
    private static final long serialVersionUID = 1907191686456674245L;
    /**
     * Android uses this static field to rebuild instances from a Parcel.
     */
    public static final Creator<MatSupplier> CREATOR = new Creator<MatSupplier>() {

        @Override
        public MatSupplier createFromParcel(Parcel in) {
            return new MatSupplier(in);
        }

        @Override
        public MatSupplier[] newArray(int size) {
            return new MatSupplier[size];
        }
    };
    private String Guid;
    private String Name;
    private int Page;
    private int Total;


    public String getGuid() {
        return Guid;
    }


    public void setGuid(String value) {
        this.Guid = value;
    }

    public String getName() {
        return Name;
    }


    public void setName(String value) {
        this.Name = value;
    }

    public int getPage() {
        return Page;
    }


    public void setPage(int value) {
        this.Page = value;
    }

    public int getTotal() {
        return Total;
    }


    public void setTotal(int value) {
        this.Total = value;
    }

    /**
     * Left empty: MatSupplierList.newInstance relies on this no-argument constructor, and all
     * fields start as null or 0.
     */
    public MatSupplier() {

    }


    @Override
    public String GetRootName() {
        return "MatSupplier";
    }


    @Override
    public void XMLDecodeProperty(XmlPullParser parser, String tag)
                    throws XmlPullParserException, IOException {
        // Page and Total are parsed only when StringUtils.isNullOrEmpty reports text present. For
        // example, "<Total>25</Total>" sets Total to 25, while text that parseInt cannot read
        // throws NumberFormatException.
        if ("Guid".equals(tag)) {
            this.setGuid(parser.nextText());
        } else if ("Name".equals(tag)) {
            this.setName(parser.nextText());
        } else if ("Page".equals(tag)) {
            String s = parser.nextText();
            if (!StringUtils.isNullOrEmpty(s)) {
                this.setPage(Integer.parseInt(s));
            }
        }else if ("Total".equals(tag)) {
            String s = parser.nextText();
            if (!StringUtils.isNullOrEmpty(s)) {
                this.setTotal(Integer.parseInt(s));
            }
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the private Parcel constructor, which reads Guid, Name, Page and Total
        // in turn.
        dest.writeString(this.Guid);
        dest.writeString(this.Name);
        dest.writeInt(this.Page);
        dest.writeInt(this.Total);
    }

    private MatSupplier(Parcel in){
        this.Guid = in.readString();
        this.Name = in.readString();
        this.Page = in.readInt();
        this.Total = in.readInt();
    }
}
