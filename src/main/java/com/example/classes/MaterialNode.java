/*
 * A node in a material category tree: each node has a Guid, a Name, a Code and a MaterialNodeList
 * of children. Decoding a Childs element therefore recurses through the list into further nodes.
 * XMLEncode and XMLDecodeProperty use the same tag names, so encoded output decodes back into the
 * same fields. The node is also Parcelable and writes its child list as a nested Parcelable.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 原料采购节点
 */
public class MaterialNode extends DataPacket implements Serializable,Parcelable {
	private static final long serialVersionUID = -6143621483854817437L;
	/**
	 * Written and read under the "Guid" tag, though the accessors call it ID.
	 */
	private String _id;
	private String _name;
	private String _code;

	private MaterialNodeList _child;
	
	public String getID() {
		return this._id;
	}
	public void setID(String value) {
		this._id = value;
	}
	
	public String getName() {
		return this._name;
	}
	public void setName(String value) {
		this._name = value;
	}
	
	public String getCode() {
		return this._code;
	}
	public void setCode(String value) {
		this._code = value;
	}
	
	public MaterialNodeList getChild() {
		return _child;
	}
	public void setChild(MaterialNodeList value) {
		this._child = value;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_id);
		dest.writeString(_name);
		dest.writeString(_code);
		// writeParcelable records the list's class before its contents; the constructor reads it
		// back using MaterialNodeList's class loader.
		dest.writeParcelable(_child, flags);
	}
	
	public static final Creator<MaterialNode> CREATOR = new Creator<MaterialNode>() {

		@Override
		public MaterialNode createFromParcel(Parcel source) {
			return new MaterialNode(source);
		}

		@Override
		public MaterialNode[] newArray(int size) {
			return new MaterialNode[size];
		}
	};

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	public MaterialNode(Parcel p)
	{
		this._id = p.readString();
		this._name = p.readString();
		this._code = p.readString();

		//子节点列表通过 Parcelable 读取
		this._child = p.readParcelable(MaterialNodeList.class.getClassLoader());
	}

	/**
	 * An empty child list is created so a Childs element always has a list to decode into.
	 */
	public MaterialNode() { _child = new MaterialNodeList(); }
		
	@Override 
	public void  XMLEncode(StringBuffer out)
	{
		WriteXMLValue(out, "Guid", _id); 
		WriteXMLValue(out, "Name", _name); 
		WriteXMLValue(out, "Code", _code); 
		WriteXMLValue(out, "Childs", _child);
	}
	
	@Override
	public String  GetRootName()
	{
		return "MatCateInfo";
	}

    @Override
    public void XMLDecodeProperty(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        if ("Guid".equals(tag)) {
            this.setID(parser.nextText());
        } else if ("Name".equals(tag)) {
            this.setName(parser.nextText());
        } else if ("Code".equals(tag)) {
            this.setCode(parser.nextText());
        } else if ("Childs".equals(tag)) {
            this.getChild().XMLDecode(parser, tag);
        }
    }
}
