/*
 * Decodes a server reply with the root "Message" into a result text, an error code, a remark and a
 * list of view descriptions. The stream constructor runs htmlDecode on the input and passes the
 * outcome to Deserialize. XMLDecodeProperty maps the children "Result", "ErrorCode", "Remark" and
 * "Data" to these fields and ignores any other name.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UIViewResult extends DataPacket implements Serializable {
    public static String OK = "OK";
    private String Result;
    private int ErrorCode;
    private String Remark;
    private UIViewList Data;

    public UIViewResult() {
        Data = new UIViewList();
    }

    public UIViewResult(InputStream in) throws XmlPullParserException, IOException {
        // this() must run first so Data is a list before Deserialize decodes into it.
        this();
        Deserialize(htmlDecode(in));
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

    public UIViewList getData() {
        return Data;
    }

    public void setData(UIViewList data) {
        Data = data;
    }

    @Override
    public void XMLDecodeProperty(XmlPullParser parser, String propName) throws XmlPullParserException, IOException {
        if ("Result".equals(propName)) {
            Result = parser.nextText();
        } else if ("ErrorCode".equals(propName)) {
            String text = parser.nextText();
            // Blank text leaves ErrorCode at 0, its default; non-numeric text throws
            // NumberFormatException.
            if (text != null && !text.trim().isEmpty())
                ErrorCode = Integer.parseInt(text);
        } else if ("Remark".equals(propName)) {
            Remark = parser.nextText();
        } else if ("Data".equals(propName)) {
            // Decodes into the existing Data list, so a null passed to setData makes this call
            // fail.
            Data.XMLDecode(parser, "Data");
        }
    }

    @Override
    public String GetRootName() {
        return "Message";
    }
}
