/*
 * Builds two warnings for one GPS reading. The position warning is set when the distance from
 * UtilTool.GetMinDistance, between the reading and BaiduPoint, exceeds DISTANCE. The time warning
 * is set when the span from sampleDate to now exceeds INTERVAL. All the work happens in the
 * constructor, and the getters only expose the results. When the primary reading is too far and a
 * backup reading exists, the backup replaces it and useBack is set.
 */
package com.example.classes;

import com.example.gps.GpsData;
import com.example.map.MapHelper;
import com.example.mytools.TimeSpan;
import com.example.mytools.UtilTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QyWarnInfo {
	/**
	 * These are shared, mutable thresholds read during construction, so changing them affects only
	 * instances created afterwards.
	 */
	public static int DISTANCE = 1500;	
	public static int INTERVAL = 24;
	private MapHelper map = new MapHelper();
	private GpsData gpsData;
	private int Distance;
	private boolean warnPosition, useBack;
	private String BaiduPoint,sampleDate,nowDate;
	private TimeSpan timeSpan;
	private boolean warnTime;

	public QyWarnInfo(GpsData gpsData, String BaiduPoint,String sampleDate) {
		this.gpsData = gpsData;
		this.BaiduPoint = BaiduPoint;
		this.sampleDate = sampleDate;
		if (BaiduPoint != null && ! "".equals(BaiduPoint.trim())) {
			double dist = UtilTool.GetMinDistance(map, this.gpsData.getLongitude(),
					this.gpsData.getLatitude(), this.BaiduPoint).getDistance();
			setDistance(dist);
			// The distance is rounded up first: 1499.3 becomes 1500, which is not over 1500, so no
			// warning is raised.
			if(isGreateDistance(QyWarnInfo.DISTANCE)){
				if(this.gpsData.getBakGpsData() != null){
					this.gpsData = this.gpsData.getBakGpsData();
					dist = UtilTool.GetMinDistance(map, this.gpsData.getLongitude(),
							this.gpsData.getLatitude(), this.BaiduPoint).getDistance();
					setDistance(dist);
					if (isGreateDistance(QyWarnInfo.DISTANCE)) {
						this.warnPosition = true;
					}
					// This is set whenever the backup is used, even if the backup is also too far;
					// getGpsData and getDistance then describe the backup.
					useBack = true;
				}else {
					this.warnPosition = true;
				}
			}
		}else {
			// A null or blank point gives no position warning and leaves Distance at 0.
			this.warnPosition = false;
		}
		
		timeSpan = getTimeSpan(this.sampleDate);
		if(timeSpan.isGreater(QyWarnInfo.INTERVAL)){
			warnTime = true;
		}
	}
	
	public int getDistance() {
		return this.Distance;
	}

	public GpsData getGpsData() {
		return this.gpsData;

	}
	
	public boolean  getUseBack(){
		return this.useBack;
	}
	
	public boolean  getWarnPosition(){
		return this.warnPosition;
	}
	
	public boolean getWarnTime(){
		return this.warnTime;
	}
	
	public TimeSpan getTimeSpan(){
		return this.timeSpan;
	}
	
	public String getNowDate(){
		return this.nowDate;
	}
	
	private void setDistance(double value) {
		this.Distance = (int) Math.ceil(value);

	}
	private boolean isGreateDistance(int limit) {
		return isGreateDistance(this.Distance, limit);
	}

	// The distance rule, shared with SyWarnInfo and gps.JzQyWarnInfo/JzSyWarnInfo: rounded up,
	// then over the limit, so 1500.2 exceeds 1500.
	public static boolean isGreateDistance(double distance, int limit) {
		return (int) Math.ceil(distance) > limit;
	}
	
	private TimeSpan getTimeSpan(String sampleDate){
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date=new Date();
		Date nowdate=new Date();
		try {
			// If parsing fails, date keeps the current time, so the span is near zero. nowDate
			// stays null because format runs only after a successful parse.
			date=format.parse(sampleDate);
			nowDate = format.format(nowdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		TimeSpan timeSpan = UtilTool.getHour(date, nowdate);
		
		return timeSpan;
	}
}
