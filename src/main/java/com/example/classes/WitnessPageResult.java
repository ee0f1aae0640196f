/*
 * Wraps a server reply whose payload is a WitnessPage. The stream constructor runs htmlDecode on
 * the input and passes the result to Deserialize, which calls XMLDecodeProperty for each child of
 * the Message root to fill Result, ErrorCode, Remark and Data. Data stays null until a Data
 * element is decoded.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WitnessPageResult extends DataPacket implements Serializable{
    private static final long serialVersionUID =  13452349L;
    public static String OK = "OK";
    private String Result;
    public String getResult(){
        return this.Result;
    }
    public void setResult(String value)
    {
        this.Result = value;
    }

    private int ErrorCode;
    public int getErrorCode(){
        return this.ErrorCode;
    }
    public void setErrorCode(int value)
    {
        this.ErrorCode = value;
    }

    private String Remark;
    public String getRemark(){
        return this.Remark;
    }
    public void setRemark(String value)
    {
        this.Remark = value;
    }

    private WitnessPage Data;
    public WitnessPage getData(){
        return this.Data;
    }
    public void setData(WitnessPage value)
    {
        this.Data = value;
    }


    /**
     * Result and Remark take the element text as is. ErrorCode skips null or blank text and keeps
     * 0; otherwise it parses the text and throws NumberFormatException if the text is not a
     * number.
     */
    @Override
    public void XMLDecodeProperty(XmlPullParser reader, String propertyName)
            throws XmlPullParserException, IOException {
        String propertyText;
        if ("Result".equals(propertyName)) {
            this.Result = reader.nextText();
        }
        else if ("ErrorCode".equals(propertyName)) {
            propertyText = reader.nextText();
            if(null != propertyText && !propertyText.trim().isEmpty()) {
                int propertyValue;
                propertyValue = Integer.parseInt(propertyText);
                this.ErrorCode = propertyValue;
            }
        }
        else if ("Remark".equals(propertyName)) {
            this.Remark = reader.nextText();
        }
        else if ("Data".equals(propertyName)) {
            // The page is created only on the first Data element; any later Data element decodes
            // into the same WitnessPage.
            if(this.Data==null)
            {
                this.Data = new WitnessPage();
            }            this.Data.XMLDecode(reader,"Data");
        }

    }

    public WitnessPageResult()
    {
    }
    /**
     * Parses eagerly, so an invalid document or a read failure throws from the constructor and no
     * half-built result reaches the caller.
     */
    public WitnessPageResult(InputStream inStream) throws XmlPullParserException, IOException {
        this();

        // htmlDecode must run first; Deserialize receives its output, not the raw stream.
        Deserialize(htmlDecode(inStream));
    }
    @Override
    public String GetRootName(){
        return "Message";
    }
}
