/*
 * Holds one equipment record with guid, name, number and state strings plus a checked flag. It is
 * filled from "FoundEquip" XML nodes and can be passed between Android components as a Parcelable.
 * Only the four strings travel in XML or a Parcel; the checked flag is local state.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FoundEquip extends DataPacket implements Serializable, Parcelable {
	private static final long serialVersionUID = -622475108554232451L;

	private String _Guid;
	private String _Name;
	private String _Num;
	private String _State;
	private boolean _IsChecked;

	public FoundEquip() {
		// Starts every string as empty so the getters never return null before decoding.
		_Guid = "";
		_Name = "";
		_Num = "";
		_State = "";
		_IsChecked = false;
	}

	public String getGuid() {
		return _Guid;
	}

	public void setGuid(String _Guid) {
		this._Guid = _Guid;
	}

	public String getName() {
		return _Name;
	}

	public void setName(String _Name) {
		this._Name = _Name;
	}

	public String getNum() {
		return _Num;
	}

	public void setNum(String _Num) {
		this._Num = _Num;
	}

	public String getState() {
		return _State;
	}

	public void setState(String _State) {
		this._State = _State;
	}

	public boolean IsChecked() {
		return _IsChecked;
	}

	public void setIsChecked(boolean _IsChecked) {
		this._IsChecked = _IsChecked;
	}

	@Override
	public String GetRootName() {
		return "FoundEquip";
	}

	@Override
	public void XMLDecodeProperty(XmlPullParser parser, String nodeName)
			throws XmlPullParserException, IOException {

		// The checked flag has no XML node and keeps its current value.
		if ("Guid".equals(nodeName))
			_Guid = parser.nextText();
		else if ("Name".equals(nodeName))
			_Name = parser.nextText();
		else if ("Num".equals(nodeName))
			_Num = parser.nextText();
		else if ("State".equals(nodeName))
			_State = parser.nextText();
	}

	@Override
	public int describeContents() {
		// Holds no file descriptors, so 0 is returned.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor; _IsChecked is not
		// written.
		dest.writeString(_Guid);
		dest.writeString(_Name);
		dest.writeString(_Num);
		dest.writeString(_State);
	}

	/**
	 * Parcelable requires this static creator to rebuild single objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<FoundEquip> CREATOR = new Creator<FoundEquip>() {
		public FoundEquip createFromParcel(Parcel source) {
			return new FoundEquip(source);
		}

		public FoundEquip[] newArray(int size) {
			return new FoundEquip[size];
		}
	};
	/**
	 * Reads the four strings in the order writeToParcel wrote them; _IsChecked is left false, the
	 * boolean default.
	 */
	private FoundEquip(Parcel in) {
		_Guid = in.readString();
		_Name = in.readString();
		_Num = in.readString();
		_State = in.readString();
	}
}
