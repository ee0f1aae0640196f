/*
 * Groups the images of one Type with the GridView and GvPictureAdapter that show them. setAdapter
 * points the adapter back at this object and installs it on the grid, so setGridView must be
 * called first. Images must be set before images are added or the adapter counts them.
 */
package com.example.classes;

import android.widget.GridView;

import com.example.sqliteDb.ImageInfo;

import java.util.ArrayList;

public class GvImageInfo {

	private String Type;
	private GridView gv;
	private ArrayList<ImageInfo> Images;
	private GvPictureAdapter adapter;
	private boolean notShowDistance;
	
	public GvImageInfo(String type){
		Type= type;
	}
	
	public void setNotShowDistance(boolean b){ notShowDistance = b; }
	public boolean getNotShowDistance(){ return notShowDistance; }
	public GridView getGridView(){ return gv; }
	public void setGridView(GridView igv){ gv = igv; }
	public String getType(){ return Type; }
	public void setType(String type){ Type = type; }
	public ArrayList<ImageInfo> getImages(){ return Images; }
	public void setImages(ArrayList<ImageInfo> images){ Images = images; }
	public GvPictureAdapter getAdapter(){ return adapter; }
	public void setAdapter(GvPictureAdapter ia){ adapter = ia; adapter.setInfo(this); gv.setAdapter(ia); }
	
	// 插入到最后一项之前
	public void AddImage(ImageInfo image){ Images.add(Images.size() - 1, image); }
	
	/**
	 * Counts images whose IsSend is 1; a null list counts 0.
	 */
	public int getSendCount(){
		int result = 0;
		if(Images != null){
			for(ImageInfo i:Images){
				if(i.getIsSend() == 1){
					result++;
				}
			}
		}
		return result;
	}
	
	public void notifyDataSetChanged(){ adapter.notifyDataSetChanged(); }
}
