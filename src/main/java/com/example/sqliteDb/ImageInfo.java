/*
 * Carries one photo record: who took it, where and when, its file path, send and check state, and
 * owner and organisation ids. ImageInfoManager fills it from the ImageInfo table. It can cross
 * Android component boundaries as a Parcelable, and it can also be written with Java
 * serialization. For parceling, writeToParcel and createFromParcel must handle fields in the same
 * order. Some fields are not parceled, and the thumbnail is handled differently by the two
 * mechanisms.
 */
package com.example.sqliteDb;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ImageInfo implements Serializable, Parcelable {

	public ImageInfo() {
	}

	/**
	 * Fixed so that Java-serialized forms stay readable; changing it makes earlier serialized
	 * objects fail to load.
	 */
	private static final long serialVersionUID = -6289222410197922447L;
	private String Guid;// 照片唯一标识
	private String TakePerson;// 拍照人
	private String MaterialType; // 资料类型
	private String MaterialGuiD;// 资料Guid
	private String Work;// 工作部位
	private String ImagePath;// 图片完整路径
	private double Latitude;// 拍摄纬度
	private double Longitude;// 拍摄经度
	private String TakeTime; // 拍摄时间
	private int Sequence; // 序号
	private int IsSend; // 是否发送 0：没发送，1：已发送
	private String WitnessType; // 见证类型
	private String Md5;// 图片md5值
	private int Flag;// 校验标志
	/**
	 * Kept as an int so it matches the database column and the parcel, but it is exposed as a
	 * boolean through getIsChecked and setIsChecked.
	 */
	private int IsChecked; // 1：true，0：false
	private String OwnerGuid; // 对应哪些人，多个用逗号隔开
	/**
	 * transient, so Java serialization drops it and it comes back null, while the parcel path does
	 * write it, as the last item.
	 */
	private transient Bitmap Thumbnail;// 缩略图
	private String DataGuid;
	private int Type;
	private String PosAddress;
	private String PosTime;
	private int Distance;
	private String _feature;
	private String PersonGuid;
	private String OrgGuid;
	private String loginId;

	public String getGuid() {
		return Guid;
	}

	public void setGuid(String guid) {
		Guid = guid;
	}

	public String getTakePerson() {
		return TakePerson;
	}

	public void setTakePerson(String takePerson) {
		TakePerson = takePerson;
	}

	public String getMaterialType() {
		return MaterialType;
	}

	public void setMaterialType(String materialType) {
		MaterialType = materialType;
	}

	public String getMaterialGuiD() {
		return MaterialGuiD;
	}

	public void setMaterialGuiD(String materialGuiD) {
		MaterialGuiD = materialGuiD;
	}

	public String getWork() {
		return Work;
	}

	public void setWork(String work) {
		Work = work;
	}

	public String getImagePath() {
		return ImagePath;
	}

	public void setImagePath(String imagePath) {
		ImagePath = imagePath;
	}

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public String getTakeTime() {
		return TakeTime;
	}

	public void setTakeTime(String takeTime) {
		TakeTime = takeTime;
	}

	public int getSequence() {
		return Sequence;
	}

	public void setSequence(int sequence) {
		Sequence = sequence;
	}

	public int getIsSend() {
		return IsSend;
	}

	public void setIsSend(int isSend) {
		IsSend = isSend;
	}

	public String getWitnessType() {
		return WitnessType;
	}

	public void setWitnessType(String witnessType) {
		WitnessType = witnessType;
	}

	public String getMd5() {
		return Md5;
	}

	public void setMd5(String md5) {
		Md5 = md5;
	}

	public String getOwnerGuid() {
		return OwnerGuid;
	}

	public void setOwnerGuid(String ownerGuid) {
		OwnerGuid = ownerGuid;
	}

	public Bitmap getThumbnail() {
		return Thumbnail;
	}

	public void setThumbnail(Bitmap thumbnail) {
		Thumbnail = thumbnail;
	}

	public int getFlag() {
		return Flag;
	}

	public void setFlag(int flag) {
		Flag = flag;
	}

	/**
	 * Only the value 1 reads as true; for example, a stored 2 reads as false.
	 */
	public boolean getIsChecked() {
		return IsChecked == 1;
	}

	public void setIsChecked(boolean isChecked) {
		IsChecked = isChecked ? 1 : 0;
	}

	public String getDataGuid() {
		return DataGuid;
	}

	public void setDataGuid(String dataGuid) {
		DataGuid = dataGuid;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getPosAddress() {
		return PosAddress;
	}

	public void setPosAddress(String posAddress) {
		PosAddress = posAddress;
	}

	public String getPosTime() {
		return PosTime;
	}

	public void setPosTime(String posTime) {
		PosTime = posTime;
	}

	public int getDistance() {
		return Distance;
	}

	public void setDistance(int distance) {
		Distance = distance;
	}

	public String getFeature() {
		return _feature;
	}

	public void setFeature(String _feature) {
		this._feature = _feature;
	}
	
	public String getPersonGuid() {
		return PersonGuid;
	}

	public void setPersonGuid(String personGuid) {
		PersonGuid = personGuid;
	}
	
	public String getOrgGuid() {
		return OrgGuid;
	}

	public void setOrgGuid(String orgGuid) {
		OrgGuid = orgGuid;
	}
	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	
	/**
	 * Android looks up this static field by the name CREATOR to rebuild instances from a parcel.
	 */
	public static final Parcelable.Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
		public ImageInfo[] newArray(int size) {
			return new ImageInfo[size];
		}

		// Reads values in exactly the order writeToParcel writes them, because a Parcel has no
		// field names. A new field must be added at the same position in both methods. PosTime and
		// _feature are neither written nor read, so they are null after a round trip. IsChecked is
		// copied as the raw int.
		public ImageInfo createFromParcel(Parcel source) {
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.Guid = source.readString();
			imageInfo.TakePerson = source.readString();
			imageInfo.MaterialType = source.readString();
			imageInfo.MaterialGuiD = source.readString();
			imageInfo.Work = source.readString();
			imageInfo.ImagePath = source.readString();
			imageInfo.Latitude = source.readDouble();
			imageInfo.Longitude = source.readDouble();
			imageInfo.TakeTime = source.readString();
			imageInfo.Sequence = source.readInt();
			imageInfo.IsSend = source.readInt();
			imageInfo.WitnessType = source.readString();
			imageInfo.Md5 = source.readString();
			imageInfo.OwnerGuid = source.readString();
			imageInfo.Flag = source.readInt();
			imageInfo.IsChecked = source.readInt();
			imageInfo.DataGuid = source.readString();
			imageInfo.Type = source.readInt();
			imageInfo.PosAddress=source.readString();
			imageInfo.Distance=source.readInt();
			imageInfo.PersonGuid = source.readString();
			imageInfo.OrgGuid = source.readString();
			imageInfo.loginId = source.readString();
			// Read last because writeToParcel writes the bitmap after all the scalar fields.
			imageInfo.Thumbnail = Bitmap.CREATOR.createFromParcel(source);
			return imageInfo;
		}
	};

	@Override
	public int describeContents() {
		// Returns 0, meaning no special content flags are declared.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.Guid);
		dest.writeString(this.TakePerson);
		dest.writeString(this.MaterialType);
		dest.writeString(this.MaterialGuiD);
		dest.writeString(this.Work);
		dest.writeString(this.ImagePath);
		dest.writeDouble(this.Latitude);
		dest.writeDouble(this.Longitude);
		dest.writeString(this.TakeTime);
		dest.writeInt(this.Sequence);
		dest.writeInt(this.IsSend);
		dest.writeString(this.WitnessType);
		dest.writeString(this.Md5);
		dest.writeString(this.OwnerGuid);
		dest.writeInt(this.Flag);
		dest.writeInt(this.IsChecked);
		dest.writeString(this.DataGuid);
		dest.writeInt(this.Type);
		dest.writeString(this.PosAddress);
		dest.writeInt(this.Distance);
		dest.writeString(this.PersonGuid);
		dest.writeString(this.OrgGuid);
		dest.writeString(this.loginId);
		// Thumbnail must be non-null here, because writeToParcel is called on it directly and a
		// null bitmap throws NullPointerException.
		Thumbnail.writeToParcel(dest, 0);
	}
}
