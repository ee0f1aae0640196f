/*
 * Server reply envelope decoded from XML under a "Message" root. It carries a Result status, an
 * error code, a remark and a nested AttachFileInfoList. The stream constructor reads the whole
 * stream into a string and deserializes it in one step.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AttachFileInfoResult extends DataPacket implements Serializable {
    public static  String OK = "OK";
    ///结果 OK,ERROR
    private String Result;
    public String getResult(){ return Result;}
    public void setResult(String value){ Result = value;}

    ///错误代码
    private int ErrorCode;
    public int getErrorCode(){ return ErrorCode;}
    public void setErrorCode(int value){ ErrorCode = value;}

    ///附加信息
    private String Remark;
    public String getRemark(){ return Remark;}
    public void setRemark(String value){ Remark = value;}

    ///数据
    private AttachFileInfoList Data = new AttachFileInfoList();
    public AttachFileInfoList getData(){ return Data;}
    /**
     * Data starts as an empty list, so a Data element always has an object to decode into. Setting
     * it to null would make the next Data element throw.
     */
    public void setData(AttachFileInfoList value){ Data = value;}

    public AttachFileInfoResult(){ }

    public void XMLDecodeProperty(XmlPullParser parser, String name)
            throws XmlPullParserException, IOException {
        if ("Result".equals(name)) {
            Result = parser.nextText();
        } else if ("ErrorCode".equals(name)) {
            // A blank ErrorCode element leaves the code at 0. Non-numeric text throws
            // NumberFormatException.
            String text = parser.nextText();
            if(null !=text && ! text.trim().isEmpty())
                ErrorCode = Integer.parseInt(text);
        }else if ("Remark".equals(name)) {
            Remark = parser.nextText();
        } else if ("Data".equals(name)) {
            // The nested list decodes its own children from the parser, and is told that "Data" is
            // the element it is reading.
            Data.XMLDecode(parser,"Data");
        }
    }

    public AttachFileInfoResult(InputStream inputStream) throws XmlPullParserException, IOException {
        // this() runs first so that Data exists before Deserialize decodes into it.
        this();
        Deserialize(ReadString(inputStream));
    }

    public String GetRootName(){
        return "Message";
    }
}
