/*
 * Carries one token record: an id, a title, a deadline, two overdue numbers and a creation time.
 * It supports three forms: decoding from XML through XMLDecodeProperty, XML text from getXMLText,
 * and Android parceling. writeToParcel and the private Parcel constructor must handle the six
 * fields in the same order. Fields start as empty strings or 0, so unset values still format as
 * text.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SampleToken extends DataPacket implements Serializable, Parcelable {
	private static final long serialVersionUID = -62899765198922451L;
	private String guid = "";
	private String title = "";
	private String deadline = "";
	private int overdueDay = 0;
	private int isOverdue = 0;
	private String createTime = "";

	public SampleToken() {
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public int getOverdueDay() {
		return overdueDay;
	}

	public void setOverdueDay(int overdueDay) {
		this.overdueDay = overdueDay;
	}

	public int getIsOverdue() {
		return isOverdue;
	}

	public void setIsOverdue(int isOverdue) {
		this.isOverdue = isOverdue;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTime() {
		return this.createTime;
	}

	/**
	 * Example: guid "g1", overdueDay 3, isOverdue 1 and all other fields empty give
	 * <SampleToken><Guid>g1</Guid><Deadline></Deadline><OverdueDay>3</OverdueDay><IsOverdue>1</IsOverdue><CreateTime></CreateTime></SampleToken>.
	 */
	public String getXMLText() {
		StringBuffer result = new StringBuffer();
		result.append("<SampleToken>");
		result.append(String.format("<Guid>%1$s</Guid>", guid));
		result.append(String.format("<Deadline>%1$s</Deadline>", deadline));
		result.append(String.format("<OverdueDay>%1$s</OverdueDay>",
				String.valueOf(overdueDay)));
		result.append(String.format("<IsOverdue>%1$s</IsOverdue>",
				String.valueOf(isOverdue)));
		result.append(String.format("<CreateTime>%1$s</CreateTime>", createTime));
		result.append("</SampleToken>");
		return result.toString();
	}

	@Override
	public void XMLDecodeProperty(XmlPullParser parse, String tagName)
			throws XmlPullParserException, IOException {
		if ("Guid".equals(tagName)) {
			this.guid = parse.nextText();
		} else if ("Title".equals(tagName)) {
			this.title = parse.nextText();
		} else if ("Deadline".equals(tagName)) {
			this.deadline = parse.nextText();
		} else if ("OverdueDay".equals(tagName)) {
			String nt = parse.nextText();
			// Only null or exactly empty text is skipped. Whitespace such as " " reaches
			// Integer.parseInt and throws NumberFormatException, unlike the trimmed check in the
			// result classes.
			if (nt != null && !"".equals(nt)) {
				this.overdueDay = Integer.parseInt(nt);
			}
		} else if ("IsOverdue".equals(tagName)) {
			String nt = parse.nextText();
			// Follows the same rule as OverdueDay, so isOverdue stays 0 when the tag is empty.
			if (nt != null && !"".equals(nt)) {
				this.isOverdue = Integer.parseInt(nt);
			}
		} else if ("CreateTime".equals(tagName)) {
			this.createTime = parse.nextText();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes in the order guid, title, deadline, overdueDay, isOverdue, createTime. The Parcel
		// constructor reads in exactly this order, so any change must be made on both sides.
		dest.writeString(guid);
		dest.writeString(title);
		dest.writeString(deadline);
		dest.writeInt(overdueDay);
		dest.writeInt(isOverdue);
		dest.writeString(createTime);
	}

	/**
	 * Parcelable requires this. SampleTokenList passes it to readTypedList to rebuild each
	 * element.
	 */
	public static final Parcelable.Creator<SampleToken> CREATOR = new Parcelable.Creator<SampleToken>() {

		@Override
		public SampleToken createFromParcel(Parcel source) {
			return new SampleToken(source);
		}

		@Override
		public SampleToken[] newArray(int size) {
			return new SampleToken[size];
		}
	};

	/**
	 * Private, so only CREATOR builds a token from a Parcel. A string written as null is read back
	 * as null, replacing the empty-string default.
	 */
	private SampleToken(Parcel in) {
		guid = in.readString();
		title = in.readString();
		deadline = in.readString();
		overdueDay = in.readInt();
		isOverdue = in.readInt();
		createTime = in.readString();
	}

	@Override
	public String GetRootName() {
		// Matches the outer element name that getXMLText writes.
		return "SampleToken";
	}
}
