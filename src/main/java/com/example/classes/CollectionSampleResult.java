/*
 * Holds a decoded reply whose root element is "Message": a Result string, an integer ErrorCode, a
 * Remark and a nested CollectionSample in Data. The stream constructor first runs the no-argument
 * constructor so that Data exists. It then passes the stream through htmlDecode to the inherited
 * Deserialize. XMLDecodeProperty fills one field for each element name it is handed.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CollectionSampleResult extends DataPacket implements Serializable {

    private String Result;
    private int ErrorCode;
    private String Remark;
    private CollectionSample Data;
    public static String OK = "OK";

    /**
     * Order matters: this() must run first, because the "Data" element is decoded into the
     * existing Data object and would hit a null reference if Data had not been created yet.
     */
    public CollectionSampleResult(InputStream is) throws XmlPullParserException, IOException {
        this();
        this.Deserialize(htmlDecode(is));
    }
    public CollectionSampleResult(){
        super();
        Data = new CollectionSample();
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

    public CollectionSample getData() {
        return Data;
    }

    public void setData(CollectionSample data) {
        Data = data;
    }

    /**
     * This is the root element name for the inherited decoding; DateItemResult returns the same
     * name.
     */
    @Override
    public String GetRootName() {
        return "Message";
    }

    /**
     * Names are matched exactly and case-sensitively, and any other element name is ignored, so
     * its field keeps its earlier value.
     */
    @Override
    public void XMLDecodeProperty(XmlPullParser parser, String name) throws XmlPullParserException, IOException {
        if ("Result".equals(name)) {
            Result = parser.nextText();
        } else if ("ErrorCode".equals(name)) {
            String errorCode = parser.nextText();
            // Blank or empty text leaves ErrorCode at its default of 0; "12" becomes 12, while
            // non-numeric text such as "E1" makes Integer.parseInt throw NumberFormatException.
            if (errorCode != null && !errorCode.trim().isEmpty()) {
                ErrorCode = Integer.parseInt(errorCode);
            }
        } else if ("Remark".equals(name)) {
            Remark = parser.nextText();
        }else  if("Data".equals(name)){
            // The nested CollectionSample reads its own child elements from the parser; name is
            // always "Data" at this point.
            Data.XMLDecode(parser,name);
        }
    }

}
