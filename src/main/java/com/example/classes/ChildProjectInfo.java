/*
 * Holds one child project record (code, name, type, roles, points, project type and a count),
 * decoded from child elements under the root "ChildBidProject" and passed through a Parcel.
 * XMLDecodeProperty sets one field per recognised element. writeToParcel and CREATOR share a fixed
 * seven-value order.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChildProjectInfo extends DataPacket implements Serializable,
		Parcelable {
	private static final long serialVersionUID = -6289222410197322443L;

	/**
	 * Every string starts as "" except ChildProjectType, which starts as null; ChildCounts starts
	 * at 0.
	 */
	public ChildProjectInfo() {
		this.ChildCode = "";
		this.ChildName = "";
		this.ChildType = "";
		this.ChildRoles = "";
		this.ChildPoints = "";
		this.ChildProjectType = null;
		this.ChildCounts = 0;
	}

	private String ChildCode;
	private String ChildName;
	private String ChildType;//分包单位
	private String ChildRoles;//承包类别
	private String ChildPoints;//收藏点
	private String ChildProjectType;
	private int ChildCounts;

	public String getChildProjectType() {
		return ChildProjectType;
	}

	public void setChildProjectType(String childProjectType) {
		this.ChildProjectType = childProjectType;
	}

	public String getChildCode() {
		return ChildCode;
	}

	public void setChildCode(String childCode) {
		this.ChildCode = childCode;
	}

	public String getChildName() {
		return ChildName;
	}

	public void setChildName(String childName) {
		this.ChildName = childName;
	}

	public String getChildType() {
		return ChildType;
	}

	public void setChildType(String childType) {
		this.ChildType = childType;
	}

	public String getChildRoles() {
		return ChildRoles;
	}

	public void setChildRoles(String childRoles) {
		this.ChildRoles = childRoles;
	}

	public void setChildPoints(String ChildPoints) {
		this.ChildPoints = ChildPoints;
	}

	public String getChildPoints() {
		return ChildPoints;
	}

	public int getChildCounts() {
		return ChildCounts;
	}

	public void setChildCounts(int childCounts) {
		this.ChildCounts = childCounts;
	}

	/**
	 * Only the seven known names are handled. A blank ChildCounts keeps its earlier value, and
	 * non-numeric text throws NumberFormatException.
	 */
	@Override
	public void XMLDecodeProperty(XmlPullParser xmlP, String nodeName)
			throws XmlPullParserException, IOException {
		if ("ChildCode".equals(nodeName)) {
			ChildCode = xmlP.nextText();
		} else if ("ChildName".equals(nodeName)) {
			ChildName = xmlP.nextText();
		} else if ("ChildType".equals(nodeName)) {
			ChildType = xmlP.nextText();
		} else if ("ChildRoles".equals(nodeName)) {
			ChildRoles = xmlP.nextText();
		}
		else if ("ChildPoints".equals(nodeName)) {
			ChildPoints = xmlP.nextText();
		} else if ("ChildProjectType".equals(nodeName)) {
			ChildProjectType = xmlP.nextText();
		} else if ("ChildCounts".equals(nodeName)) {
			String str = xmlP.nextText();
			if (str != null && !str.trim().isEmpty())
				ChildCounts = Integer.parseInt(str);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes five strings, then ChildProjectType, then the count. createFromParcel reads them in
	 * exactly this order, so the two must change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ChildCode);
		dest.writeString(ChildName);
		dest.writeString(ChildType);
		dest.writeString(ChildRoles);
		dest.writeString(ChildPoints);
		dest.writeString(ChildProjectType);
		dest.writeInt(ChildCounts);
	}

	public static final Parcelable.Creator<ChildProjectInfo> CREATOR = new Parcelable.Creator<ChildProjectInfo>() {
		@Override
		public ChildProjectInfo createFromParcel(Parcel source) {
			// Starts from the no-argument constructor, then overwrites all seven fields, so none
			// of the defaults survive unparceling.
			ChildProjectInfo o = new ChildProjectInfo();
			o.ChildCode = source.readString();
			o.ChildName = source.readString();
			o.ChildType = source.readString();
			o.ChildRoles = source.readString();
			o.ChildPoints = source.readString();
			o.ChildProjectType = source.readString();
			o.ChildCounts = source.readInt();
			return o;
		}

		@Override
		public ChildProjectInfo[] newArray(int size) {
			return new ChildProjectInfo[size];
		}
	};

	@Override
	public String GetRootName() {
		return "ChildBidProject";
	}
}
