/*
 * Models one form element of a sample: its identity, title, XML node name, current value, options,
 * extension data and validation rules. XMLDecodeProperty fills the fields from XML. parseType then
 * derives the view type and linkage settings from the raw type string, except when ver is
 * positive. parseSplitchar builds the rule list from the split-char string. getXMLText writes the
 * value back as an XML node, and invalid checks it against the rules and the data type. The Parcel
 * form carries the element between Android components, and its write and read order must stay
 * identical.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;
import com.example.mytools.StringUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ElementInfo extends DataPacket implements Serializable, Parcelable {
    private static final long serialVersionUID = -6289222410198922451L;

    private String _guid;
    private String _elementId;
    private String _title;
    private String _xmlNodeName;

    /**
     * parseType sets these linkage fields for old-format types (ver 0 or less), and
     * XMLDecodeProperty can also set _IsLinkage and _IsMaster directly from their tags.
     */
    private boolean _IsLinkage;// 是否是联动
    private boolean _IsMaster;// 是否是主键
    private String _MasterXmlNodeName;// 控制它的父级检测
    private String _MasterViewType;// 主键类型
    private int _orderId;
    private boolean _readOnly;
    private String _type;
    private String _description;
    private String _splitchar;
    private String _value;
    private String _tag;
    /**
     * Options, ext and rules start as empty containers, so decoding and lookups can use them at
     * once unless a setter or the Parcel constructor replaces them.
     */
    private OptionInfoList _Options = new OptionInfoList();
    private ExtData ext = new ExtData();
    private String dataType;
    private String _formGuid;
    private RuleItemList rules = new RuleItemList();
    /**
     * Comma-framed list of inputs such as ",Other,None,", built by parseType and matched by
     * containsProhibit.
     */
    private String masterProhibitInput;
    /**
     * Raw view type as decoded or parsed; the value UseExtType makes getViewType return the ext
     * name and makes getXMLText add ext attributes.
     */
    private String viewType;
    private String _buildGuid;
    /**
     * Format version; a positive value makes parseType leave the decoded fields as they are.
     */
    private int ver;


    private final static String DATATYPE_DATETIMEBOX = "DateTimeBox";
    private final static String DATATYPE_DATETIME = "DateTime";
    private final static String DATATYPE_NUMBERDECIMAL = "NumberDecimal";
    private final static String DATATYPE_NUMBER = "Number";
    private final static String DATATYPE_INT = "int";
    /**
     * Compared with viewType ignoring case, so "useexttype" switches behaviour too.
     */
    private final static String USEEXTTYPE = "UseExtType";
    /** XML node name of the element that marks a sample as a supervision check ("1"). */
    public final static String ChkSuperVise = "ChkSuperVise";

    public ElementInfo() {
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public RuleItemList getRules() {
        return rules;
    }

    public void setRules(RuleItemList rules) {
        this.rules = rules;
    }

    public ExtData getExt() {
        return ext;
    }

    public void setExt(ExtData ext) {
        this.ext = ext;
    }

    public String getMasterViewType() {
        return _MasterViewType;
    }

    public void setMasterViewType(String masterViewType) {
        this._MasterViewType = masterViewType;
    }

    public String getMasterProhibitInput() {
        return masterProhibitInput;
    }

    public void setMasterProhibitInput(String masterProhibitInput) {
        this.masterProhibitInput = masterProhibitInput;
    }

    public String getViewType() {
        if (USEEXTTYPE.equalsIgnoreCase(this.viewType)) {
            return getExt().getName();
        }
        return this.viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public boolean IsLinkage() {
        return this._IsLinkage;
    }

    public void setIsLinkage(boolean linkage) {
        _IsLinkage = linkage;
    }

    public boolean IsMaster() {
        return this._IsMaster;
    }

    public void IsMaster(boolean master) {
        _IsMaster = master;
    }

    public String getMasterXmlNodeName() {
        return this._MasterXmlNodeName;
    }

    public void setMasterXmlNodeName(String masterXmlNodeName) {
        this._MasterXmlNodeName = masterXmlNodeName;
    }

    public String getDataType() {
        return this.dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getGuid() {
        return _guid;
    }

    public void setGuid(String guid) {
        _guid = guid;
    }

    public String getElementId() {
        return _elementId;
    }

    public void setElementId(String elementId) {
        _elementId = elementId;
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public String getXmlNodeName() {
        return _xmlNodeName;
    }

    public void setXmlNodeName(String xmlNodeName) {
        _xmlNodeName = xmlNodeName;
    }

    public int getOrderId() {
        return _orderId;
    }

    public void setOrderId(int orderId) {
        _orderId = orderId;
    }

    public String getType() {
        // A missing type comes back as an empty string, so callers of getType never receive null.
        if (_type == null) {
            return "";
        }
        return _type;
    }

    public void setType(String type) {
        _type = type;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public String getSplitchar() {
        return _splitchar;
    }

    public void setSplitchar(String splitchar) {
        _splitchar = splitchar;
    }

    public String getFormGuid() {
        return _formGuid;
    }

    public void setFormGuid(String formGuid) {
        _formGuid = formGuid;
    }

    public String getValue() {
        return _value;
    }

    public void setValue(String value) {
        _value = value;
    }

    public String getTag() {
        return _tag;
    }

    public void setTag(String tag) {
        _tag = tag;
    }

    public boolean getReadOnly() {
        return _readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        _readOnly = readOnly;
    }

    public OptionInfoList getOptions() {
        return _Options;
    }

    public void setOptions(OptionInfoList options) {
        _Options = options;
    }

    @Override
    public void XMLDecodeProperty(XmlPullParser parser, String currentName) throws XmlPullParserException, IOException {
        if ("Guid".equals(currentName)) {
            _guid = parser.nextText();
        } else if ("EId".equals(currentName)) {
            _elementId = parser.nextText();
        } else if ("Title".equals(currentName)) {
            _title = parser.nextText();
        } else if ("Name".equals(currentName)) {
            _xmlNodeName = parser.nextText();
        } else if ("Type".equals(currentName)) {
            String val = parser.nextText();
            _type = val;
        } else if ("Desc".equals(currentName)) {
            _description = parser.nextText();
        } else if ("Splitchar".equals(currentName)) {
            _splitchar = parser.nextText();
        } else if ("Value".equals(currentName)) {
            _value = parser.nextText();
        } else if ("Options".equals(currentName)) {
            // Options and Ext hand the parser to the nested containers at their start tag, so
            // those read their own children.
            _Options.XMLDecode(parser, currentName);
        } else if ("ReadOnly".equals(currentName)) {
            String val = parser.nextText();
            // Empty text keeps the current value; any text other than "true" in any letter case
            // parses to false.
            if (!StringUtils.isNullOrEmpty(val)) {
                _readOnly = Boolean.parseBoolean(val);
            }
        } else if ("IsLinkage".equals(currentName)) {
            String val = parser.nextText();
            if (!StringUtils.isNullOrEmpty(val)) {
                _IsLinkage = Boolean.parseBoolean(val);
            }

        } else if ("IsMaster".equals(currentName)) {
            String val = parser.nextText();
            if (!StringUtils.isNullOrEmpty(val)) {
                _IsMaster = Boolean.parseBoolean(val);
            }
        } else if ("Ext".equals(currentName)) {
            this.ext.XMLDecode(parser, currentName);
        } else if ("DType".equals(currentName)) {
            this.dataType = parser.nextText();
        } else if ("VType".equals(currentName)) {
            this.viewType = parser.nextText();
        } else if ("Ver".equals(currentName)) {
            String val = parser.nextText();
            // A non-numeric Ver makes Integer.parseInt throw NumberFormatException, which reaches
            // the caller.
            if (!StringUtils.isNullOrEmpty(val)) {
                this.ver = Integer.parseInt(val);
            }
        }
    }

    @Override
    public String GetRootName() {
        return "Element";
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_guid);
        dest.writeString(_elementId);
        dest.writeString(_title);
        dest.writeString(_xmlNodeName);
        dest.writeString(_type);
        dest.writeString(_description);
        dest.writeString(_splitchar);
        dest.writeString(_value);
        dest.writeParcelable(_Options, flags);
        dest.writeParcelable(this.ext, flags);
        dest.writeInt(_IsLinkage ? 1 : 0);
        dest.writeInt(_IsMaster ? 1 : 0);
        dest.writeString(_MasterXmlNodeName);
        dest.writeString(_MasterViewType);
        dest.writeInt(_orderId);
        dest.writeInt(_readOnly ? 1 : 0);
        dest.writeString(_tag);
        dest.writeString(dataType);
        dest.writeString(_formGuid);
        dest.writeValue(rules);
        dest.writeString(masterProhibitInput);
        dest.writeString(viewType);
        dest.writeString(_buildGuid);
        dest.writeInt(ver);
    }

    /**
     * Restores fields in the order writeToParcel wrote them; any non-zero int reads back as true.
     */
    private ElementInfo(Parcel in) {
        _guid = in.readString();
        _elementId = in.readString();
        _title = in.readString();
        _xmlNodeName = in.readString();
        _type = in.readString();
        _description = in.readString();
        _splitchar = in.readString();
        _value = in.readString();
        // Reading options and ext with readParcelable expects them written in a matching form. The
        // writer calls writeParcelable for them, so both sides must be changed together.
        _Options = in.readParcelable(OptionInfoList.class
                .getClassLoader());
        this.ext = in.readParcelable(ExtData.class
                .getClassLoader());
        _IsLinkage = in.readInt() != 0;
        _IsMaster = in.readInt() != 0;
        _MasterXmlNodeName = in.readString();
        _MasterViewType = in.readString();
        _orderId = in.readInt();
        _readOnly = in.readInt() != 0;
        _tag = in.readString();
        dataType = in.readString();
        _formGuid = in.readString();
        // rules travel through writeValue and readValue, so the read side casts the generic value
        // back to RuleItemList.
        rules = (RuleItemList) in.readValue(RuleItemList.class.getClassLoader());
        masterProhibitInput = in.readString();
        viewType = in.readString();
        _buildGuid = in.readString();
        ver = in.readInt();
    }

    public static final Parcelable.Creator<ElementInfo> CREATOR = new Parcelable.Creator<ElementInfo>() {
        public ElementInfo createFromParcel(Parcel in) {
            return new ElementInfo(in);
        }

        public ElementInfo[] newArray(int size) {
            return new ElementInfo[size];
        }
    };

    /**
     * Sets the value only on the first element whose node name matches through
     * StringUtils.equalsIgnoreCase and reports whether one was found; later elements with the same
     * name keep their values.
     */
    public static boolean assignXmlValue(List<ElementInfo> elements, String elementXmlName, String text) {
        for (ElementInfo elementInfo : elements) {
            if (StringUtils.equalsIgnoreCase(elementInfo.getXmlNodeName(), elementXmlName)) {
                elementInfo.setValue(text);
                return true;
            }
        }
        return false;
    }

    /**
     * Callback for option walks; returning true ends the walk.
     */
    public interface IErgodicOptionHandle {
        boolean Handle(OptionInfo optionInfo);
    }

    /**
     * 遍历样品中指定外键的选项，回调返回true时停止
     *
     * @param handle 回调
     */
    public void lookOptionInfos(String fk, IErgodicOptionHandle handle) {
        if (handle == null) {
            return;
        }
        for (OptionInfo optionInfo : this.getOptions().GetDats()) {
            // Exact, case-sensitive match on the option's foreign key; the walk stops at the first
            // option for which the callback returns true.
            if (!optionInfo.getForeignKey().equals(fk)) {
                continue;
            }
            if (handle.Handle(optionInfo)) {
                break;
            }
        }
    }

    /**
     * Walks every option in list order, whatever its foreign key, until the callback returns true;
     * a null callback does nothing.
     */
    public void lookOptionInfos(IErgodicOptionHandle handle) {
        if (handle == null) {
            return;
        }
        for (OptionInfo optionInfo : this.getOptions().GetDats()) {
            if (handle.Handle(optionInfo)) {
                break;
            }
        }
    }

    /**
     * Returns a new list of all options whose foreign key equals fk exactly, in list order, empty
     * when none match.
     */
    public List<OptionInfo> getOptionInfoByFKey(String fk) {
        List<OptionInfo> optionInfos = new ArrayList<>();
        for (OptionInfo optionInfo : this.getOptions().GetDats()) {
            if (!optionInfo.getForeignKey().equals(fk)) {
                continue;
            }
            optionInfos.add(optionInfo);
        }
        return optionInfos;
    }

    /**
     * 按照新老版本，从_type提取出内部重要数据
     */
    public void parseType() {
        // Without a type, or with a positive ver, every field stays as decoded.
        if (StringUtils.isNullOrEmpty(_type)) {
            return;
        }
        if (ver > 0) {
            return;
        }
        // The old format packs settings into '|'-separated segments, and split drops trailing
        // empty ones, so "Spinner|1|" gives two segments. Example: "Spinner|2|Province|Other|None"
        // yields viewType Spinner, a linked non-master element whose master is Province, and
        // masterProhibitInput ",Other,None,".
        String[] spt = _type.split("\\|");
        viewType = spt[0];

        // Resets the linkage fields first, so a type without a link segment ends up unlinked
        // instead of keeping decoded values.
        _IsLinkage = false;
        _IsMaster = false;
        _MasterXmlNodeName = "";
        masterProhibitInput = "";

        if (spt.length > 1) {
            String linkFlag = spt[1];
            // For EditText the second segment is the master's node name, as in
            // "EditText|Province".
            if ("EditText".equals(viewType)) {
                _IsLinkage = true;
                _IsMaster = false;
                _MasterXmlNodeName = linkFlag;
            } else if ("Spinner".equals(viewType) || "SpinnerText".equals(viewType)) {
                // Flag 1 marks the master of a linkage, flag 2 a dependent whose master node name
                // follows; any other flag leaves the element unlinked.
                if ("1".equals(linkFlag)) {
                    _IsLinkage = true;
                    _IsMaster = true;
                } else if ("2".equals(linkFlag)) {
                    _IsLinkage = true;
                    _IsMaster = false;
                    if (spt.length > 2) {
                        _MasterXmlNodeName = spt[2];

                        if (spt.length > 3) {
                            // Leading and trailing commas let containsProhibit match whole entries
                            // only.
                            masterProhibitInput = ",";
                            for (int i = 3; i < spt.length; i++) {
                                masterProhibitInput = masterProhibitInput + spt[i] + ",";
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 按照新老版本，从_splchar提取出内容校验规则，验证方案将使用这个数据
     */
    public void parseSplitchar() {
        // Nothing is added without both a title and a type. Each call appends to rules, so a
        // second call adds the same rules again.
        if (StringUtils.isNullOrEmpty(getTitle()) || StringUtils.isNullOrEmpty(getType())) {
            return;
        }
        // An empty split char means the element is required.
        if (StringUtils.isNullOrEmpty(_splitchar)) {
            RuleItem rule = new RuleItem();
            rule.setId("Required");
            this.rules.GetDats().add(rule);
            return;
        }

        if ("NotRequired".equals(_splitchar)) {
            RuleItem rule = new RuleItem();
            rule.setId("NotRequired");
            this.rules.GetDats().add(rule);
            return;
        }
        // Segment 1 is the rule name with the marker !@#0 removed, the last segment is the rule
        // id, and each segment between gives one rule value; segment 0 is not read. Example:
        // "x|Weight!@#0|a|b|Required" adds two Required rules named Weight with values a and b.
        // Fewer than four segments add nothing.
        String[] spt = _splitchar.split("\\|");
        if (spt.length < 4) {
            return;
        }
        String name = spt[1].replace("!@#0", "");
        String id = spt[spt.length - 1];

        for (int i = 2; i < spt.length - 1; i++) {
            RuleItem rule = new RuleItem();
            rule.setName(name);
            rule.setValue(spt[i]);
            // Only the ids Required and NotRequired are set here; the check below skips a rule
            // whose id is still null or empty.
            if ("Required".equals(id)) {
                rule.setId("Required");
            } else if ("NotRequired".equals(id)) {
                rule.setId("NotRequired");
            }
            if (StringUtils.isNullOrEmpty(rule.getId())) {
                continue;
            }
            this.rules.GetDats().add(rule);
        }
    }

    /**
     * Wraps the trimmed text in commas and looks for it in masterProhibitInput, so only whole
     * entries match: with ",Other,None,", " Other " matches but "Oth" does not. An empty text or
     * an empty list gives false.
     */
    public boolean containsProhibit(String text) {
        if (StringUtils.isNullOrEmpty(this.masterProhibitInput) || StringUtils.isNullOrEmpty(text)) {
            return false;
        }
        text = "," + text.trim() + ",";
        return this.masterProhibitInput.contains(text);
    }

    public String getXMLText() {
        // With a UseExtType view type and non-empty ext attribute text, the attributes go inside
        // the start tag: name Weight, value a<b and attributes unit="kg" give <Weight
        // unit="kg">a&lt;b</Weight>. The attribute text goes in as it comes; only the value is
        // escaped.
        if (USEEXTTYPE.equalsIgnoreCase(this.viewType)) {
            String attr = this.getExt().getAttribText().trim();
            if (!StringUtils.isNullOrEmpty(attr)) {
                return String.format("<%1$s %3$s>%2$s</%1$s>", _xmlNodeName, escapeXmlText(_value), attr);
            }
        }
        return String.format("<%1$s>%2$s</%1$s>", _xmlNodeName, escapeXmlText(_value));
    }

    public String getXMLNode(String val) {
        // Builds the same plain node as getXMLText, but with the given value in place of the
        // stored one.
        return String.format("<%1$s>%2$s</%1$s>", _xmlNodeName, escapeXmlText(val));
    }

    /**
     * Escapes only &, < and >, which is enough for element text. A null input gives an empty
     * element text.
     */
    private static String escapeXmlText(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    public boolean TypeContain(int index, String subStr) {
        // True when the '|'-split type has a segment at index and that segment contains subStr; a
        // missing segment gives false. index must not be negative.
        String[] spt = _type.split("\\|");
        if (spt.length - 1 >= index) {
            return spt[index].contains(subStr);
        } else {
            return false;
        }
    }

    public String GetSubType(int index) {
        // Returns the type segment at index, or an empty string past the end: for
        // "Spinner|2|Province", index 2 gives Province and index 3 gives "".
        String[] spt = _type.split("\\|");
        if (spt.length - 1 >= index) {
            return spt[index];
        } else {
            return "";
        }
    }

    /**
     * Callback receiving one type segment per call.
     */
    public interface IThenHandle {
        void Handle(String key);
    }

    public void IterationForeignKey(int startIdx, IThenHandle handle) {
        // Passes each type segment from startIdx to the end, in order, to the handle: for
        // "Spinner|2|A|B" and startIdx 2 it receives A, then B. A start past the last segment
        // calls nothing.
        if (handle == null) {
            return;
        }
        String[] spt = _type.split("\\|");
        if (spt.length - 1 >= startIdx) {
            for (int i = startIdx; i < spt.length; i++) {
                String foreignKey = spt[i];
                handle.Handle(foreignKey);
            }
        }
    }

    /**
     * Wraps each element's XML node in a <样品> root; getType returns an empty string instead of
     * null, so every element is written.
     */
    public static String getXMLText(List<ElementInfo> elements) {
        StringBuffer buf = new StringBuffer();
        buf.append("<样品>");
        for (ElementInfo e : elements) {
            if (e.getType() != null) {
                buf.append(e.getXMLText());
            }
        }
        buf.append("</样品>");
        return buf.toString();
    }

    /**
     * Same as the one-argument form, with xmlInfo appended unescaped after the elements and before
     * the closing root tag.
     */
    public static String getXMLText(List<ElementInfo> elements, String xmlInfo) {
        StringBuffer buf = new StringBuffer();
        buf.append("<样品>");
        for (ElementInfo e : elements) {
            if (e.getType() != null) {
                buf.append(e.getXMLText());
            }
        }
        buf.append(xmlInfo);
        buf.append("</样品>");
        return buf.toString();
    }

    /**
     * Value of the named ext attribute, or an empty string when no such attribute exists.
     */
    public String getExtValue(String name) {
        ExtItem extItem = findExtItem(name);
        if (extItem != null) {
            return extItem.getValue();
        }
        return "";
    }

    public String getExtDomain(String name) {
        ExtItem extItem = findExtItem(name);
        if (extItem != null) {
            return extItem.getDomain();
        }
        return "";
    }

    /**
     * Returns the first ext attribute whose name equals name exactly, case included, or null for
     * an empty name, a missing ext or missing attributes.
     */
    private ExtItem findExtItem(String name) {
        if (StringUtils.isNullOrEmpty(name)) {
            return null;
        }
        ExtItem result = null;
        if (this.ext == null) {
            return result;
        }
        if (this.ext.getAttrs() == null) {
            return result;
        }
        for (ExtItem item : this.ext.getAttrs().GetDats()) {
            if (item.getName().equals(name)) {
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * A name with no matching ext attribute is ignored, and no attribute is created.
     */
    public void setExtValue(String name, String value) {
        ExtItem extItem = findExtItem(name);
        if (extItem != null) {
            extItem.setValue(value);
        }
    }

    public CheckResult invalid(RuleItem.IValueChecker checker) {
        // Runs the rules first and returns at a rule error. Only when the rules pass and both
        // value and data type are set does it check the format. Number and NumberDecimal need a
        // value that Double.parseDouble accepts, and int one that Integer.parseInt accepts, so
        // "3.5" passes for Number but fails for int. Other data types get no format check.
        CheckResult checkResult = invalidValue(checker);
        if (checkResult.isHasError()
                || StringUtils.isNullOrEmpty(getValue())
                || StringUtils.isNullOrEmpty(getDataType())) {
            return checkResult;
        }

        if (getDataType().equals(DATATYPE_NUMBER) || getDataType().equals(DATATYPE_NUMBERDECIMAL)) {
            checkResult.setHasError(!validDouble(getValue()));
            if (checkResult.isHasError()) {
                checkResult.setMessage(String.format("[%s]值只能为数字", getXmlNodeName()));
            }
        } else if (getDataType().equals(DATATYPE_INT)) {
            checkResult.setHasError(!validInt(getValue()));
            if (checkResult.isHasError()) {
                checkResult.setMessage(String.format("[%s]值只能为数字", getXmlNodeName()));
            }
        }

        return checkResult;
    }

    private boolean validInt(String val) {
        try {
            Integer.parseInt(val);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    private boolean validDouble(String val) {
        try {
            Double.parseDouble(val);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    private CheckResult invalidValue(RuleItem.IValueChecker checker) {
        // With no rules this returns a new CheckResult. Otherwise it checks each rule in order and
        // returns the first failing result, or the last rule's result when all pass.
        CheckResult item = new CheckResult();
        if (rules.size() == 0) {
            return item;
        }
        for (RuleItem r : this.rules.GetDats()) {
            item = r.invalid(getXmlNodeName(), _value, checker);
            if (item.isHasError()) {
                break;
            }
        }
        return item;
    }

}
