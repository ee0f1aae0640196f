/*
 * Reply envelope with root element "Message" carrying a status string, a numeric error code, a
 * remark and a nested LaboratoryList. The stream constructor builds the empty list before
 * deserializing, so a Data element always has a list to decode into.
 */
package com.example.map;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LaboratoryListResult extends DataPacket implements Serializable {
    @Override
    public String GetRootName() {
        return "Message";
    }
    public static String OK = "OK";

    // region  属性值
    private String Result;
    private int ErrorCode;
    private String Remark;
    private LaboratoryList Data;

    /**
     * Data starts as an empty list, so getData is non-null until setData replaces it.
     */
    public LaboratoryListResult() {
        Data = new LaboratoryList();
    }

    public LaboratoryListResult(InputStream stream) throws XmlPullParserException, IOException {
        this();
        Deserialize(htmlDecode(stream));
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String Result) {
        this.Result = Result;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public LaboratoryList getData() {
        return Data;
    }

    public void setData(LaboratoryList Data) {
        this.Data = Data;
    }

    @Override
    public void XMLDecodeProperty(XmlPullParser parser, String nodeName) throws XmlPullParserException, IOException {
        if ("Result".equals(nodeName)) {
            Result = parser.nextText();
        } else if ("ErrorCode".equals(nodeName)) {
            String Code = parser.nextText();
            // Text such as "12" becomes 12; missing, empty or blank text keeps the current value
            // (0 for a new object), while non-numeric text throws NumberFormatException to the
            // caller.
            if (Code != null && !Code.trim().isEmpty()) {
                ErrorCode = Integer.parseInt(Code);
            }
        } else if ("Remark".equals(nodeName)) {
            Remark = parser.nextText();
        } else if ("Data".equals(nodeName)) {
            // The list parses the Data element's children itself, given the same parser and the
            // element name "Data".
            Data.XMLDecode(parser, "Data");
        }
    }
}
