/*
 * Holds one form's element list and option list and answers queries over them: finding elements by
 * XML node name, updating their values or read-only flags, and filtering options by element guid
 * and foreign key. Both lists must be set through SetElementInfos before other calls, because the
 * loops read them directly. AddElementInfo(ElementInfo) fills the relations index. For an element
 * whose sub type 1 is 1, it finds each other element whose sub type 1 is 2 and whose sub type 2
 * names it. It then records which of that dependent's options belong to each value. Find,
 * IterationRelation and exist read that index back.
 */
package com.example.classes;

import com.example.mytools.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ElementInfoManager {

    /**
     * Callback given a dependent element's XML node name and the options linked to one relation
     * value; IterationRelation calls it once per map entry.
     */
    public interface IOptionHandle {
        void Handle(String xmlNodeName, List<OptionInfo> list);
    }

    /**
     * Callback that lookOptionInfos calls once for each option matching both guid and foreign key,
     * in list order.
     */
    public interface IErgodicOptionHandle {
        void Handle(OptionInfo op);
    }

    private List<ElementInfo> elements;
    private List<OptionInfo> options;

    /**
     * Relation index that AddElementInfo appends to and nothing here ever clears. Each wrap keys a
     * (source XML node name, value) pair to a map from dependent XML node name to that dependent's
     * matching options.
     */
    private List<ElementInfoWrap> relations = new ArrayList<ElementInfoWrap>();

    public void SetElementInfos(List<ElementInfo> elements, List<OptionInfo> options) {
        this.elements = elements;
        this.options = options;
    }

    public void SetElementValue(String xmlNodeName, String value) {
        ElementInfo element = FindByXmlNodeName(xmlNodeName);
        if (element != null) {
            element.setValue(value);
        }
    }

    public List<OptionInfo> getOptionInfos() {
        return this.options;
    }

    public List<ElementInfo> getElementInfos() {
        return this.elements;
    }

    public List<ElementInfoWrap> getRelations() {
        return this.relations;
    }

    public void SetElementReadOnly(String xmlNodeName, boolean isReadonly) {
        ElementInfo element = FindByXmlNodeName(xmlNodeName);
        if (element != null) {
            element.setReadOnly(isReadonly);
        }
    }

    /**
     * Unlike FindByXmlNodeName, this matches names ignoring case and reports whether anything was
     * set. Only the first matching element is updated; it returns false when none matches.
     */
    public boolean assignXmlValue(String xmlNodeName, String xmlValue) {
        boolean b = false;
        for (ElementInfo ele : this.elements) {
            if (StringUtils.equalsIgnoreCase(ele.getXmlNodeName(), xmlNodeName)) {
                ele.setValue(xmlValue);
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Collects the distinct non-empty foreign keys among one element's options, in first-seen
     * order; keys "A", "", "A", "B" give ["A", "B"].
     */
    private List<String> getOptionInfoForeignKeys(String elementGuid) {
        List<String> list = new ArrayList<String>();
        for (OptionInfo opt : options) {
            if (!opt.getElementGuid().equals(elementGuid)) {
                continue;
            }
            if ("".equals(opt.getForeignKey())) {
                continue;
            }

            if (Exists(list, opt.getForeignKey())) {
                continue;
            }

            list.add(opt.getForeignKey());
        }
        return list;
    }

    private boolean Exists(List<String> list, String foreignKey) {
        for (String string : list) {
            if (string.equals(foreignKey)) {
                return true;
            }
        }
        return false;
    }

    public List<OptionInfo> getOptionInfos(String elementGuid) {
        List<OptionInfo> list = new ArrayList<OptionInfo>();
        for (OptionInfo opt : options) {
            if (!opt.getElementGuid().equals(elementGuid)) {
                continue;
            }
            list.add(opt);
        }
        return list;
    }

    /**
     * Both guid and foreign key must match exactly; equals is called on each option's own values,
     * so those must not be null.
     */
    public List<OptionInfo> getOptionInfos(String elementGuid, String foreignKey) {
        List<OptionInfo> list = new ArrayList<OptionInfo>();
        for (OptionInfo opt : options) {
            if (!opt.getElementGuid().equals(elementGuid)) {
                continue;
            }
            if (!opt.getForeignKey().equals(foreignKey)) {
                continue;
            }
            list.add(opt);
        }
        return list;
    }

    private List<OptionInfo> getOptionByElementGuid(String elementGuid) {
        List<OptionInfo> list = new ArrayList<OptionInfo>();
        for (OptionInfo opt : options) {
            if (!opt.getElementGuid().equals(elementGuid)) {
                continue;
            }
            list.add(opt);
        }
        return list;
    }

    public OptionInfoList getOptions(ElementInfo elementInfo) {
        OptionInfoList list = new OptionInfoList();
        for (OptionInfo opt : options) {
            if (!opt.getElementGuid().equals(elementInfo.getGuid())) {
                continue;
            }
            list.GetDats().add(opt);
        }
        return list;
    }

    /**
     * Applies the same filter as getOptionInfos(guid, key) but passes each match straight to
     * handle instead of building a list; a null handle does nothing.
     */
    public void lookOptionInfos(String elementGuid, String foreignKey, IErgodicOptionHandle handle) {

        if (handle == null) {
            return;
        }

        for (OptionInfo opt : options) {
            if (!opt.getElementGuid().equals(elementGuid)) {
                continue;
            }
            if (!opt.getForeignKey().equals(foreignKey)) {
                continue;
            }
            handle.Handle(opt);
        }
    }

    /**
     * Returns null for a null or empty name and when nothing matches; the match is case-sensitive
     * and the first match wins.
     */
    public ElementInfo FindByXmlNodeName(String xmlNodeName) {
        if (StringUtils.isNullOrEmpty(xmlNodeName)) {
            return null;
        }

        ElementInfo element = null;
        for (ElementInfo ele : this.elements) {
            if (ele.getXmlNodeName().equals(xmlNodeName)) {
                element = ele;
                break;
            }
        }
        return element;
    }

    public boolean ExistElementInfo(String xmlNodeName) {
        boolean b = false;
        ElementInfo element = FindByXmlNodeName(xmlNodeName);
        if (element != null) {
            b = true;
        }
        return b;
    }

    /**
     * defaultValue is returned only when no element has this name; otherwise the result says
     * whether that element's value is null or empty.
     */
    public boolean isNullOrEmptyElementValue(String xmlNodeName, boolean defaultValue) {
        ElementInfo element = FindByXmlNodeName(xmlNodeName);
        if (element == null) {
            return defaultValue;
        }
        return StringUtils.isNullOrEmpty(element.getValue());
    }

    /**
     * Indexes data only when its sub type 1 parses to exactly 1. An empty sub type returns without
     * change, and non-numeric text throws NumberFormatException from parseInt. data itself is
     * never added to elements; it is only matched against elements already held.
     */
    public void AddElementInfo(ElementInfo data) {
        final ElementInfo ele = data;

        String type = data.getType();
        if (type == null || type == "") {
            return;
        }

        // 取子类型1
        String subType = data.GetSubType(1);
        if ("".equals(subType)) {
            return;
        }
        int iType = Integer.parseInt(subType);
        if (iType != 1) {
            return;
        }

        // Looks for dependents: other elements whose sub type 1 is 2 and whose sub type 2 equals
        // data's XML node name exactly.
        for (ElementInfo e : elements) {
            // 是否是自己
            if (e.getGuid().equals(data.getGuid())) {
                continue;
            }

            // 取子类型1
            subType = e.GetSubType(1);
            if ("".equals(subType)) {
                continue;
            }
            iType = Integer.parseInt(subType);

            if (iType != 2) {
                continue;
            }

            // 子类型2
            subType = e.GetSubType(2);

            if (!data.getXmlNodeName().equals(subType)) {
                continue;
            }

            // 遍历外键
            final ElementInfo ele0 = e;
            // For each foreign key value the dependent yields at index 3, this adds a wrap keyed
            // by data's node name and that value. The wrap maps the dependent's name to its
            // options carrying that foreign key. These entries are added without the exist check
            // used below.
            e.IterationForeignKey(3, new ElementInfo.IThenHandle() {
                @Override
                public void Handle(String value) {
                    // 匹配外键
                    ElementInfoWrap wrap = new ElementInfoWrap(ele.getXmlNodeName(), value);
                    List<OptionInfo> list = getOptionInfos(ele0.getGuid(), value);
                    wrap.getRelations().put(ele0.getXmlNodeName(), list);
                    ElementInfoManager.this.relations.add(wrap);
                }
            });

            // Adds one relation per option name of data, skipping names already indexed for this
            // dependent, so these entries are not duplicated on a repeat call.
            List<OptionInfo> options = getOptionInfos(data.getGuid());
            for (OptionInfo op : options) {
                if (exist(data.getXmlNodeName(), op.getName(), e.getXmlNodeName())) {
                    continue;
                }
                // 匹配外键
                ElementInfoWrap wrap = new ElementInfoWrap(data.getXmlNodeName(), op.getName());
                List<OptionInfo> list = getOptionInfos(e.getGuid(), op.getName());
                wrap.getRelations().put(e.getXmlNodeName(), list);
                this.relations.add(wrap);
            }
        }
    }

    /**
     * Scans every wrap, so when several match, the list from the last one is returned. With no
     * match it returns a new empty list. The returned list is the one stored in the index, not a
     * copy.
     */
    public List<OptionInfo> Find(String xmlNodeName, String value, String relationName) {
        List<OptionInfo> list = new ArrayList<OptionInfo>();
        for (ElementInfoWrap wrap : relations) {
            if (!wrap.getXmlNodeName().equals(xmlNodeName)) {
                continue;
            }
            if (!wrap.getValue().equals(value)) {
                continue;
            }

            if (!wrap.getRelations().containsKey(relationName)) {
                continue;
            }
            list = wrap.getRelations().get(relationName);
        }
        return list;
    }

    /**
     * Calls handle for every entry of every matching wrap, so the same dependent is reported again
     * when several wraps share this name and value.
     */
    public void IterationRelation(String xmlNodeName, String value, IOptionHandle handle) {
        if (handle == null) {
            return;
        }
        for (ElementInfoWrap wrap : relations) {
            if (!wrap.getXmlNodeName().equals(xmlNodeName)) {
                continue;
            }
            if (!wrap.getValue().equals(value)) {
                continue;
            }

            for (Map.Entry<String, List<OptionInfo>> entry : wrap.getRelations().entrySet()) {
                handle.Handle(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Uses the same match as Find but stops at the first hit; AddElementInfo uses it to skip
     * option names already indexed for a dependent.
     */
    private boolean exist(String xmlNodeName, String value, String relationName) {
        boolean b = false;
        for (ElementInfoWrap wrap : relations) {
            if (!wrap.getXmlNodeName().equals(xmlNodeName)) {
                continue;
            }
            if (!wrap.getValue().equals(value)) {
                continue;
            }
            if (!wrap.getRelations().containsKey(relationName)) {
                continue;
            }
            b = true;
            break;
        }
        return b;
    }

    /**
     * Static, case-sensitive lookup by XML node name in any list; returns null when absent.
     */
    public static ElementInfo findByName(List<ElementInfo> list, String name) {
        ElementInfo find = null;
        for (ElementInfo e : list) {
            if (e.getXmlNodeName().equals(name)) {
                find = e;
                break;
            }
        }
        return find;
    }

    /**
     * Upsert into the given list. A new element gets a fresh UUID guid and uses the node name as
     * its title. An existing one has only its value replaced and keeps its type. Relations are not
     * touched.
     */
    public static void AddElementInfo(List<ElementInfo> list, String xmlNodeName, String type,
                                      String value) {
        ElementInfo ele = findByName(list, xmlNodeName);
        if (ele == null) {
            ElementInfo find = new ElementInfo();
            find.setGuid(StringUtils.genUUID());
            find.setTitle(xmlNodeName);
            find.setXmlNodeName(xmlNodeName);
            find.setType(type);
            find.setValue(value);
            list.add(find);
        } else {
            ele.setValue(value);
        }
    }

    /**
     * Applies the static upsert to this manager's own element list; it does not build relation
     * entries the way AddElementInfo(ElementInfo) does.
     */
    public void AddElementInfo(String key, String type, String value) {
        AddElementInfo(this.elements, key, type, value);
    }
}
