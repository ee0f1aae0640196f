/*
 * Describes one form field: its id, widget type, value, required flag, data type, link number,
 * related-id text, choice options, a list of related views, and the live Android View built for
 * it. XMLDecodeProperty and XMLEncode map the fields to XML children under the root "View".
 * writeToParcel and the private Parcel constructor carry the fields across Android components in a
 * fixed order. The related-view list travels only in the Parcel and Java-serialized forms, never
 * in XML, and the live View travels in none.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UIView extends DataPacket implements Serializable, Parcelable {
    /**
     * Widget type names that can be stored in _Type; nothing in this class checks _Type against
     * them.
     */
    public static final String TEXTVIEW = "TextView";
    public static final String SPINNER = "Spinner";
    public static final String EDITTEXT = "EditText";
    private static final long serialVersionUID = -322410108554232451L;
    private int _UId;
    private String _Type;
    private String _Value;
    private boolean _Required;
    private int _DataType;
    private int _Link;
    private String _Related;
    private UIOptionList _Options;
    private UIViewList _RelatedViews;
    /**
     * Transient, so Java serialization skips it, and writeToParcel leaves it out too; a copy
     * rebuilt from either form has a null View.
     */
    private transient View _View;

    public UIView() {
        _UId = 0;
        _Type = "";
        _Value = "";
        _Required = false;
        _DataType = 0;
        _Link = 0;
        _Related = "";
        _Options = new UIOptionList();
        _RelatedViews = new UIViewList();
        _View = null;
    }

    public int getUId() {
        return _UId;
    }

    public void setUId(int uId) {
        _UId = uId;
    }

    public String getType() {
        return _Type;
    }

    public void setType(String type) {
        _Type = type;
    }

    public String getValue() {
        return _Value;
    }

    public void setValue(String value) {
        _Value = value;
    }

    public boolean getRequired() {
        return _Required;
    }

    public void setRequired(boolean required) {
        _Required = required;
    }

    public int getDataType() {
        return _DataType;
    }

    public void setDataType(int dataType) {
        _DataType = dataType;
    }

    public int getLink() {
        return _Link;
    }

    public void setLink(int link) {
        _Link = link;
    }

    public String getRelated() {
        return _Related;
    }

    public void setRelated(String related) {
        _Related = related;
    }

    public UIOptionList getOptions() {
        return _Options;
    }

    public void setOptions(UIOptionList options) {
        _Options = options;
    }

    public UIViewList getRelatedViews() {
        return _RelatedViews;
    }

    public void setRelatedViews(UIViewList relatedViews) {
        _RelatedViews = relatedViews;
    }

    public View getView() {
        return _View;
    }

    public void setView(View _View) {
        this._View = _View;
    }

    @Override
    public void XMLDecodeProperty(XmlPullParser parser, String propName)
            throws XmlPullParserException, IOException {
        String text;
        if ("UId".equals(propName)) {
            text = parser.nextText();
            // Blank text leaves the earlier id, 0 by default; non-numeric text throws
            // NumberFormatException.
            if (text != null && !text.trim().isEmpty())
                _UId = Integer.parseInt(text);
        } else if ("Type".equals(propName)) {
            _Type = parser.nextText();
        } else if ("Value".equals(propName)) {
            _Value = parser.nextText();
        } else if ("Required".equals(propName)) {
            text = parser.nextText();
            // parseBoolean yields true only for "true" in any letter case, so "1" or "yes" decode
            // as false.
            if (text != null && !text.trim().isEmpty())
                _Required = Boolean.parseBoolean(text);
        } else if ("DataType".equals(propName)) {
            text = parser.nextText();
            if (text != null && !text.trim().isEmpty())
                _DataType = Integer.parseInt(text);
        } else if ("Link".equals(propName)) {
            text = parser.nextText();
            if (text != null && !text.trim().isEmpty())
                _Link = Integer.parseInt(text);
        } else if ("Related".equals(propName)) {
            _Related = parser.nextText();
        } else if ("Options".equals(propName)) {
            // The nested list decodes into the existing _Options object, so the list made in the
            // constructor must still be non-null here.
            _Options.XMLDecode(parser, "Options");
        }
    }

    @Override
    public void XMLEncode(StringBuffer buf) {
        WriteXMLValue(buf, "UId", _UId);
        WriteXMLValue(buf, "Type", _Type);
        WriteXMLValue(buf, "Value", _Value);
        WriteXMLValue(buf, "Required", _Required);
        WriteXMLValue(buf, "DataType", _DataType);
        WriteXMLValue(buf, "Link", _Link);
        WriteXMLValue(buf, "Related", _Related);
        // An empty option list is left out of the XML, and decoding that XML into a fresh object
        // keeps the empty list the constructor made, so the round trip still yields an empty list.
        if (_Options.GetDats().size() > 0)
            WriteXMLValue(buf, "Options", _Options);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_UId);
        dest.writeString(_Type);
        dest.writeString(_Value);
        // The flag travels as 1 or 0; the Parcel constructor maps only 1 back to true.
        dest.writeInt(_Required ? 1 : 0);
        dest.writeInt(_DataType);
        dest.writeInt(_Link);
        dest.writeString(_Related);
        // Both lists go through Java serialization inside the Parcel, so nested UIViews lose their
        // transient View just as the top object does.
        dest.writeSerializable(_Options);
        dest.writeSerializable(_RelatedViews);
    }

    public static final Parcelable.Creator<UIView> CREATOR = new Creator<UIView>() {

        @Override
        public UIView createFromParcel(Parcel source) {
            return new UIView(source);
        }

        @Override
        public UIView[] newArray(int size) {
            return new UIView[size];
        }

    };

    /**
     * Reads in exactly the order writeToParcel writes: int, two strings, the 1/0 flag, two ints, a
     * string, then the two serialized lists; any change to one side must be mirrored on the other.
     */
    private UIView(Parcel source) {
        _UId = source.readInt();
        _Type = source.readString();
        _Value = source.readString();
        _Required = (source.readInt() == 1);
        _DataType = source.readInt();
        _Link = source.readInt();
        _Related = source.readString();
        _Options = (UIOptionList) source.readSerializable();
        _RelatedViews = (UIViewList) source.readSerializable();
    }

    @Override
    public String GetRootName() {
        return "View";
    }
}
