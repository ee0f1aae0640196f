/*
 * Loads and saves key=value tip messages in a text file kept in a Tip folder on external storage,
 * and caches them in a map for lookups. readFile fills the map from the first file found in the
 * folder, and saveFile writes the tips list out and rebuilds the map from it. The getMessage
 * variants read the file lazily while the map is empty. Only the tips list and the file name
 * survive parceling; folder, local name and the cache do not.
 */
package com.example.classes;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.example.entitybase.DataItemList;
import com.example.entitybase.DataPacket;
import com.example.entitybase.Tip;
import com.example.entitybase.TipList;
import com.example.mytools.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 提示语管理，读写本地提示文件
 */
public class TipManager extends DataPacket implements Serializable, Parcelable  {
	private static final long serialVersionUID = -6223222410198922447L;
	private TipList tips;
	private String fileName;
	private String folder;
	private String localName;
	/**
	 * Cache from key to message text, filled by readFile or saveFile and read by the getMessage
	 * methods.
	 */
	private HashMap<String,String> maps;
	/**
	 * Computed once, when the class loads, from the external storage root.
	 */
	public final static String FILEPATH= Environment.getExternalStorageDirectory().getAbsolutePath()+"/Tip";

	public String getFileName() {
		return  fileName;
	}
	public void setFileName(String value){
		this.fileName= value;
		if(!StringUtils.isNullOrEmpty(value))
		{
			// Keeps localName in step with the file name; a null or empty name leaves the old
			// localName in place.
			this.localName=TipManager.getTipLocalName(value);
		}
	}

	public String getFolder(){
		return  folder;
	}
	public void setFolder(String folder){
		this.folder=folder;
	}

	public String getLocalName() {
		return  localName;
	}
	public void  setLocalName(String value){
		this.localName=value;
	}
	public TipList getTips() {
		return tips;
	}
	
	public TipManager(){
		tips=new TipList();
		maps=new HashMap<String,String>();
	}
	
	@Override
	public void XMLDecodeProperty(XmlPullParser xp, String propertyName) throws XmlPullParserException, IOException {
		if("Tips".equals(propertyName))
			tips.XMLDecode(xp, "Tips");
	}
	
	/**
	 * Parcel反序列化
	 */
	public static final Parcelable.Creator<TipManager> CREATOR = new Creator<TipManager>() {
		@Override
		public TipManager createFromParcel(Parcel source) {
			return new TipManager(source);
		}
		@Override
		public TipManager[] newArray(int size) {
			return new TipManager[size];
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public String GetRootName() {
		return "TipManager";
	}
	
	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// folder and localName are not written, so after unparceling localName is null even when
		// fileName is set, because the constructor assigns the field directly rather than through
		// setFileName.
		dest.writeParcelable(this.tips, arg1);
		dest.writeString(this.fileName);
	}
	private TipManager(Parcel source) {
		// maps starts empty after unparceling, so the first lookup reads the file again.
		maps=new HashMap<String,String>();
		this.tips = (TipList) source.readParcelable(DataItemList.class.getClassLoader());
		this.fileName=source.readString();
	}

	public static String getTipLocalName(String filename)
	{
		return TipManager.FILEPATH + "/" + filename;
	}


	/**
	 * 读取语录文件
	 * @return 读取的文件名称
	 */
	public String readFile(){
		// Clearing first means a missing or empty folder leaves the map empty and returns "".
		maps.clear();
		File file;						//建立文件对象
		String folder =FILEPATH;
		file= new File(folder);
		if(!file.isDirectory())
			return "";
		File[] arrFile = file.listFiles();
		if(arrFile==null || arrFile.length==0) return "";

		try
		{
			// File.listFiles gives no guaranteed order, so when the folder holds several files,
			// any one of them may be the one read.
			file=arrFile[0];
			this.folder =folder;
			this.setFileName(file.getName());
			InputStreamReader isr = new InputStreamReader(new FileInputStream(file), "utf-8");
			BufferedReader br = new BufferedReader(isr);
			String line=br.readLine();
			while(line !=null){
				int sep= line.indexOf("=");
				// The line splits at the first '=' only, so "a=b=c" stores key "a" with value
				// "b=c". Lines with no '=' or starting with '=' are skipped, and a repeated key
				// keeps its last value.
				if(sep>0){
					String k=line.substring(0,sep);
					String m=line.substring(sep+1,line.length());
					maps.put(k,m);
				}
				line = br.readLine();
			}
			isr.close();
		}
		catch(Exception ex){
			Log.e("TipManager", "读取文件内容错误");
			ex.printStackTrace();
		}
		// If reading fails partway, the name set above is still returned and the map holds the
		// lines read so far.
		return this.fileName;
	}

	public static String getTipFileName(){
		String folder =FILEPATH;
		File file = new File(folder);
		// Creates the folder when it is missing and reports that there is no file yet.
		if(!file.exists()) {
			file.mkdirs();
			return "";
		}
		File[] arrFile = file.listFiles();
		if(arrFile==null || arrFile.length==0) return "";
		file=arrFile[0];
		return file.getName();
	}

	public void deleteAllFile(File filePath){
		//如果dir对应的文件不存在，或者不是一个目录，则退出
		if(!filePath.isDirectory()) {
			return;
		}
		// Only direct children are deleted; File.delete does not remove a directory that still has
		// entries.
		File[] arrFile = filePath.listFiles();
		if( null != arrFile) {
			for(File f:arrFile)
			{
				f.delete();
			}
		}
	}

	public void saveFile(){
		// Nothing is written until a file name has been set.
		if(!StringUtils.isNullOrEmpty(this.fileName))
		{
			String filepath=TipManager.getTipLocalName(this.fileName);
			this.saveFile(new File(filepath));
		}
	}
	//将提示实体保存到本机上
	public void saveFile(File file) {
		FileWriter fw = null;//文件结果输出流
		try{
			//输出前如果文件存在先删除
			if(file.isFile() && file.exists())
			{
				file.delete();
			}
			// With no tips, the old file is already gone and the method returns with the map
			// unchanged.
			if(tips.GetDats().size()==0)
				return;
			// The file is opened in append mode, but it was just deleted, so the output holds only
			// this batch.
			fw = new FileWriter(file,true);
		}
		catch (IOException e){
			e.printStackTrace();
		}
		if(fw != null)
		{
			try {
				PrintWriter pw = new PrintWriter(fw);
				maps.clear();
				for(Tip item:this.tips.GetDats())
				{
					pw.println(String.format("%s=%s",item.getK(),item.getM()));
					// The map is rebuilt from the tips just written, so lookups match the saved
					// file without reading it again.
					maps.put(item.getK(),item.getM());
				}
				pw.flush();
				fw.flush();
				pw.close();
				fw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The tips list is emptied after each save, even when the writer could not be opened, so
		// callers refill it before saving again.
		tips.GetDats().clear();
	}

	public boolean isEmpty(){
		return this.maps.isEmpty();
	}

	public String getMessage(String key)
	{
		// The file is read again only while the map is empty; a missing key in a filled map
		// returns "" without touching the disk.
		if(this.maps.containsKey(key)){
			return this.maps.get(key);
		}else{
			if(this.maps.isEmpty()){
				this.readFile();
				if(this.maps.containsKey(key)){
					return this.maps.get(key);
				}
			}
		}
		return "";
	}
	public int getMessageAsInt(String key,int defaultValue){
		String value=null;
		if(this.maps.containsKey(key)){
			value= this.maps.get(key);
		}else{
			if(this.maps.isEmpty()){
				this.readFile();
				if(this.maps.containsKey(key)){
					value= this.maps.get(key);
				}
			}
		}
		// Missing or empty values give defaultValue, and any other non-numeric text makes
		// Integer.parseInt throw NumberFormatException.
		if(value==null || "".equals(value)) return defaultValue;
		return  Integer.parseInt(value);
	}
	public boolean getMessageAsBool(String key,boolean defaultValue){
		String value=null;
		if(this.maps.containsKey(key)){
			value= this.maps.get(key);
		}else{
			if(this.maps.isEmpty()){
				this.readFile();
				if(this.maps.containsKey(key)){
					value= this.maps.get(key);
				}
			}
		}
		if(value==null) return defaultValue;
		// Only "true" or "True" gives true; any other stored value gives false.
		return "true".equals(value) || "True".equals(value);
	}
}
