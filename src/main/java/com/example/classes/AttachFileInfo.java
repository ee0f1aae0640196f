/*
 * Describes one attached file from the server (name, size, extension, server path, MD5, system id
 * and shooting coordinates) and fills those fields from XML one element at a time.
 * XMLDecodeProperty takes a parser sitting on an element plus that element's name and reads the
 * element's text into the matching field. Names it does not recognise are ignored, and the field
 * keeps its value.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AttachFileInfo extends DataPacket implements Serializable {

    ///MD5值
    private String MD5;
    public String getMD5(){ return MD5;}
    public void setMD5(String value){ MD5 = value;}


    ///文件名(含扩展名)
    private String FileName;
    public String getFileName(){ return FileName;}
    public void setFileName(String value){ FileName = value;}

    ///文件大小
    private int FileSize;
    public int getFileSize(){ return FileSize;}
    public void setFileSize(int value){ FileSize = value;}

    ///扩展名
    private String FileExtName;
    public String getFileExtName(){ return FileExtName;}
    public void setFileExtName(String value){ FileExtName = value;}

    ///服务器端路径
    private String Path;
    public String getPath(){ return Path;}
    public void setPath(String value){ Path = value;}

    ///用户自定义描述文件
    private String FriendlyFileName;
    public String getFriendlyFileName(){ return FriendlyFileName;}
    public void setFriendlyFileName(String value){ FriendlyFileName = value;}

    /**
     * Root element name for this packet type. The result envelope AttachFileInfoResult answers
     * "Message" instead.
     */
    public String GetRootName(){
        return "AttachFileInfo";
    }
 

    ///系统编码
    private String SystemID;
    public String getSystemID(){ return SystemID;}
    public void setSystemID(String value){ SystemID = value;}

    ///拍摄纬度
    private double Latitude;
    public double getLatitude(){ return Latitude;}
    public void setLatitude(double value){ Latitude = value;}

    ///拍摄经度
    private double Longitude;
    public double getLongitude(){ return Longitude;}
    public void setLongitude(double value){ Longitude = value;}

    /**
     * String elements are stored exactly as nextText returns them, so an empty element gives an
     * empty string, not null.
     */
    public void XMLDecodeProperty(XmlPullParser parser, String name)
            throws XmlPullParserException, IOException {
        if ("MD5".equals(name)) {
            MD5 = parser.nextText();
        } else if ("FileName".equals(name)) {
            FileName = parser.nextText();
        } else if ("FileSize".equals(name)) {
            // Numeric elements are parsed only when their text is non-blank. An empty FileSize
            // element leaves FileSize at its previous value, which is 0 on a new object.
            // Non-numeric text such as "12KB" makes Integer.parseInt throw NumberFormatException,
            // which is not caught here.
            String text = parser.nextText();
            if(null !=text && ! text.trim().isEmpty())
                FileSize = Integer.parseInt(text);
        } else if ("FileExtName".equals(name)) {
            FileExtName = parser.nextText();
        } else if ("Path".equals(name)) {
            Path = parser.nextText();
        } else if ("FriendlyFileName".equals(name)) {
            FriendlyFileName = parser.nextText();
        } else if ("SystemID".equals(name)) {
            SystemID = parser.nextText();
        } else if ("Latitude".equals(name)) {
            // Uses the same blank check as FileSize. Text like "31.2304" is parsed by
            // Double.parseDouble, while an empty element leaves Latitude as it was.
            String text = parser.nextText();
            if(null !=text && ! text.trim().isEmpty())
                Latitude = Double.parseDouble(text);
        } else if ("Longitude".equals(name)) {
            String text = parser.nextText();
            if(null !=text && ! text.trim().isEmpty())
                Longitude = Double.parseDouble(text);
        }

    }
}
