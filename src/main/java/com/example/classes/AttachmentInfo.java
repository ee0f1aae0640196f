/*
 * Metadata for one photo attachment: identity, file path, coordinates, cell-tower values, capture
 * time and the owning sample and person. It is offered in three shapes. An indexed
 * getProperty/setProperty pair covers eight fields. GetParams builds a keyed map for upload.
 * Create copies the values into an ImageInfo row. Several getters fill in a value the first time
 * they are read, so even reading can change the object.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.mytools.StringUtils;
import com.example.sqliteDb.ImageInfo;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

import org.ksoap2.serialization.PropertyInfo;

public class AttachmentInfo extends BaseObject implements Parcelable {
    /**
     * 照片Guid
     */
    public static final String GUID = "Guid";

    /**
     * Latitude,Longitude,PhotoDate
     */
    public static final String LATITUDE = "Latitude";
    /**
     * These constants are the map keys GetParams writes, so renaming one changes the parameter
     * name sent with the map.
     */
    public static final String LONGITUDE = "Longitude";
    public static final String LONLATOPTIONAL = "LonLatOptional";
    public static final String PHOTODATE = "PhotoDate";

    public static final String GTYPE = "GType";
    public static final String SAMPLEGUID = "dataGuid";
    public static final String INDEX = "Index";
    public static final String REMARK = "Remark";
    public static final String DESCRIPTION = "Description";
    public static final String CELLINFO="CellInfo";
    public static final String ID = "Id";
    public static final String FID = "Fid";
    //ImageId/ThumbId
    public static final String IMAGEID = "ImageId";
    public static final String THUMBNAILID = "ThumbnailId";

    public static final String VMGUID = "vmGuid";
    public static final String STATUS = "Status";
    /**
     * 文件名称
     */
    public static final String FILENAME = "FileName";

    private int _Index;
    private int _Status;
    private String _Description;
    private String _Id;
    private String _FileName;
    private String _Fid;
    private String _Guid;
    private String _MaterialType;
    /**
     * Coordinates default to 0.0, and that zero is what GetParams and Create pass on when no
     * position was set.
     */
    private double _Longitude = 0.0;
    private double _Latitude = 0.0;

    //图片相关
    //cell信息
    private String CellInfo;
    //索引
    private int Sequence;
    //使用时本地地址
    private String Thumbnail;

    public static final String MODELNAME = "AttachmentInfo";
    private static final long serialVersionUID = -6289220922443L;
    //图片信息
    public static final String FEATURE = "feature";
    public static final String LOGINID="loginId";
    public static final String OPER="oper";
    public static final String PICPOS="PicPos";
    public static final String POSTIME="PosTime";
    public static final String POSADDRESS="PosAddress";
    public static final String MATERIALTYPE="MaterialType";
    public static final String MNC="mnc";
    public static final String MCC="mcc";
    public static final String LAC="lac";
    public static final String THUMB="thumb";
    public static final String CID="cid";
    public static final String ORGGUID="OrgGuid";
    public static final String PERSONGUID="PersonGuid";
    public static final String TOKEN="Token";

    /**
     * Both flags go out as booleans, not strings, under THUMB and LONLATOPTIONAL in GetParams.
     */
    private boolean thumbOptional;
    private boolean lonLatOptional;


    private String _feature;
    public String getFeature(){ return  _feature;}

    public void setFeature(String value){ _feature = value;}


    private String _loginId;
    public String getLoginId(){ return  _loginId;}

    public void setLoginId(String value){ _loginId = value;}

    private String _OrgGuid;
    public String getOrgGuid(){ return _OrgGuid;}
    public void setOrgGuid(String value){_OrgGuid = value;}

    private String _OperName;
    public String getOperName(){
        return _OperName;
    }
    public void setOperName(String value){
        _OperName = value;
    }

    private String _PersonGuid;
    public String getPersonGuid(){ return _PersonGuid;}
    public void setPersonGuid(String value){ _PersonGuid = value;}


    public boolean getThumbOptional(){ return thumbOptional;}
    public void setThumbOptional(boolean value){ this.thumbOptional = value;}

    public boolean getLonLatOptional() {
        return lonLatOptional;
    }

    public void setLonLatOptional(boolean lonLatOptional) {
        this.lonLatOptional = lonLatOptional;
    }



    private String _PosAddress;
    public String getPosAddress() {
        return _PosAddress;
    }

    public void setPosAddress(String value) {
        this._PosAddress = value;
    }

    private String _PosTime;
    public String getPosTime(){ return  _PosTime;}

    public void setPosTime(String value){ _PosTime = value;}


    public String getMaterialType(){ return  _MaterialType;}

    public void setMaterialType(String value){ _MaterialType = value;}

    public int getStatus(){
        return _Status;
    }

    public void setStatus(int value){
        _Status =value;
    }

    public String getId() {
        return _Id;
    }

    public void setId(String value) {
        _Id = value;
    }

    public int getIndex() {
        return _Index;
    }

    public void setIndex(int value) {
        _Index = value;
    }

    public String getFid(){
        return _Fid;
    }
    public void setFid(String value){
        _Fid = value;
    }
    public String getFileName(){
        return _FileName;
    }
    public void setFileName(String value){
        _FileName = value;
    }
    /**
     * Creates a random UUID the first time it is read and keeps it, so later calls, including
     * getProperty(0), return the same value. A value passed to setGuid, or setting it back to
     * null, controls this.
     */
    public String getGuid(){
    	
        if (_Guid == null) {
        	UUID id = UUID.randomUUID();
            _Guid =id.toString();
            return _Guid;
        } else
            return _Guid;
    }

    public void setGuid(String value){
        _Guid = value;
    }
    public double getLongitude(){
        return _Longitude;
    }
    public void setLongitude(double value){
        _Longitude = value;
    }
    public double getLatitude(){
        return _Latitude;
    }
    public void setLatitude(double value){
        _Latitude = value;
    }
    private String _PhotoDate;
    public String getPhotoDate(){
        // The first read stamps the current time from StringUtils.getNow and keeps it. The photo
        // date is therefore the time of the first read, unless setPhotoDate ran earlier. GetParams
        // and Create both read it.
        if(null == _PhotoDate){
            _PhotoDate = StringUtils.getNow();
        }
        return _PhotoDate;

    }
    public void setPhotoDate(String value){
        _PhotoDate = value;
    }
    public String getDescription() {
        // A null description is replaced with, and stored as, the four-letter text "null", so
        // callers never get a Java null. getRemark does the same.
        if(_Description == null){
            _Description = "null";
        }
        return _Description;
    }
    public void setDescription(String description) {
        _Description = description;
    }

    private String _SampleGuid;
    public String getSampleGuid(){ return _SampleGuid;}
    public void setSampleGuid(String value) { _SampleGuid = value;}

    /**
     * 类型
     */
    private String _SampleWorkPart;
    public String getSampleWorkPart(){ return _SampleWorkPart;}
    public void setSampleWorkPart(String value){ _SampleWorkPart = value;}


    private String _Remark;
    public String getRemark(){
        if(_Remark == null){
            _Remark = "null";
        }
        return _Remark;
    }
    public void setRemark(String value){ _Remark = value;}


    /**
     * Must equal the number of cases in getProperty and setProperty, indices 0 to 7. If a field is
     * added to the switches but not counted here, it will not be counted.
     */
    @Override
    public int getPropertyCount() {
        return 8;
    }

    /**
     * The order is Guid, FileName, Latitude, Longitude, PhotoDate, Description, SampleGuid,
     * Remark. Latitude and Longitude come back boxed as Double. An index outside 0 to 7 returns
     * null.
     */
    public Object getProperty(int i){
        Object obj = null;
        switch (i)
        {
            case 0:
                obj =  getGuid();
                break;
            case 1:
                obj = getFileName();
                break;
            case 2:
                obj = getLatitude();
                break;
            case 3:
                obj = getLongitude();
                break;
            case 4:
                obj= getPhotoDate();
                break;
            case 5:
                obj= getDescription();
                break;
            case 6:
                obj= getSampleGuid();
                break;
            case 7:
                obj= getRemark();
                break;
        }
        return obj;
    }

    /**
     * A null value is ignored, so no field can be cleared through this path. For indices 2 and 3
     * the text is parsed with Double.valueOf: "30.5" sets 30.5, while "abc" throws
     * NumberFormatException. Any other index is silently skipped.
     */
    public void setProperty(int i, Object obj){
        if (obj==null)
            return;
        switch (i)
        {
            case 0:
                setGuid(obj.toString());
                break;
            case 1:
                setFileName(obj.toString());
                break;
            case 2:
                setLatitude(Double.valueOf(obj.toString()));
                break;
            case 3:
                setLongitude(Double.valueOf(obj.toString()));
                break;
            case 4:
                setPhotoDate(obj.toString());
                break;
            case 5:
                setDescription(obj.toString());
                break;
            case 6:
                setSampleGuid(obj.toString());
                break;
            case 7:
                setRemark(obj.toString());
                break;
        }
     }

    public void getPropertyInfo(int i, Hashtable hashtable,
            PropertyInfo propertyinfo) {
    }

    //vmGuid
    private String vmGuid;
    public String getVmGuid(){ return vmGuid;}
    public void setVmGuid(String value){ vmGuid = value;}

    ///基站号
    private int cid;
    public int getCid(){ return cid;}
    public void setCid(int value){ cid = value;}

    ///位置区域码
    private int lac;
    public int getLac(){ return this.lac;}
    public void setLac(int value){ this.lac = value;}

    ///国家代号
    private int mcc;
    public int getMcc(){ return mcc;}
    public void setMcc(int value){ mcc = value;}

    ///网络代号
    private int mnc;
    public int getMnc(){ return mnc;}
    public void setMnc(int value){ mnc = value;}


    ///类型
    private int GType;
    public int getGType(){ return GType;}
    public void setGType(int value){ GType = value;}

    public int getSequence() {
        return Sequence;
    }

    public void setSequence(int index) {
        this.Sequence = index;
    }

    public String getCellInfo(){
        return this.CellInfo;
    }

    public void setCellInfo(String cellInfo) {
        this.CellInfo = cellInfo;
    }

    ///使用时本地地址
    public String getThumbnail(){ return Thumbnail;}
    public void setThumbnail(String value){ Thumbnail = value;}


    private int ImageId;
    public int getImageId(){ return ImageId;}
    public void setImageId(int value){ ImageId = value;}

    private int ThumbnailId;
    public int getThumbnailId(){ return ThumbnailId;}
    public void setThumbnailId(int value){ ThumbnailId = value;}


    private String picPos;
    public String getPicPos(){ return picPos;}
    public void setPicPos(String value){ picPos = value;}


    public static final String THUMBNAIL="Thumbnail";
    public static final String SELECTED = "Selected";
    private boolean Selected;
    public boolean getSelected(){ return Selected;}
    public void setSelected(boolean value){ Selected = value;}

    //是否已保存到服务器上
    private boolean Saved;
    public boolean getSaved(){ return Saved;}
    public void setSaved(boolean value){ Saved = value;}


    /**
     * Builds a new map on each call. Index, Latitude, Longitude and GType are turned into strings,
     * for example index 3 becomes "3" and latitude 0.0 becomes "0.0". vmGuid, CellInfo, Remark,
     * Description and PicPos are always sent as empty strings whatever the fields hold. The two
     * optional flags stay Boolean. Reading PhotoDate here can stamp the current time.
     */
    public Map<String, Object> GetParams(String token){
        Map<String, Object> args = new HashMap<String, Object>();
        args.put(TOKEN, token);
        args.put(SAMPLEGUID, getSampleGuid());
        args.put(INDEX,  String.valueOf(this.getIndex()));
        args.put(VMGUID, "");
        args.put(FILENAME, this.getFileName());
        args.put(CELLINFO, "");
        args.put(LATITUDE,  Double.toString(this.getLatitude()));
        args.put(LONGITUDE, Double.toString(this.getLongitude()));
        args.put(LONLATOPTIONAL, this.getLonLatOptional());
        args.put(GTYPE, Integer.toString(this.getGType()));
        args.put(POSADDRESS,this.getPosAddress());
        args.put(POSTIME, this.getPosTime());
        args.put(PHOTODATE, this.getPhotoDate());
        args.put(REMARK, "");
        args.put(DESCRIPTION, "");
        args.put(OPER, this.getOperName());
        args.put(PERSONGUID, this.getPersonGuid());
        // This key has no constant and always carries the same fixed category text.
        args.put("AttachmentsCategories", "手机");
        args.put(PICPOS, "");
        args.put(THUMB, this.getThumbOptional());
        args.put(MATERIALTYPE, this.getMaterialType());
        args.put(ORGGUID, this.getOrgGuid());
        args.put(LOGINID, this.getLoginId());
        args.put(FEATURE, this.getFeature());
        return args;
    }

    /**
     * 创建一个ImageInfo
     */
    public ImageInfo Create(int issend) {
        // The image's Guid comes from getId, not from getGuid, so an attachment with no Id gives
        // an ImageInfo whose Guid is null. Index is stored as the image's sequence, and the caller
        // chooses the sent flag through issend.
        ImageInfo image = new ImageInfo();
        image.setGuid(this.getId());
        image.setMaterialGuiD(this.getSampleGuid());
        image.setWork(this.getSampleWorkPart());
        image.setImagePath(this.getFileName());
        image.setIsSend(issend);
        image.setLatitude(this.getLatitude());
        image.setLongitude(this.getLongitude());
        image.setSequence(this.getIndex());
        image.setMaterialType(this.getMaterialType());
        image.setPosAddress(this.getPosAddress());
        image.setPosTime(this.getPosTime());
        image.setTakePerson(this.getOperName());
        image.setTakeTime(this.getPhotoDate());
        return image;
    }

    /**
     * Returns "" when the file name is null or empty, without touching the file system. Otherwise
     * it returns what MyFunction.getBytesFromFile gives for the file at that path, and any
     * IOException is passed on to the caller.
     */
    public  String getFileMd5() throws IOException {
        String md5 = "";

        if (!StringUtils.isNullOrEmpty(this.getFileName()))
        {
            md5 = MyFunction.getBytesFromFile(new File(this.getFileName()));
        }
        return md5;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<AttachmentInfo> CREATOR = new Creator<AttachmentInfo>() {
        public AttachmentInfo createFromParcel(Parcel in) {
            return new AttachmentInfo();
        }

        public AttachmentInfo[] newArray(int size) {
            return new AttachmentInfo[size];
        }
    };



}
