/*
 * Holds a decoded "Message" reply like CollectionSampleResult, but its Data is a DateItemList.
 * Building from a stream creates the empty list first, then decodes htmlDecode's output through
 * the inherited Deserialize. XMLDecodeProperty stores Result, ErrorCode and Remark as text and
 * lets the list decode the "Data" element itself.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;
import com.example.entitybase.DateItemList;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DateItemResult extends DataPacket implements Serializable {

    private String Result;
    private int ErrorCode;
    private String Remark;
    /**
     * This is created in the no-argument constructor, so it is non-null after construction unless
     * setData replaces it with null.
     */
    private DateItemList Data;
    public static String OK = "OK";

    /**
     * Deserialize runs only after this() has created Data, which the "Data" branch below writes
     * into.
     */
    public DateItemResult(InputStream is) throws XmlPullParserException, IOException {
        this();
        this.Deserialize(htmlDecode(is));
    }

    public DateItemResult(){
        super();
        Data = new DateItemList();

    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public DateItemList getData() {
        return Data;
    }

    public void setData(DateItemList data) {
        Data = data;
    }

    @Override
    public String GetRootName() {
        return "Message";
    }

    /**
     * An element name outside the four handled here is skipped without error.
     */
    @Override
    public void XMLDecodeProperty(XmlPullParser parser, String name) throws XmlPullParserException, IOException {
        if ("Result".equals(name)) {
            Result = parser.nextText();
        } else if ("ErrorCode".equals(name)) {
            String errorCode = parser.nextText();
            // An empty or all-space value is ignored, so ErrorCode stays 0; "3" yields 3, and
            // non-numeric text throws NumberFormatException out of this method.
            if (errorCode != null && !errorCode.trim().isEmpty()) {
                ErrorCode = Integer.parseInt(errorCode);
            }
        } else if ("Remark".equals(name)) {
            Remark = parser.nextText();
        }else  if("Data".equals(name)){
            // The literal "Data" equals name in this branch, so the list receives the same element
            // name the parser is positioned on.
            Data.XMLDecode(parser,"Data");
        }
    }

}
