/*
 * DataPacket hands each child element's name to XMLDecodeProperty, which fills K or M, and
 * GetRootName tells it which element to read. The Parcelable part writes and reads the same two
 * strings, so a tip can be put in a Parcel and rebuilt from it.
 */
package com.example.entitybase;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One line of the Tip file: key K and message M, read from XML and passed on as a Parcelable.
 */
public class Tip extends DataPacket implements Serializable, Parcelable {
	private static final long serialVersionUID = 1L;
	private String K;
	private String M;

	public Tip() {
	}

	public String getK() {
		return K;
	}

	public String getM() {
		return M;
	}

	@Override
	public void XMLDecodeProperty(XmlPullParser xmlParser, String name)
			throws XmlPullParserException, IOException {
		if ("K".equals(name)) {
			// nextText reads the element's text and moves past its end tag; names other than K and
			// M are left alone.
			this.K = xmlParser.nextText();
		} else if ("M".equals(name)) {
			this.M = xmlParser.nextText();
		}
	}

	@Override
	public String GetRootName() {
		return "Tip";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order K then M must match the private Parcel constructor, which reads them back in
		// that order.
		dest.writeString(this.K);
		dest.writeString(this.M);
	}

	private Tip(Parcel in) {
		this.K = in.readString();
		this.M = in.readString();
	}

	public static final Creator<Tip> CREATOR = new Creator<Tip>() {
		@Override
		public Tip createFromParcel(Parcel source) {
			return new Tip(source);
		}

		@Override
		public Tip[] newArray(int size) {
			return new Tip[size];
		}
	};
}
