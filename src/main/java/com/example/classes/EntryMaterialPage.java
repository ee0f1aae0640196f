/*
 * One page of material records: page number and total (as the field comments note), a field map
 * list and a record list, all filled from XML. Scalar values are parsed from element text. Nested
 * lists are decoded by passing the parser to their own XMLDecode with the matching element name.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EntryMaterialPage extends DataPacket implements Serializable {

    public int getPage() {
        return Page;
    }

    public void setPage(int page) {
        this.Page = page;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        this.Total = total;
    }

    public FieldMapList getMaps() {
        return Maps;
    }

    public void setMaps(FieldMapList maps) {
        this.Maps = maps;
    }

    public EntryMaterialList getMaterials() {
        return Materials;
    }

    public void setMaterials(EntryMaterialList materials) {
        this.Materials = materials;
    }

    private static final long serialVersionUID = 1345634786755L;

    /**
     * 当前页
     **/
    private int Page;

    /**
     * 总页数
     **/
    private int Total;

    /**
     * 字段映射
     **/
    private FieldMapList Maps;

    /**
     * 原材料入库列表
     **/
    private EntryMaterialList Materials;

    /**
     * Creates both lists up front so XMLDecodeProperty can decode into them without null checks;
     * they stay non-null unless a setter installs null.
     */
    public EntryMaterialPage() {
        Maps = new FieldMapList();
        Materials = new EntryMaterialList();
    }

    @Override
    public String GetRootName() {
        return "EntryMaterialPage";
    }

    @Override
    public void XMLDecodeProperty(XmlPullParser parser, String propertyName) throws XmlPullParserException, IOException {
        // Missing or blank text leaves Page and Total at their previous values (0 by default),
        // while non-numeric text throws NumberFormatException. For example "3" sets Page to 3 and
        // "  " leaves it at 0.
        if ("Page".equals(propertyName)) {
            String text = parser.nextText();
            if (text != null && !text.trim().isEmpty()) {
                this.Page = Integer.parseInt(text);
            }
        } else if ("Total".equals(propertyName)) {
            String text0 = parser.nextText();
            if (text0 != null && !text0.trim().isEmpty()) {
                this.Total = Integer.parseInt(text0);
            }
        } else if ("Maps".equals(propertyName)) {
            // Decodes into the list created by the constructor, so items add to whatever the list
            // already holds rather than replacing it through a setter.
            this.Maps.XMLDecode(parser, "Maps");
        } else if ("Materials".equals(propertyName)) {
            this.Materials.XMLDecode(parser, "Materials");
        }
    }

}
