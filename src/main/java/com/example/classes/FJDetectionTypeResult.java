/*
 * Wraps a server reply whose root element is "Message". The reply carries a Result string, a
 * numeric ErrorCode, a Remark and a Data list of detection types. The stream constructor passes
 * the input through htmlDecode and hands the result to Deserialize. XMLDecodeProperty fills the
 * fields one tag at a time and hands the Data element to the list's own XMLDecode.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FJDetectionTypeResult extends DataPacket implements Serializable {
    private static final long serialVersionUID = -2190432971170047267L;
    /**
     * Gives callers a text to compare with getResult().
     */
    public static String OK = "OK";
    private String Result;
    private int ErrorCode;
    private String Remark;
    /**
     * The list is created up front so that decoding a Data element always has a list to fill. If
     * the reply has no Data element, getData returns an empty list.
     */
    private FJDetectionTypeList Data = new FJDetectionTypeList();


    public FJDetectionTypeResult() {

    }


    public FJDetectionTypeResult(InputStream in) throws XmlPullParserException, IOException  {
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

    public FJDetectionTypeList getData() {
        return Data;
    }
    public void setData(FJDetectionTypeList data) {
        Data = data;
    }


    @Override
    public void XMLDecodeProperty(XmlPullParser xmlPullParser, String tagName) throws XmlPullParserException, IOException {
        if ("Result".equals(tagName)) {
            Result = xmlPullParser.nextText();
        } else if ("ErrorCode".equals(tagName)) {
            String vals = xmlPullParser.nextText();
            // When the ErrorCode text is null, empty or only whitespace, ErrorCode keeps its
            // current value, which is 0 on a new instance.
            if (vals != null && !vals.trim().isEmpty()) {
                ErrorCode = Integer.parseInt(vals);
            }
        } else if ("Remark".equals(tagName)) {
            Remark = xmlPullParser.nextText();
        } else if ("Data".equals(tagName)) {
            // Hands the nested items to the list, passing "Data" as the element name it decodes.
            Data.XMLDecode(xmlPullParser, "Data");
        }
    }

    @Override
    public String GetRootName() {
        return "Message";
    }
}
