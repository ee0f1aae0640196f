/*
 * Name, value and domain triple filled from the XML elements Name, Value and Domain or from a
 * Parcel. It renders as an attribute fragment for ExtData.getAttribText. Parcel writing and
 * reading use the same field order.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ExtItem extends DataPacket implements Serializable, Parcelable {
    private static final long serialVersionUID = -6289198922456451L;
    /**
     * Android Parcelable factory; newArray returns an array of nulls and createFromParcel reads
     * through the private constructor.
     */
    public static final Creator<ExtItem> CREATOR = new Creator<ExtItem>() {
        @Override
        public ExtItem createFromParcel(Parcel source) {
            return new ExtItem(source);
        }

        @Override
        public ExtItem[] newArray(int size) {
            return new ExtItem[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * All three fields start as null until decoding or a setter fills them.
     */
    public ExtItem() {

    }

    private String name;

    private String value;

    private String domain;

    @Override
    public void XMLDecodeProperty(XmlPullParser parser, String propertyName) throws XmlPullParserException, IOException {
        if ("Name".equals(propertyName)) {
            this.name = parser.nextText();
        } else if ("Value".equals(propertyName)) {
            this.value = parser.nextText();
        } else if ("Domain".equals(propertyName)) {
            this.domain = parser.nextText();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.value);
        dest.writeString(this.domain);
    }

    @Override
    public String GetRootName() {
        return "ExtItem";
    }

    private ExtItem(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
        this.domain = in.readString();
    }

    /**
     * Pads the pair with a space on each side and inserts the value as-is; name "w" and value "5"
     * give ` w="5" `, and a null field appears as the text null. domain is not included.
     */
    public String getAttribText() {
        return String.format(" %s=\"%s\" ", name, value);
    }
}
