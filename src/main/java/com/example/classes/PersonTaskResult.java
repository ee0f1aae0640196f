/*
 * Parses a Message reply in the same shape as PermissListResult, but carries a PersonTaskList. The
 * stream constructor runs htmlDecode and then Deserialize on the input. XMLDecodeProperty fills
 * the result, the error code, the remark and the nested Data list from the Message element's
 * children.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PersonTaskResult extends DataPacket implements Serializable
{
  @Override
  public String GetRootName()
  {
    return "Message";
  }

  public PersonTaskResult()
  {

  }
  public PersonTaskResult(InputStream inStream) throws XmlPullParserException, IOException
  {
    this();
    this.Deserialize(this.htmlDecode(inStream));
  }

  private String Result;
  private int ErrorCode;
  private String Remark;
  /**
   * Data starts as an empty list, so getData returns an empty list when the reply has no Data
   * element.
   */
  private PersonTaskList Data = new PersonTaskList();

  public String getResult()
  {
    return this.Result;
  }

  public void setResult(String value)
  {
    this.Result = value;
  }

  public int getErrorCode()
  {
    return this.ErrorCode;
  }

  public void setErrorCode(int value)
  {
    this.ErrorCode = value;
  }

  public String getRemark()
  {
    return this.Remark;
  }

  public void setRemark(String value)
  {
    this.Remark = value;
  }

  public PersonTaskList getData()
  {
    return this.Data;
  }

  public void setData(PersonTaskList value)
  {
    this.Data = value;
  }

  @Override
  public void XMLDecodeProperty(XmlPullParser xml, String name)
      throws XmlPullParserException, IOException
  {

    if ("Result".equals(name))
    {
      this.Result = xml.nextText();
    }
    else if ("ErrorCode".equals(name))
    {
      String tempStr = xml.nextText();
      // Blank ErrorCode text keeps 0; other text reaches parseInt untrimmed and throws
      // NumberFormatException if it is not a plain integer.
      if (tempStr != null && ! tempStr.trim().isEmpty())
      {
        ErrorCode = Integer.parseInt(tempStr);
      }
    }
    else if ("Remark".equals(name))
    {
      this.Remark = xml.nextText();
    }
    else if ("Data".equals(name))
    {
      // Hands the nested Data element to the list, passing Data as the element name it should
      // read.
      Data.XMLDecode(xml,"Data");
    }
  }

  public static String OK = "OK";

}
