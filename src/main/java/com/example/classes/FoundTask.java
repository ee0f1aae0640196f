/*
 * Holds one task record of text and integer fields. XMLDecodeProperty fills it from XML, and
 * writeToParcel, the private Parcel constructor and CREATOR carry it between Android components as
 * a Parcel. The XML path matches each known element name to one field. The Parcel path writes and
 * reads the same sixteen fields in one fixed order, so the write list and the read list must stay
 * in step. FoundTaskList creates instances through the public no-argument constructor.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FoundTask extends DataPacket implements Serializable, Parcelable{
	/**
	 * Fixes the Java serialization identity; changing it makes previously serialized instances
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -622410108554232451L;
	/**
	 * Text fields start as empty strings rather than null, so a new or partly decoded task returns
	 * "" for any element that was never seen.
	 */
	private String _Guid = ""; // GUID
	private String _PileNum = "";// 桩号
	private String _DocumentNum = "";// 文档号
	private String _DetectionContent = "";// 检测内容
	private String _DetectionMethod = "";// 检测方法
	private String _StateName = "";// 状态名
	private String _DevState = "";// 设备状态
	private String _AppState = "";// 应用状态
	/**
	 * Integer flags start at 0 and stay 0 when their XML element is missing or blank.
	 */
	private int    _Enabled = 0;// 状态
	private String _Title = "";// 标题
	private String _Type = "";// 类型
	private int    _Camera = 0;// 拍照
	private String _UI = "";// 界面
	private int    _StartEnabled = 0;// 是否可以开始
	/**
	 * Defaults to false and is set only through setSelected; it is neither decoded from XML nor
	 * written to the Parcel, so a copy rebuilt through CREATOR starts false.
	 */
	private boolean _Selected; //是否被选中
	private int    _StopEnabled = 0;// 是否可以停止
	private int    _ChangeEnabled = 0;// 是否可以配置
	
	public FoundTask() {}
	
	public String getGuid() { return this._Guid; }
	public void setGuid(String value) { this._Guid = value; }
	public String getPileNum() { return this._PileNum; }
	public void setPileNum(String value) { this._PileNum = value; }
	public String getDocumentNum() { return this._DocumentNum; }
	public void setDocumentNum(String value) { this._DocumentNum = value; }
	public String getDetectionContent() { return this._DetectionContent; }
	public void setDetectionContent(String value) { this._DetectionContent = value; }
	public String getDetectionMethod() { return this._DetectionMethod; }
	public void setDetectionMethod(String value) {this._DetectionMethod = value; }
	public String getStateName() { return this._StateName; }
	public void setStateName(String value) { this._StateName = value; }
	public String getDevState() { return this._DevState; }
	public void setDevState(String value) { this._DevState = value; }
	public String getAppState() { return this._AppState; }
	public void setAppState(String value) { this._AppState = value; }
	public int getEnabled() { return this._Enabled;	}
	public void setEnabled(int value) {	this._Enabled = value; }
	public String getTitle() { return this._Title; }
	public void setTitle(String value) { this._Title = value; }
	public String getType() { return this._Type; }
	public void setType(String value) {	this._Type = value; }
	public void setCamera(int value){ _Camera = value; }
	public int getCamera(){ return _Camera; }
	public String getUI() { return this._UI; }
	public void setUI(String value) { this._UI = value; }
	public int getStartEnabled(){ return this._StartEnabled; }
	public void setStartEnabled(int value) { this._StartEnabled = value; }
	public boolean getSelected(){ return this._Selected; }
	public void setSelected(boolean value) { this._Selected = value; }
	public int getStopEnabled(){ return this._StopEnabled; }
	public void setStopEnabled(int value) { this._StopEnabled = value; }
	public int getChangeEnabled(){ return this._ChangeEnabled; }
	public void setChangeEnabled(int value) { this._ChangeEnabled = value; }
	
	/**
	 * Each known element name stores that element's text in the matching field; any other name
	 * falls through with no change. nextText returns the text content and leaves the parser on the
	 * element's end tag.
	 */
	@Override
	public void XMLDecodeProperty(XmlPullParser parser, String propertyName)
			throws XmlPullParserException, IOException {
		if("Guid".equals(propertyName)){
			this._Guid = parser.nextText();
		}
		else if("PileNum".equals(propertyName)){
			this._PileNum = parser.nextText();
		}
		else if("DocumentNum".equals(propertyName)){
			this._DocumentNum = parser.nextText();
		}
		else if("DetectionContent".equals(propertyName)){
			this._DetectionContent = parser.nextText();
		}
		else if("DetectionMethod".equals(propertyName)){
			this._DetectionMethod = parser.nextText();
		}
		else if("StateName".equals(propertyName)){
			this._StateName = parser.nextText();
		}
		else if("DevState".equals(propertyName)){
			this._DevState = parser.nextText();
		}
		else if("AppState".equals(propertyName)){
			this._AppState = parser.nextText();
		}
		else if("Enabled".equals(propertyName)){
			// Null or whitespace-only text is skipped, so the field keeps its value (0 by
			// default); other text goes to Integer.parseInt unchanged, so "12" sets 12 and "abc"
			// throws NumberFormatException out of this method.
			String text = parser.nextText();
			if(null !=text && !text.trim().isEmpty()){
				this._Enabled = Integer.parseInt(text);
			}
			
		}
		else if("Title".equals(propertyName)){
			this._Title = parser.nextText();
		}
		else if("Type".equals(propertyName)){
			this._Type = parser.nextText();
		}
		else if("Camera".equals(propertyName)){
			String text = parser.nextText();
			if(null != text && !text.trim().isEmpty()){
				this._Camera = Integer.parseInt(text);
			}
			
		}
		else if("UI".equals(propertyName)){
			this._UI = parser.nextText();
		}else if("StartEnabled".equals(propertyName)){
            // StartEnabled, StopEnabled and ChangeEnabled follow the same blank check and parse as
            // Enabled.
            String text= parser.nextText();
            if(null!=text &&!text.trim().isEmpty()){
            	this._StartEnabled=Integer.parseInt(text);
            }
		}
		else if("StopEnabled".equals(propertyName)){
			String text= parser.nextText();
			if(null!=text &&!text.trim().isEmpty()){
				this._StopEnabled=Integer.parseInt(text);
			}
		}
		else if("ChangeEnabled".equals(propertyName)){
			String text= parser.nextText();
			if(null!=text &&!text.trim().isEmpty()){
				this._ChangeEnabled=Integer.parseInt(text);
			}
		}
	}
	/**
	 * Returns the fixed name "FoundTask", while the result wrappers return "Message".
	 */
	@Override
	public String GetRootName() { return "FoundTask";}
	/**
	 * No file descriptors are written, so the contents mask is 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes fields in a fixed order that the private constructor reads back one for one. Adding,
	 * removing or reordering a write without the matching read shifts every later value into the
	 * wrong field. flags is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_Guid);
		dest.writeString(_PileNum);
		dest.writeString(_DocumentNum);
		dest.writeString(_DetectionContent);
		dest.writeString(_DetectionMethod);
		dest.writeString(_StateName);
		dest.writeString(_DevState);
		dest.writeString(_AppState);
		dest.writeInt(_Enabled);
		dest.writeString(_Title);
		dest.writeString(_Type);
		dest.writeInt(_Camera);
		dest.writeString(_UI);
		dest.writeInt(_StartEnabled);
		dest.writeInt(_StopEnabled);
		dest.writeInt(_ChangeEnabled);
	}
	/**
	 * Rebuilds a task by reading in exactly writeToParcel's order; a string that was written as
	 * null comes back null, not "". It is private, so callers go through CREATOR.
	 */
	private FoundTask(Parcel dest){
		_Guid=dest.readString();
		_PileNum=dest.readString();
		_DocumentNum=dest.readString();
		_DetectionContent=dest.readString();
		_DetectionMethod=dest.readString();
		_StateName=dest.readString();
		_DevState=dest.readString();
		_AppState=dest.readString();
		_Enabled=dest.readInt();
		_Title=dest.readString();
		_Type=dest.readString();
		_Camera=dest.readInt();
		_UI=dest.readString();
		_StartEnabled=dest.readInt();
		_StopEnabled=dest.readInt();
		_ChangeEnabled=dest.readInt();
	}
	
	/**
	 * Parcelable requires this static CREATOR field; Android uses it to rebuild FoundTask objects
	 * from a Parcel and to allocate typed arrays.
	 */
	public static final Parcelable.Creator<FoundTask> CREATOR = new Parcelable.Creator<FoundTask>(){
		@Override
		public FoundTask createFromParcel(Parcel source) {
			FoundTask info = new FoundTask(source);
			return info;
		}

		@Override
		public FoundTask[] newArray(int size) {
			return new FoundTask[size];
		}
	};
}
