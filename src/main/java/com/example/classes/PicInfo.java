/*
 * Holds one picture record: an identifier, an upload name, a file name, a file URL and an optional
 * in-memory Bitmap. XMLDecodeProperty fills the four text fields from XML elements, and Parcel
 * carries them between Android components. writeToParcel and the private Parcel constructor must
 * handle the fields in the same order, and the Bitmap is set only in code.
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

public class PicInfo extends DataPacket implements Serializable,Parcelable{
	private static final long serialVersionUID = -632410108554232451L;
	
	/**
	 * All four text fields start empty, but the setters accept null and a parcel read can return
	 * null.
	 */
	private String Guid = "";                        
	private String UploadName = "" ;
	private String FileName = "";
	private String FileUrl = "";
	private Bitmap Bitmap = null;
	
	public PicInfo() {
	}
	
	public Bitmap getBitmap() {
		return Bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		Bitmap = bitmap;
	}
	
	public String getGuid() {
		return Guid;
	}

	public void setGuid(String guid) {
		Guid = guid;
	}
	
	public String getUploadName() {
		return UploadName;
	}

	public void setUploadName(String uploadName) {
		UploadName = uploadName;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public String getFileUrl() {
		return FileUrl;
	}

	public void setFileUrl(String fileUrl) {
		FileUrl = fileUrl;
	}
	
	/**
	 * Chooses by flag alone: true returns FileName and false returns FileUrl, with no fallback
	 * when the chosen field is empty.
	 */
	public String getImageURL(boolean isSmall)
	{
		if(isSmall) {
			return getFileName();
		}
		else {
			return getFileUrl();
		}
		
	}

	@Override
	public void XMLDecodeProperty(XmlPullParser parser, String pType)
			throws XmlPullParserException, IOException {		
		// Each branch reads the element's text with nextText, which leaves the parser on the
		// matching end tag; this method ignores other element names, and their fields keep their
		// values.
		if ("Guid".equals(pType)) {
			this.Guid = parser.nextText();
		}
		else if ("UploadName".equals(pType)) {
			this.UploadName = parser.nextText();
		}
		else if ("FileName".equals(pType)) {
			this.FileName = parser.nextText();
		}
		else if ("FileUrl".equals(pType)) {
			this.FileUrl = parser.nextText();
		}	
	}

	@Override
	public String GetRootName() {		
		return "PicInfo";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Bitmap is not written, so a PicInfo rebuilt through CREATOR always has a null Bitmap.
		dest.writeString(Guid);                        
		dest.writeString(UploadName);
		dest.writeString(FileName);
		dest.writeString(FileUrl);
		
	}
    public static final Parcelable.Creator<PicInfo> CREATOR 
    = new Parcelable.Creator<PicInfo>() {
        public PicInfo createFromParcel(Parcel in) {
            return new PicInfo(in);
        }

				@Override
				public PicInfo[] newArray(int size) {
					return new PicInfo[size];
				}
    };
    private PicInfo(Parcel parcel) {
			Guid = parcel.readString();                        
			UploadName = parcel.readString();
			FileName = parcel.readString();
			FileUrl = parcel.readString();
    }
}
