/*
 * Response envelope read from an XML "Message" root whose Data is a plain EntryMaterialList rather
 * than a paged result. The stream constructor creates the list through this(), then passes the
 * htmlDecode output to Deserialize. Deserialize calls XMLDecodeProperty once for each child
 * element.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EntryMaterialResult extends DataPacket implements Serializable {

    /**
     * Shared text "OK"; this class never reads it.
     */
    public static String OK = "OK";

    /**
     * Order matters: the no-argument constructor must create Data before Deserialize decodes the
     * "Data" element into it.
     */
    public EntryMaterialResult(InputStream inputStream) throws XmlPullParserException, IOException {
        this();
        this.Deserialize(htmlDecode(inputStream));
    }

    public EntryMaterialResult() {
        Data = new EntryMaterialList();
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        this.Result = result;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.ErrorCode = errorCode;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        this.Remark = remark;
    }

    public EntryMaterialList getData() {
        return Data;
    }

    public void setData(EntryMaterialList data) {
        this.Data = data;
    }

    @Override
    public String GetRootName() {
        return "Message";
    }

    @Override
    public void XMLDecodeProperty(XmlPullParser parser, String propertyName) throws XmlPullParserException, IOException {
        if ("Result".equals(propertyName)) {
            this.Result = parser.nextText();
        } else if ("ErrorCode".equals(propertyName)) {
            // ErrorCode stays at its current value (0 by default) when the text is missing or
            // blank; non-numeric text throws NumberFormatException.
            String text = parser.nextText();
            if (text != null && !text.trim().isEmpty()) {
                this.ErrorCode = Integer.parseInt(text);
            }
        } else if ("Remark".equals(propertyName)) {
            this.Remark = parser.nextText();
        } else if ("Data".equals(propertyName)) {
            // Appends decoded items into the list created in the constructor or installed by
            // setData.
            this.Data.XMLDecode(parser, "Data");
        }
    }

    private String Result;

    private int ErrorCode;

    private String Remark;

    private EntryMaterialList Data;


}
