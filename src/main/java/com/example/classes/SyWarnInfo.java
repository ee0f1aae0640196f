/*
 * Decides whether a GPS fix is too far from the nearest laboratory, and switches to the backup fix
 * when the primary one is out of range. The constructor does all the work: it stores the nearest
 * distance, which fix was used and whether to warn, and the getters only read those results.
 */
package com.example.classes;

import com.example.gps.GpsData;
import com.example.map.LaboratoryList;
import com.example.map.MapHelper;
import com.example.mytools.UtilTool;

public class SyWarnInfo {
	public static int DISTANCE=1500;
	private MapHelper map=new MapHelper();
	private GpsData gpsData;
	private LaboratoryList labList;
	private boolean warnPosition;
	private boolean useBack;
	private int Distance;

	public SyWarnInfo(GpsData gpsData, LaboratoryList labList) {
		this.gpsData = gpsData;
		this.labList=labList;
		// With no laboratories, Distance stays 0 and no warning is raised.
		if(this.labList!=null && this.labList.size() > 0) {
			setDistance(UtilTool.GetMinDistance(this.map, this.gpsData.getLongitude(), this.gpsData.getLatitude(), this.labList).getDistance());
			if (isGreateDistance(DISTANCE)) {
				//超出距离
				if (this.gpsData.getBakGpsData() != null) {
					this.gpsData = this.gpsData.getBakGpsData();
					setDistance(UtilTool.GetMinDistance(this.map, this.gpsData.getLongitude(), this.gpsData.getLatitude(), this.labList).getDistance());
					if (isGreateDistance(DISTANCE)) {
						//超出距离
						this.warnPosition = true;
					}
					// This is set whenever the backup fix replaced the primary, even if the backup
					// is also too far.
					this.useBack = true;
				}else{
					this.warnPosition = true;
				}
			}
		}
	}

	public int getDistance() {
		return Distance;
	}

	public GpsData getGpsData() {
		return gpsData;
	}

	public boolean getUseBack() {
		return useBack;
	}

	public boolean getWarnPosition() {
		return this.warnPosition;
	}

	private void setDistance(double value){
		// The distance is rounded up to a whole number before the comparison with DISTANCE, so
		// 1500.2 becomes 1501.
		this.Distance=(int)Math.ceil(value);
	}

	private boolean isGreateDistance(int baseValue){
		return QyWarnInfo.isGreateDistance(this.Distance, baseValue);
	}

}
