/*
 * Holds one sample: a Flag, a SuperviseCodes item list and an ElementList, shaped as in the XML
 * above. The public constructor creates both lists so that XMLDecodeProperty can decode into them.
 * The Parcel constructor instead takes both lists from the parcel, after the Flag.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataItemList;
import com.example.entitybase.DataPacket;
import com.example.mytools.StringUtils;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 <CollectionSample>
 <Flag>1</Flag>
 <SuperviseCodes>
 …
 </SuperviseCodes>
 <ElementList>
 …
 </ElementList>
 </CollectionSample>
 *
 */
public class CollectionSample extends DataPacket implements Serializable,Parcelable {

	private static final long serialVersionUID = -6289222410198922447L;

	private int Flag;
	private DataItemList SuperviseCodes;
    private ElementInfoList ElementList;


	public int getFlag() {
		return Flag;
	}
	public void setFlag(int flag) {
		this.Flag = flag;
	}
	public DataItemList getSuperviseCodes() {
		return SuperviseCodes;
	}

	public void setSuperviseCodes(DataItemList superviseCodes) {
		SuperviseCodes = superviseCodes;
	}
	public ElementInfoList getElementList() {
		return ElementList;
	}

	public void setElementList(ElementInfoList elementList) {
        ElementList = elementList;
	}

	/**
	 * The lists are created here because XMLDecodeProperty fills the existing objects instead of
	 * creating new ones.
	 */
	public CollectionSample(){
		SuperviseCodes=new DataItemList();
		ElementList=new ElementInfoList();
	}
	@Override
	public void XMLDecodeProperty(XmlPullParser xmlP, String nodeName)
			throws XmlPullParserException, IOException {
		if ("Flag".equals(nodeName))
		{
			String str = xmlP.nextText();
			// The Flag is parsed only when StringUtils.isNullOrEmpty reports the text as
			// non-empty; otherwise it keeps its earlier value. Non-numeric text throws
			// NumberFormatException.
			if (!StringUtils.isNullOrEmpty(str))
				Flag = Integer.parseInt(str);
		}else if("SuperviseCodes".equals(nodeName)){
			// Each nested list decodes its own subtree and is passed its element name.
			SuperviseCodes.XMLDecode(xmlP, "SuperviseCodes");
		}else if("ElementList".equals(nodeName)){
			ElementList.XMLDecode(xmlP,"ElementList");
		}
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order Flag, SuperviseCodes, ElementList must match the reads in the private Parcel
		// constructor.
		dest.writeInt(Flag);
		dest.writeParcelable(SuperviseCodes, flags);
		dest.writeParcelable(ElementList, flags);
	}
	public static final Parcelable.Creator<CollectionSample> CREATOR = new Parcelable.Creator<CollectionSample>() {
		public CollectionSample createFromParcel(Parcel source) {
			return new CollectionSample(source);
		}
		public CollectionSample[] newArray(int size) {
			return new CollectionSample[size];
		}
	};
	private CollectionSample(Parcel in){
		Flag=in.readInt();
		// Each list type's own class loader is given so that readParcelable can rebuild the
		// concrete list class.
		SuperviseCodes=in.readParcelable(DataItemList.class.getClassLoader());
		ElementList=in.readParcelable(ElementInfoList.class.getClassLoader());
	}
	@Override
	public String GetRootName() {
		return "CollectionSample";
	}
}
