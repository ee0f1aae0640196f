/*
 * Holds one detection-type record and converts it between three forms: XML text, Android Parcels
 * and field-by-field copies. XMLDecodeProperty fills one field per tag name, and XMLEncode writes
 * the same eleven tags back, with IsBatch written as "1" or "0". The Parcel constructor must read
 * fields in exactly the order that writeToParcel writes them. Callers can use clone to keep a
 * snapshot of a record and isModify to check later whether it was edited.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;
import com.example.mytools.StringUtils;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FJDetectionType extends DataPacket implements Serializable,Parcelable {
	private static final long serialVersionUID = -62892224922451L;
	
	private String guid;
	private String taskGuid;
	private String number;
	private boolean isBatch;
	private String curveCode;
	private String curveName;
	private String pourDate;
	private String designLevel;
	private int amount;
	private String kinetic;
	private int detectState;
	/**
	 * Copies each field into a new instance. The strings are shared references, which causes no
	 * problems because String is immutable.
	 */
	public FJDetectionType clone() {
		FJDetectionType ret = new FJDetectionType();
		
		ret.guid = guid;
		ret.taskGuid = taskGuid;
		ret.number = number;
		ret.isBatch = isBatch;
		ret.curveCode = curveCode;
		ret.curveName = curveName;
		ret.pourDate = pourDate;
		ret.designLevel = designLevel;
		ret.amount = amount;
		ret.kinetic = kinetic;
		ret.detectState = detectState;
		
		return ret;
	};
	
	/**
	 * Returns true when item is null or any compared field differs. Strings are compared
	 * case-insensitively through StringUtils, so "abc" against "ABC" counts as unchanged.
	 * detectState is not among the compared fields, so two records that differ only in detectState
	 * return false.
	 */
	public boolean isModify(FJDetectionType item) {
		boolean ret = false;
		if (item == null) {
			ret = true;
		}else if(!StringUtils.equalsIgnoreCase(guid, item.getGuid())) {
			ret = true;
		}else if(!StringUtils.equalsIgnoreCase(taskGuid, item.getTaskGuid())) {
			ret = true;
		}else if(!StringUtils.equalsIgnoreCase(number, item.getNumber())) {
			ret = true;
		}else if(isBatch ^ item.isBatch) {
			ret = true;
		}else if(!StringUtils.equalsIgnoreCase(curveCode, item.getCurveCode())) {
			ret = true;
		}else if(!StringUtils.equalsIgnoreCase(curveName, item.getCurveName())) {
			ret = true;
		}else if(!StringUtils.equalsIgnoreCase(pourDate, item.getPourDate())) {
			ret = true;
		}else if(!StringUtils.equalsIgnoreCase(designLevel, item.getDesignLevel())) {
			ret = true;
		}else if(amount != item.getAmount()) {
			ret = true;
		}else if(!StringUtils.equalsIgnoreCase(kinetic, item.getKinetic())) {
			ret = true;
		};
		return ret;
	}

	
	@Override
	public void XMLDecodeProperty(XmlPullParser xmlPullParser, String tagName) throws XmlPullParserException, IOException {
		
		if("Guid".equals(tagName)) {
			guid = xmlPullParser.nextText();	
		}else if("TaskGuid".equals(tagName)) {
			taskGuid = xmlPullParser.nextText();
		}else if("Number".equals(tagName)) {
			number = xmlPullParser.nextText();
		}else if("IsBatch".equals(tagName)) {
			String vals = xmlPullParser.nextText();
			if(!StringUtils.isNullOrEmpty(vals)) {
				// Only the exact text "1" sets the flag. The text "0", empty text or any other
				// text leaves isBatch at its current value, which is false on a new instance.
				if(vals.equals("1")) {
					isBatch = true;
				};
			};
		}else if("CurveCode".equals(tagName)) {
			curveCode = xmlPullParser.nextText();
		}else if("CurveName".equals(tagName)) {
			curveName = xmlPullParser.nextText();
		}else if("PourDate".equals(tagName)) {
			pourDate = xmlPullParser.nextText();
		}else if("DesignLevel".equals(tagName)) {
			designLevel = xmlPullParser.nextText();
		}else if("Amount".equals(tagName)) {
			String vals = xmlPullParser.nextText();
			// Empty text keeps the previous amount, which is 0 on a new instance. Non-numeric text
			// such as "12a" makes Integer.parseInt throw NumberFormatException.
			if(!StringUtils.isNullOrEmpty(vals)) {
				amount = Integer.parseInt(vals);
			};			
		}else if("Kinetic".equals(tagName)) {
			kinetic = xmlPullParser.nextText();
		}else if("DetectState".equals(tagName)) {
			String vals = xmlPullParser.nextText();
			if(!StringUtils.isNullOrEmpty(vals)) {
				detectState = Integer.parseInt(vals);
			};
		};
	}

	@Override
	public void XMLEncode(StringBuffer sb) {
		WriteXMLValue(sb, "Guid", guid);
		WriteXMLValue(sb, "TaskGuid", taskGuid);
		WriteXMLValue(sb, "Number", number);
		// The flag is written as "1" or "0" to match the "1" test in XMLDecodeProperty, so an
		// encode-then-decode round trip keeps true as true.
		WriteXMLValue(sb, "IsBatch", isBatch ? "1" : "0");
		WriteXMLValue(sb, "CurveCode", curveCode);
		WriteXMLValue(sb, "CurveName", curveName);
		WriteXMLValue(sb, "PourDate", pourDate);
		WriteXMLValue(sb, "DesignLevel", designLevel);
		WriteXMLValue(sb, "Amount", amount);
		WriteXMLValue(sb, "Kinetic", kinetic);
		WriteXMLValue(sb, "DetectState", detectState);
	}

	public FJDetectionType() {
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

    /**
     * The reads must follow the exact order and types used in writeToParcel. Swapping any two
     * reads would shift every later field into the wrong slot.
     */
    protected FJDetectionType(Parcel in) {
    	guid = in.readString();
    	taskGuid = in.readString();
    	number = in.readString();
    	// The flag is carried as a byte, where any nonzero value means true, mirroring the 1 or 0
    	// written in writeToParcel.
    	isBatch = in.readByte() != 0;
    	curveCode = in.readString();
    	curveName = in.readString();
    	pourDate = in.readString();
    	designLevel = in.readString();
    	amount = in.readInt();
    	kinetic = in.readString();
    	detectState = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(guid);
    	dest.writeString(taskGuid);
    	dest.writeString(number);
    	dest.writeByte((byte) (isBatch ? 1 : 0));
    	dest.writeString(curveCode);
    	dest.writeString(curveName);
    	dest.writeString(pourDate);
    	dest.writeString(designLevel);
    	dest.writeInt(amount);
    	dest.writeString(kinetic);
    	dest.writeInt(detectState);
    }

    /**
     * Android calls CREATOR to rebuild instances from a Parcel, and it does so through the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<FJDetectionType> CREATOR = new Parcelable.Creator<FJDetectionType>() {
        @Override
        public FJDetectionType createFromParcel(Parcel in) {
            return new FJDetectionType(in);
        }

        @Override
        public FJDetectionType[] newArray(int size) {
            return new FJDetectionType[size];
        }
    };

	@Override
	public String GetRootName() {
		return "DetectType";
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getTaskGuid() {
		return taskGuid;
	}

	public void setTaskGuid(String taskGuid) {
		this.taskGuid = taskGuid;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public boolean isIsBatch() {
		return isBatch;
	}

	public void setIsBatch(boolean isBatch) {
		this.isBatch = isBatch;
	}

	public String getCurveCode() {
		return curveCode;
	}

	public void setCurveCode(String curveCode) {
		this.curveCode = curveCode;
	}

	public String getCurveName() {
		return curveName;
	}

	public void setCurveName(String curveName) {
		this.curveName = curveName;
	}

	public String getPourDate() {
		return pourDate;
	}

	public void setPourDate(String pourDate) {
		this.pourDate = pourDate;
	}

	public String getDesignLevel() {
		return designLevel;
	}

	public void setDesignLevel(String designLevel) {
		this.designLevel = designLevel;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getKinetic() {
		return kinetic;
	}

	public void setKinetic(String kinetic) {
		this.kinetic = kinetic;
	}

	public int getDetectState() {
		return detectState;
	}

	public void setDetectState(int detectState) {
		this.detectState = detectState;
	}
}
