/*
 * Result packet read from XML whose root element is "Message". It carries a text result, an
 * integer error code, a remark and an integer Data value. XMLDecodeProperty fills the field whose
 * name matches the given property name, and GetRootName supplies the root element name.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IntResult extends DataPacket implements Serializable {
    public static String OK = "OK";

    private String Result;

    public String getResult() {
        return Result;
    }

    public void setResult(String value) {
        Result = value;
    }

    private int ErrorCode;

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int value) {
        ErrorCode = value;
    }

    private String Remark;

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String value) {
        Remark = value;
    }

    private int Data;

    public int getData() {
        return Data;
    }

    public void setData(int value) {
        Data = value;
    }

    public IntResult() {
    }

    @Override
    public void XMLDecodeProperty(XmlPullParser xr, String propName) throws XmlPullParserException, IOException {

        // Property names that match no branch are ignored, and their element text is not read.
        if ("Result".equals(propName)) {
            Result = xr.nextText();
        } else if ("ErrorCode".equals(propName)) {
            String intText = xr.nextText();
            // Blank or missing text leaves ErrorCode at its prior value, which is 0 for a new
            // object; non-numeric text makes parseInt throw NumberFormatException.
            if (intText != null && !intText.trim().isEmpty()) ErrorCode = Integer.parseInt(intText);
        } else if ("Remark".equals(propName)) {
            Remark = xr.nextText();
        } else if ("Data".equals(propName)) {
            String intText = xr.nextText();
            // Data follows the same rule: blank text keeps the old value and non-numeric text
            // throws.
            if (intText != null && !intText.trim().isEmpty()) Data = Integer.parseInt(intText);
        }

    }

    @Override
    public String GetRootName() {
        return "Message";
    }
}
