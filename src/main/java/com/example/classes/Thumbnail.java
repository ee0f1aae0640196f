/*
 * Holds one thumbnail entry: the bitmap, selected and uploaded flags, a unique name, a state
 * string, the attachment it stands for and a distance value. ThumbnailList filters and deletes
 * entries by the two flags. writeToParcel and createFromParcel must keep the same field order:
 * image, check, send, unique name, state, attachment, distance.
 */
package com.example.classes;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Thumbnail extends DataPacket implements Serializable, Parcelable {
	private static final long serialVersionUID = -6289222197322443L;
	private Bitmap Image =null;
	/**
	 * Keep this non-null, as with IsSend, because writeToParcel unboxes both with the conditional
	 * operator.
	 */
	private Boolean IsCheck=false;//是否选中,默认未选中
	private Boolean IsSend=false;//已经上传
	private String UniqueName="";//唯一码
	private String State="";//状态
	/**
	 * Starts as an empty AttachmentInfo, so getAttach returns non-null on a new instance until
	 * setAttach replaces it.
	 */
	private AttachmentInfo Attach = new AttachmentInfo();//缩略图的实体附件对象
	private int Distance=0;
	public int getDistance() {
		return Distance;
	}

	public void setDistance(int distance) {
		Distance = distance;
	}

	public Bitmap getImage() {
		return Image;
	}
	public void setImage(Bitmap image) {
		Image = image;
	}

	public Boolean getIsCheck() {
		return IsCheck;
	}

	public void setIsCheck(Boolean isCheck) {
		IsCheck = isCheck;
	}

	public Boolean getIsSend() {
		return IsSend;
	}

	public void setIsSend(Boolean isSend) {
		IsSend = isSend;
	}

	public String getUniqueName() {
		return UniqueName;
	}

	public void setUniqueName(String uniqueName) {
		UniqueName = uniqueName;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public void setAttach(AttachmentInfo attach){
		this.Attach=attach;
	}
	public AttachmentInfo getAttach(){
		return  this.Attach;
	}

	@Override
	public String GetRootName() {
		return "Thumbnail";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeParcelable(this.Image,0);
		// Booleans are stored as ints 1 or 0, and createFromParcel treats only 1 as true.
		dest.writeInt(this.IsCheck?1:0);
		dest.writeInt(this.IsSend?1:0);
		dest.writeString(this.UniqueName);
		dest.writeString(this.State);
		dest.writeParcelable(this.Attach,0);
		dest.writeInt(this.Distance);
	}

	public static final Parcelable.Creator<Thumbnail> CREATOR = new Parcelable.Creator<Thumbnail>() {
		public Thumbnail createFromParcel(Parcel in) {
			Thumbnail thumbnail=new Thumbnail();
			// Reads back in the order writeToParcel wrote, using Bitmap's class loader for the
			// image.
			thumbnail.Image= in.readParcelable(Bitmap.class.getClassLoader());
			thumbnail.IsCheck=in.readInt()==1?true:false;
			thumbnail.IsSend=in.readInt()==1?true:false;
			thumbnail.UniqueName=in.readString();
			thumbnail.State=in.readString();
			thumbnail.Attach=in.readParcelable(AttachmentInfo.class.getClassLoader());
			thumbnail.Distance=in.readInt();
			return thumbnail;
		}

		@Override
		public Thumbnail[] newArray(int size) {
			return new Thumbnail[size];
		}
	};

	@Override
	public void XMLDecodeProperty(XmlPullParser xp, String propertyName)
			throws XmlPullParserException, IOException {

	}
}
