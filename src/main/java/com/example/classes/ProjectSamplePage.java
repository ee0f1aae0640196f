/*
 * One page of sample records under the root ProjectSamplePage: a page number, a total and a
 * ProjectSampleList, each filled from its own child element.
 */
package com.example.classes;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProjectSamplePage extends DataPacket implements Serializable {
	private static final long serialVersionUID = 134563443349L;
	@Override
	public String GetRootName() {
		return "ProjectSamplePage";
	}
	public int getPage() {
		return Page;
	}
	public void setPage(int page) {
		Page = page;
	}
	public int getTotal() {
		return Total;
	}
	public void setTotal(int total) {
		Total = total;
	}
	public ProjectSampleList getProjects() {
		return Projects;
	}
	public void setProjects(ProjectSampleList projects) {
		Projects = projects;
	}
	/**
	 * Page and Total stay 0 when their elements are missing or blank.
	 */
	private int Page = 0;
	private int Total=0;
	private ProjectSampleList Projects = new ProjectSampleList();
	    
	    @Override
		public void XMLDecodeProperty(XmlPullParser parser, String pType)
				throws XmlPullParserException, IOException {
		    // The three checks are separate ifs rather than else-if, but pType can equal only one
		    // name, so at most one branch runs per call.
		    if ("Page".equals(pType)) {
				String sValue = parser.nextText();
				if(sValue !=null && !sValue.trim().isEmpty())
				{
					this.Page = Integer.parseInt(sValue);
				}
			}
		    if ("Total".equals(pType)) {
				String sValue = parser.nextText();
				if(sValue !=null && !sValue.trim().isEmpty())
				{
					this.Total = Integer.parseInt(sValue);
				}
			}
		    // Decodes into the existing list rather than replacing it, passing the tag name
		    // Projects.
		    if ("Projects".equals(pType)) {
		    	this.Projects.XMLDecode(parser,"Projects");
			}	
		}
	
}
