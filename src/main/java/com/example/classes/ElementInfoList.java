/*
 * Holds the form elements of one sample and finds them by XML node name, title or guid. Each
 * lookup takes the first match through StringUtils.equalsIgnoreCase. It fills element values and
 * ext attributes from a sample XML stream and writes the elements back as a <样品> document. It also
 * parses the type and split char of every element, then gives each dependent the view type of its
 * master. The Parcel form writes the elements as a typed list and rebuilds them through
 * ElementInfo.CREATOR.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataList;
import com.example.mytools.StringUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ElementInfoList extends DataList<ElementInfo> implements Serializable, Parcelable {
    private static final long serialVersionUID = -6289222410198922450L;

    public ElementInfoList() {

    }

    public ElementInfoList(ArrayList<ElementInfo> datas) {
        // Uses the given list object itself as the backing data.
        Datas = datas;
    }

    @Override
    public ElementInfo newInstance() {
        return new ElementInfo();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(Datas);
    }

    private ElementInfoList(Parcel in) {
        Datas = new ArrayList<ElementInfo>();
        in.readTypedList(Datas, ElementInfo.CREATOR);
    }

    public static final Parcelable.Creator<ElementInfoList> CREATOR = new Parcelable.Creator<ElementInfoList>() {
        public ElementInfoList createFromParcel(Parcel in) {
            return new ElementInfoList(in);
        }

        public ElementInfoList[] newArray(int size) {
            return new ElementInfoList[size];
        }
    };

    public String getNumber() {
        // Returns the value of the 数量 element, even when that value is null or empty; "1" is
        // returned only when no such element exists.
        ElementInfo elementInfo = FindByXmlName("数量");
        if (elementInfo != null) {
            return elementInfo.getValue();
        }
        return "1";
    }

    public String getNumberByTitle(String title) {
        // Empty string when no element has the title.
        ElementInfo elementInfo = FindByTitle(title);
        if (elementInfo != null) {
            return elementInfo.getValue();
        }
        return "";
    }

    public String getXMLText(String xmlInfo) {
        StringBuffer buf = new StringBuffer();
        buf.append("<样品>");
        for (ElementInfo e : this.GetDats()) {
            // getType never returns null, so every element is written; xmlInfo then follows
            // unescaped before the closing tag.
            if (e.getType() != null) {
                buf.append(e.getXMLText());
            }
        }
        buf.append(xmlInfo);
        buf.append("</样品>");
        return buf.toString();
    }

    public boolean assignXmlValue(String elementXmlName, String text) {
        // Like the static ElementInfo.assignXmlValue, only the first case-insensitive node-name
        // match receives the text.
        ElementInfo elementInfo = FindByXmlName(elementXmlName);
        if (elementInfo != null) {
            elementInfo.setValue(text);
            return true;
        }
        return false;
    }

    public void assignXmlValue(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        // Reads events until the END_TAG named endTag or the end of the document, sending each
        // start tag to XMLDecodeProperty. A tag that matches no element is not consumed, so the
        // loop walks into its children and can still match nested names. endTag must not be null.
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String currentTag = parser.getName();
            if (endTag.equals(currentTag) && eventType == XmlPullParser.END_TAG) {
                return;
            }
            if (eventType == XmlPullParser.START_TAG) {
                XMLDecodeProperty(parser, currentTag);
            }
            eventType = parser.next();
        }
    }

    @Override
    public void XMLDecodeProperty(XmlPullParser parser, String currentName) throws XmlPullParserException, IOException {
        // For a matching element, copies the tag's attributes into the element's existing ext
        // attributes, where setExtValue drops unknown names. It then takes the tag text as the
        // value. nextText leaves the parser on the end tag and throws if the tag has child
        // elements.
        ElementInfo elementInfo = FindByXmlName(currentName);
        if (elementInfo != null) {
            if (elementInfo.getExt() != null && elementInfo.getExt().getAttrs().size() > 0) {
                if (parser.getAttributeCount() > 0) {
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        String key = parser.getAttributeName(i);
                        String val = parser.getAttributeValue(i);
                        elementInfo.setExtValue(key, val);
                    }
                }
            }

            elementInfo.setValue(parser.nextText());
        }
    }

    public ElementInfo FindByXmlName(String xmlName) {
        // Returns the first element whose node name matches, or null for an empty name or no
        // match.
        if (StringUtils.isNullOrEmpty(xmlName)) {
            return null;
        }
        ElementInfo result = null;
        for (ElementInfo elementInfo : GetDats()) {
            if ((StringUtils.equalsIgnoreCase(elementInfo.getXmlNodeName(), xmlName))) {
                result = elementInfo;
                break;
            }
        }
        return result;
    }

    public ElementInfo FindByTitle(String title) {
        if (StringUtils.isNullOrEmpty(title)) {
            return null;
        }
        ElementInfo result = null;
        for (ElementInfo elementInfo : GetDats()) {
            if ((StringUtils.equalsIgnoreCase(elementInfo.getTitle(), title))) {
                result = elementInfo;
                break;
            }
        }
        return result;
    }

    public ElementInfo FindByGuid(String guid) {
        if (StringUtils.isNullOrEmpty(guid)) {
            return null;
        }
        ElementInfo result = null;
        for (ElementInfo elementInfo : GetDats()) {
            if ((StringUtils.equalsIgnoreCase(elementInfo.getGuid(), guid))) {
                result = elementInfo;
                break;
            }
        }
        return result;
    }

    public boolean isNullOrEmptyElementValue(String xmlName, boolean defVal) {
        // Returns defVal when the element does not exist, otherwise whether its value is null or
        // empty.
        ElementInfo elementInfo = FindByXmlName(xmlName);
        if (elementInfo == null) {
            return defVal;
        }
        return StringUtils.isNullOrEmpty(elementInfo.getValue());
    }

    public boolean ExistElementInfo(String xmlName) {
        ElementInfo elementInfo = FindByXmlName(xmlName);
        if (elementInfo == null) {
            return false;
        }
        return true;
    }

    public String getXMLText() {
        StringBuffer buf = new StringBuffer();
        buf.append("<样品>");
        for (ElementInfo e : this.GetDats()) {
            // Unlike the xmlInfo form, this skips elements whose type is empty.
            if (!StringUtils.isNullOrEmpty(e.getType())) {
                buf.append(e.getXMLText());
            }
        }
        buf.append("</样品>");
        return buf.toString();
    }

    public void parseType() {
        // The first pass derives each element's view type, linkage and rules. The second pass then
        // copies the master's view type onto each dependent. Two passes are needed because a
        // master may come after its dependent in the list. Each call appends the rules again
        // through parseSplitchar.
        for (ElementInfo elementInfo : GetDats()) {
            elementInfo.parseType();
            elementInfo.parseSplitchar();
        }

        for (ElementInfo elementInfo : GetDats()) {
            if (elementInfo.IsLinkage() && !elementInfo.IsMaster()
                    && !StringUtils.isNullOrEmpty(elementInfo.getMasterXmlNodeName())) {
                ElementInfo x = FindByXmlName(elementInfo.getMasterXmlNodeName());
                if (x != null) {
                    elementInfo.setMasterViewType(x.getViewType());
                }
            }
        }
    }
}
