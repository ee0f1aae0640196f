/*
 * Holds one page of witness samples decoded from XML. DataPacket drives the parse and calls
 * XMLDecodeProperty for each child element, which fills the page number, the total count and the
 * sample list. The list exists from construction, so getSamples returns a list even when no
 * Samples element arrives.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WitnessPage extends DataPacket implements Serializable{
    private static final long serialVersionUID = 13456349L;
    /**
     * 页号
     */
    private int Page;
    public int getPage(){
        return this.Page;
    }
    public void setPage(int value)
    {
        this.Page = value;
    }

    /**
     * 总数
     */
    private int Total;
    public int getTotal(){
        return this.Total;
    }
    public void setTotal(int value)
    {
        this.Total = value;
    }

    /**
     * 见证样品列表
     */
    private WitnessSampleInfoList Samples = new WitnessSampleInfoList();
    public WitnessSampleInfoList getSamples(){
        return this.Samples;
    }
    public void setSamples(WitnessSampleInfoList value)
    {
        this.Samples = value;
    }

    /**
     * Page and Total read the element text. Null or blank text keeps the old value. Any other text
     * must be a plain integer or Integer.parseInt throws NumberFormatException: "12" gives 12, but
     * " 12" throws because the text is not trimmed before parsing.
     */
    @Override
    public void XMLDecodeProperty(XmlPullParser reader, String propertyName)
            throws XmlPullParserException, IOException {
        String propertyText;
        if ("Page".equals(propertyName)) {
            propertyText = reader.nextText();
            if(null != propertyText && !propertyText.trim().isEmpty()) {
                int propertyValue;
                propertyValue = Integer.parseInt(propertyText);
                this.Page = propertyValue;
            }
        }
        else if ("Total".equals(propertyName)) {
            propertyText = reader.nextText();
            if(null != propertyText && !propertyText.trim().isEmpty()) {
                int propertyValue;
                propertyValue = Integer.parseInt(propertyText);
                this.Total = propertyValue;
            }
        }
        else if ("Samples".equals(propertyName)) {
            // Hands the reader and the element name Samples to the existing list, so the list's
            // own XMLDecode consumes the nested elements; element names other than these three are
            // not read here.
            this.Samples.XMLDecode(reader,"Samples");
        }

    }

    public WitnessPage()
    {
    }

    /**
     * Root element name reported to DataPacket; it differs from the class name.
     */
    @Override
    public String GetRootName(){
        return "SamplePage";
    }
}
