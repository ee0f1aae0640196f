/*
 * Holds one project's Guid and ProjectName, decoded from XML by XMLDecodeProperty under the root
 * name "FoundationProject".
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FoundationProject extends DataPacket implements Serializable {
	private static final long serialVersionUID = -628522410198922331L;
	/**
	 * Both fields stay null until decoded or set, unlike FoundTask, whose text fields start as
	 * empty strings.
	 */
	private String Guid;
    private String ProjectName;

    public String getGuid() { return this.Guid; }
    public void setGuid(String value) { this.Guid = value; }
    public String getProjectName() { return this.ProjectName; }
    public void setProjectName(String value) { this.ProjectName = value; }
	@Override
	public void XMLDecodeProperty(XmlPullParser parser, String propertyName)
			throws XmlPullParserException, IOException {
        // Other element names are ignored, and nextText leaves the parser on the element's end
        // tag.
        if ("Guid".equals(propertyName)) {
            this.Guid = parser.nextText();
        } else if ("ProjectName".equals(propertyName)) {
            this.ProjectName = parser.nextText();
        }
	}

	@Override
	public String GetRootName() { return "FoundationProject"; }
}
