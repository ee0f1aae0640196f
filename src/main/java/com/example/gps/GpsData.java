/*
 * Locator builds each fix with the package-private constructor and later fills in the address,
 * backup and backup time through package-private methods, so code outside the gps package only
 * reads a fix. hasGPSData is the freshness test callers use before relying on the coordinates.
 */
package com.example.gps;

import com.example.mytools.StringUtils;
import com.example.mytools.UtilTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One location fix from Locator: coordinates in Baidu BD09 degrees (the system of the fence
 * points), the address, the provider code (0 none, 1 GPS, 2 network) and the fix time
 * "yyyy-MM-dd HH:mm:ss". It also carries the backup fix Locator keeps (see setBakGpsData), whose
 * bakDate is when it was saved.
 */
public class GpsData {
	static final int PROVIDER_NONE = 0;
	static final int PROVIDER_GPS = 1;
	static final int PROVIDER_NETWORK = 2;
	/** A fix older than this many minutes no longer counts as location data. */
	private static final int VALID_MINUTES = 5;

	private double latitude;
	private double longitude;
	/**
	 * Address and time start empty rather than null; an empty time is what marks no fix.
	 */
	private String address = "";
	private int provider = PROVIDER_NONE;
	private String time = "";
	private GpsData bakGpsData;
	private Date bakDate;

	/** No fix yet. */
	GpsData() {
	}

	GpsData(double latitude, double longitude, String address, int provider, String time) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
		this.provider = provider;
		this.time = time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddress() {
		return address;
	}

	void setAddress(String address) {
		this.address = address;
	}

	public int getProvider() {
		return provider;
	}

	public String getTime() {
		return time;
	}

	/**
	 * True when a fix exists and is younger than VALID_MINUTES; the fix time is parsed, hence the
	 * ParseException.
	 */
	public boolean hasGPSData() throws ParseException {
		if (StringUtils.isNullOrEmpty(time)) {
			return false;
		}
		// The time must be in StringUtils.YMDHMS_FORMAT, as Locator writes it; a differently
		// formatted time throws.
		Date fixTime = new SimpleDateFormat(StringUtils.YMDHMS_FORMAT).parse(time);
		// Counts minutes from the fix to now: 4 counts as fresh, and 5 or more does not.
		return UtilTool.getMinute(fixTime, new Date()) < VALID_MINUTES;
	}

	public GpsData getBakGpsData() {
		return bakGpsData;
	}

	void setBakGpsData(GpsData bakGpsData) {
		this.bakGpsData = bakGpsData;
	}

	public Date getBakDate() {
		return bakDate;
	}

	/** A copy of this fix to be kept as the backup, stamped with the current time. */
	GpsData toBak() {
		// The copy keeps the coordinates, address, provider and time but not this fix's own
		// backup, so backups never chain.
		GpsData bak = new GpsData(latitude, longitude, address, provider, time);
		bak.bakDate = new Date();
		return bak;
	}
}
