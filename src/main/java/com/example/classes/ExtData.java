/*
 * Named group of ExtItem attributes, filled from the XML elements Name and Attrs or rebuilt from a
 * Parcel. getAttribText joins the items' name="value" fragments into one string. The Parcel form
 * writes the name, then the item list as a nested Parcelable, and reads them back in that order.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ExtData extends DataPacket implements Serializable, Parcelable {
    private static final long serialVersionUID = -628919893322456451L;
    /**
     * Android Parcelable factory; createFromParcel uses the private Parcel constructor.
     */
    public static final Creator<ExtData> CREATOR = new Creator<ExtData>() {
        @Override
        public ExtData createFromParcel(Parcel source) {
            return new ExtData(source);
        }

        @Override
        public ExtData[] newArray(int size) {
            return new ExtData[size];
        }
    };

    /**
     * Creates the attribute list so decoding an "Attrs" element has a list to fill.
     */
    public ExtData() {
        attrs = new ExtItemList();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ExtItemList getAttrs() {
        return attrs;
    }

    public void setAttrs(ExtItemList attrs) {
        this.attrs = attrs;
    }

    private String name;

    private ExtItemList attrs;

    @Override
    public void XMLDecodeProperty(XmlPullParser parser, String propertyName) throws XmlPullParserException, IOException {
        // Unrecognised names leave both fields unchanged and do not move the parser here.
        if ("Attrs".equals(propertyName)) {
            attrs.XMLDecode(parser, propertyName);
        } else if ("Name".equals(propertyName)) {
            name = parser.nextText();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (name, then list) must match the private constructor below.
        dest.writeString(this.name);
        dest.writeParcelable(this.attrs, flags);
    }

    @Override
    public String GetRootName() {
        return "ExtData";
    }

    private ExtData(Parcel in) {
        this.name = in.readString();
        // The ExtItemList class loader lets Android create the nested list; a null written list
        // reads back as null, which getAttribText tolerates.
        this.attrs = in.readParcelable(ExtItemList.class.getClassLoader());
    }

    /**
     * Concatenates each item's fragment in list order. Items (a, 1) and (b, 2) give ` a="1"  b="2"
     * ` with two spaces between them. A null or empty list gives "".
     */
    public String getAttribText() {
        if (getAttrs() == null) return "";
        if (getAttrs().GetDats().size() == 0) {
            return "";
        }
        String ret = "";
        for (ExtItem item : getAttrs().GetDats()) {
            ret = ret + item.getAttribText();
        }
        return ret;
    }
}
