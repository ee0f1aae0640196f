/*
 * Plain holder for a location record: two guids, a name, a creation date and a picture-taking time
 * as text, and picture and upload counts. It has no XML or Parcel support and no explicit
 * constructor, so strings start as null and counts at 0.
 */
package com.example.classes;

public class Location {

	private String _guid;
	private String _dataGuid; 
	private String _locationName;
	/**
	 * Dates and times are kept as strings, so no format is enforced when they are set.
	 */
	private String _createDate; 
	private String _takePictrueTime;
	private int _pictrueCount;
	private int _uploadCount;

	public String getGuid() {
		return _guid;
	}

	public void setGuid(String guid) {
		this._guid = guid;
	}

	public String getDataGuid() {
		return _dataGuid;
	}

	public void setDataGuid(String dataGuid) {
		this._dataGuid = dataGuid;
	}

	public String getLocationName() {
		return _locationName;
	}

	public void setLocationName(String locationName) {
		this._locationName = locationName;
	}

	public String getCreateDate() {
		return _createDate;
	}

	public void setCreateDate(String createDate) {
		this._createDate = createDate;
	}

	public String getTakePictrueTime() {
		return _takePictrueTime;
	}

	public void setTakePictrueTime(String takePictrueTime) {
		this._takePictrueTime = takePictrueTime;
	}

	public int getPictrueCount() {
		return _pictrueCount;
	}

	public void setPictrueCount(int pictrueCount) {
		this._pictrueCount = pictrueCount;
	}

	public int getUploadCount() {
		return _uploadCount;
	}

	public void setUploadCount(int uploadCount) {
		this._uploadCount = uploadCount;
	}
}
