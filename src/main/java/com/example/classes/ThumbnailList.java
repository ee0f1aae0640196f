/*
 * Holds the list of thumbnails and acts on them as a group: selection, collecting guids of
 * uploaded entries, deleting selected entries along with their bitmaps and attachment files, and
 * freeing every bitmap. The list is parceled as a typed list of Thumbnail and rebuilt with
 * Thumbnail.CREATOR. deleteAll hands each removed entry to an optional ThumbnailListener and
 * returns the MD5 values of the files it deleted.
 */
package com.example.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.entitybase.DataList;
import com.example.mytools.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class ThumbnailList extends DataList<Thumbnail> implements Serializable, Parcelable  {

	public ThumbnailList() {
	}

	private static final long serialVersionUID = -62892223450L;

	/**
	 * Callback that deleteAll invokes once for each removed thumbnail, after the entry has left
	 * the list.
	 */
	public interface ThumbnailListener {
		void Process(Thumbnail thumbnail);
	}
	
	@Override
	public Thumbnail newInstance() {
		return new Thumbnail();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeTypedList(this.Datas);
	}
	private  ThumbnailList(Parcel parcel){
		this.Datas=new ArrayList<Thumbnail>();
		parcel.readTypedList(this.Datas,Thumbnail.CREATOR);
	}
	public static final Parcelable.Creator<ThumbnailList> CREATOR = new Parcelable.Creator<ThumbnailList>() {
		@Override
		public ThumbnailList createFromParcel(Parcel parcel) {
			return new ThumbnailList(parcel);
		}
		@Override
		public ThumbnailList[] newArray(int size) {
			return new ThumbnailList[size];
		}
	};


	/**
	 * 获取所有Guids
	 * @return
	 */
	public String getSampleGuids() {
		String strGuids="";
		// Only uploaded items count: sent items with guids g1 and g2 build "|g1|g2", and dropping
		// the first character gives "g1|g2".
		for (Thumbnail item:this.GetDats()) {
			if(item.getIsSend())
				strGuids +="|"+item.getAttach().getSampleGuid();
		}
		return strGuids.length()>0 ? strGuids.substring(1,strGuids.length()):strGuids;
	}

	/**
	 * 全部选中
	 * @param isSelectAll
	 */
	public void selectAll(boolean isSelectAll){
		for (Thumbnail item:this.GetDats()) {
			item.setIsCheck(isSelectAll);
		}
	}
	/**
	 * 需要滤除已传送成功数据
	 * @param isSelectAll
	 */
	public void selectAllNoSend(boolean isSelectAll){
		// Items already uploaded keep their current selection.
		for (Thumbnail item:this.GetDats()) {
			if(!item.getIsSend())
			{
				item.setIsCheck(isSelectAll);
			}
		}
	}

	/**
	 * 是否存在可选中
	 * @return
	 */
	public boolean existsIsCheck(){
		for (Thumbnail item:this.GetDats()) {
			if(item.getIsCheck())
				return true;
		}
		return  false;
	}

	/**
	 * 删除所有选中
	 * @return MD5值
	 */
	public String deleteAll(ThumbnailListener tl){
		String md5Guids = "";
		// The backward walk keeps indexes valid during removal, and MD5s are appended in that
		// reverse order, so checked items at index 0 (m0) and 2 (m2) return "m2,m0".
		for (int i = GetDats().size() - 1; i >= 0; i--) {
			Thumbnail model = GetDats().get(i);
			if (model.getIsCheck()) {
				// The bitmap is recycled before removal to free its pixels, and one that is
				// already recycled is skipped.
				if (model.getImage() != null && !model.getImage().isRecycled()) {
					model.getImage().recycle();
				}
				GetDats().remove(i);
				if (tl != null) tl.Process(model);
				File file=new File(model.getAttach().getFileName());
				if(file.exists() && file.isFile()){
					try {
						// The MD5 is requested before file.delete runs, while the file is still on
						// disk; a failure here is printed and the file is still deleted.
						String md5=model.getAttach().getFileMd5();
						if(!StringUtils.isNullOrEmpty(md5)){
							md5Guids= StringUtils.isNullOrEmpty(md5Guids) ? md5 : md5Guids +","+ md5;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					file.delete();
				}
			}
		}
		return  md5Guids;
	}
	
	/**
	 * 回收缩略图列
	 */
	public void recycleThumbnail() {
		// Empties the whole list, recycling each live bitmap as it goes.
		for (int i = GetDats().size() - 1; i >= 0; i--) {
			Thumbnail model = GetDats().get(i);
			if (model.getImage() != null && !model.getImage().isRecycled()) {
				model.getImage().recycle();
			}
			GetDats().remove(i);
		}
	}
}
