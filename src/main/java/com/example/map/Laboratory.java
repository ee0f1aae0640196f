/*
 * Holds one laboratory record as four string fields that can be built empty, filled from an XML
 * stream, or passed between Android components in a Parcel. The stream constructor empties every
 * field, then hands the html-decoded stream to the inherited Deserialize, and XMLDecodeProperty
 * maps element names onto fields. The Parcel write and the Parcel read must keep one field order.
 */
package com.example.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Laboratory extends DataPacket implements Serializable, Parcelable {
    /**
     * Fixed so Java serialization keeps accepting stored instances after compatible changes to
     * this class.
     */
    private static final long serialVersionUID = -62892511748922451L;
    public static String ALL ="ALL";
    @Override
    public String GetRootName() {
        return "Laboratory";
    }
    // region  属性值
    private String Guid;
    private String Address;
    private String Point;
    private String Type;

    /**
     * Calling this() first means an element missing from the XML leaves its field as an empty
     * string rather than null.
     */
    public Laboratory(InputStream stream) throws XmlPullParserException, IOException {
        this();
        Deserialize(htmlDecode(stream));
    }

    public Laboratory() {
        Guid = "";
        Address = "";
        Point = "";
        Type = "";
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getPoint() {
        return Point;
    }

    public void setPoint(String Point) {
        this.Point = Point;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getType() {
        return Type;
    }

    public void setGuid(String guid) {
        this.Guid = guid;
    }

    public String getGuid() {
        return this.Guid;
    }

    @Override
    public void XMLDecodeProperty(XmlPullParser parser, String nodeName) throws XmlPullParserException, IOException {
        // Names match exactly and case-sensitively; nextText consumes the element's text, and an
        // unrecognised name leaves the parser untouched here.
        if ("Guid".equals(nodeName)) {
            Guid = parser.nextText();
        } else if ("Address".equals(nodeName)) {
            Address = parser.nextText();
        }
        if ("Point".equals(nodeName)) {
            Point = parser.nextText();
        }
        if ("Type".equals(nodeName)) {
            Type = parser.nextText();
        }
    }

    public static final Creator<Laboratory> CREATOR = new Creator<Laboratory>() {
        public Laboratory createFromParcel(Parcel source) {
            return new Laboratory(source);
        }

        public Laboratory[] newArray(int size) {
            return new Laboratory[size];
        }
    };

    @Override
    public int describeContents() {

        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Guid);
        dest.writeString(Address);
        dest.writeString(Point);
        dest.writeString(Type);
    }

    /**
     * Unlike the other constructors, a field written as null comes back null here rather than
     * empty.
     */
    private Laboratory(Parcel in) {
        Guid = in.readString();
        Address = in.readString();
        Point = in.readString();
        Type = in.readString();
    }
}
