/*
 * Reply envelope under the root "Message", holding a result string, an error code, a remark and
 * one FJEquipDetect decoded from the "Data" element. The stream constructor runs the default
 * constructor first, so Data exists before Deserialize hands child elements to XMLDecodeProperty.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FJEquipDetectResult extends DataPacket implements Serializable {
    private String Result;
    private int ErrorCode;
    private String Remark;
    private FJEquipDetect Data;

    public static String OK = "OK";

    public FJEquipDetectResult() {
        Data = new FJEquipDetect();
    }

    public FJEquipDetectResult(InputStream inputStream) throws XmlPullParserException, IOException {
        this();
        Deserialize(htmlDecode(inputStream));
    }

    private static final long serialVersionUID = 9208718057402404324L;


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

    public FJEquipDetect getData() {
        return Data;
    }

    public void setData(FJEquipDetect data) {
        Data = data;
    }

    @Override
    public void XMLDecodeProperty(XmlPullParser parser, String propertyName) throws XmlPullParserException, IOException {
        String tText;
        if ("Result".equals(propertyName)) {
            Result = parser.nextText();
        } else if ("ErrorCode".equals(propertyName)) {
            tText = parser.nextText();
            if (tText != null && !tText.trim().isEmpty()) {
                ErrorCode = Integer.parseInt(tText);
            }
        } else if ("Remark".equals(propertyName)) {
            Remark = parser.nextText();
        } else if ("Data".equals(propertyName)) {
            Data.XMLDecode(parser, "Data");

        }
    }

    @Override
    public String GetRootName() {
        return "Message";
    }


}
