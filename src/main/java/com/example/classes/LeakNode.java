/*
 * Models one node of a tree. Each node holds a guid, a name, two description texts, a category
 * guid and name, and a LeakNodeList of child LeakNode objects, which may have children of their
 * own. XML decoding and Parcel transfer both recurse through that child list, so a whole subtree
 * moves with its root node. The root name this class reports is "LeakNodeInfo".
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LeakNode extends DataPacket implements Serializable, Parcelable {
	private static final long serialVersionUID = -63245108554232451L;
	private String Guid;
	private String Name;
	private String Description;
	private String PicDescription;
	/**
	 * Child nodes. After default construction a leaf has an empty list, not null, and the Nodes
	 * decode branch relies on this when it calls XMLDecode.
	 */
	private LeakNodeList Nodes;
    private String CategoryGuid; 
    private String CategoryName;
	/**
	 * @return the guid
	 */
	public String getGuid() {
		return Guid;
	}

	/**
	 * @param guid
	 *            the guid to set
	 */
	public void setGuid(String guid) {
		Guid = guid;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return Name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		Name = name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return Description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		Description = description;
	}

	/**
	 * @return the picDescription
	 */
	public String getPicDescription() {
		return PicDescription;
	}

	/**
	 * @param picDescription
	 *            the picDescription to set
	 */
	public void setPicDescription(String picDescription) {
		PicDescription = picDescription;
	}

	/**
	 * @return the nodes
	 */
	public LeakNodeList getNodes() {
		return Nodes;
	}

	/**
	 * @param nodes
	 *            the nodes to set
	 */
	public void setNodes(LeakNodeList nodes) {
		Nodes = nodes;
	}

	/**
	 * @return the categoryGuid
	 */
	public String getCategoryGuid() {
		return CategoryGuid;
	}

	/**
	 * @param categoryGuid
	 *            the categoryGuid to set
	 */
	public void setCategoryGuid(String categoryGuid) {
		CategoryGuid = categoryGuid;
	}

	/**
	 * @return the categoryName
	 */
	public String getCategoryName() {
		return CategoryName;
	}

	/**
	 * @param categoryName
	 *            the categoryName to set
	 */
	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	@Override
	public String GetRootName() {
		return "LeakNodeInfo";
	}

	/**
	 * Sets the four decoded strings to empty and creates an empty child list; the category fields
	 * are not assigned here.
	 */
	public LeakNode() {
		this.Guid = "";
		this.Name = "";
		this.Description = "";
		this.PicDescription = "";
		this.Nodes = new LeakNodeList();
	}

	/**
	 * Handles five keys, one per call; a null or unknown nodeKey changes nothing. The Nodes branch
	 * passes the parser to the child list's XMLDecode, which is how a nested Nodes element is read
	 * into the next level of the tree.
	 */
	public void XMLDecodeProperty(XmlPullParser xmlPullParser, String nodeKey)
			throws XmlPullParserException, IOException {
		if ("Guid".equals(nodeKey))
			this.Guid = xmlPullParser.nextText();
		else if ("Name".equals(nodeKey))
			this.Name = xmlPullParser.nextText();
		else if ("Description".equals(nodeKey))
			this.Description = xmlPullParser.nextText();
		else if ("PicDescription".equals(nodeKey))
			this.PicDescription = xmlPullParser.nextText();
		else if ("Nodes".equals(nodeKey))
			this.Nodes.XMLDecode(xmlPullParser, "Nodes");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes six strings, then the child list. writeTypedList in LeakNodeList calls this same
	 * method for each child, so the recursion goes as deep as the tree. The Parcel constructor
	 * reads back in exactly this order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.Guid);
		dest.writeString(this.Name);
		dest.writeString(this.Description);
		dest.writeString(this.PicDescription);
		dest.writeString(this.CategoryGuid);
		dest.writeString(this.CategoryName);
		dest.writeParcelable(this.Nodes, 0);
	}

	public static final Parcelable.Creator<LeakNode> CREATOR = new Creator<LeakNode>() {

		@Override
		public LeakNode createFromParcel(Parcel source) {
			return new LeakNode(source);
		}

		@Override
		public LeakNode[] newArray(int size) {
			return new LeakNode[size];
		}
	};

	/**
	 * Reads fields in the order writeToParcel wrote them. Reading Nodes with LeakNodeList's class
	 * loader reaches LeakNodeList.CREATOR, which reads each child through LeakNode.CREATOR and so
	 * rebuilds the subtree.
	 */
	private LeakNode(Parcel in) {
		this.Guid = in.readString();
		this.Name = in.readString();
		this.Description = in.readString();
		this.PicDescription = in.readString();
		this.CategoryGuid = in.readString();
		this.CategoryName = in.readString();
		this.Nodes = in.readParcelable(LeakNodeList.class.getClassLoader());
	}
}
