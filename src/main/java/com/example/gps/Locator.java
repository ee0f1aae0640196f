/*
 * Keeps one process-wide location state. The platform listener feeds onLocation on the main
 * looper; onLocation converts each fix and stores it as a new GpsData; geocode fills in the
 * address later from a worker thread. data, fixTime, address, geocoded, geocoding and bakGpsData
 * are shared between those threads and guarded by the Locator's own lock. startMonitor must run
 * before getData returns anything but the empty fix.
 */
package com.example.gps;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.example.map.MapHelper;
import com.example.mytools.StringUtils;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's single location source over Android's LocationManager. startMonitor listens to the GPS
 * and network providers; every fix is turned from WGS84 into Baidu BD09 (the system of the fence
 * points, via GCJ02 and MapHelper.GCJ02toBD09) and its address is looked up with the Geocoder.
 * getData returns the latest fix, carrying the backup fix a screen saved with setBakGpsData.
 */
public class Locator {
	/** Milliseconds between updates asked from each provider. */
	private static final long MIN_TIME = 2000;
	/** A new address is looked up once the position moved this many metres. */
	private static final float GEOCODE_DISTANCE = 50;
	// Krasovsky 1940 ellipsoid, used by the WGS84 -> GCJ02 offset
	private static final double SEMI_MAJOR_AXIS = 6378245.0;
	private static final double ECCENTRICITY_SQUARED = 0.006693421622965943;

	private static Locator locator;

	private Context context;
	private LocationManager locationManager;
	private GpsData data = new GpsData();
	private long fixTime;
	private GpsData bakGpsData;
	private String address = "";
	private Location geocoded;
	private boolean geocoding;

	private Locator(Context context) {
		// Only the application context is kept, so the instance does not hold on to the screen
		// that first asked for it.
		this.context = context.getApplicationContext();
		locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Synchronized so that two first calls cannot create two instances; the context passed in
	 * later calls is ignored.
	 */
	public static synchronized Locator instance(Context context) {
		if (locator == null) {
			locator = new Locator(context);
		}
		return locator;
	}

	/**
	 * Starts (or renews) the updates from the GPS and network providers the device has; the last
	 * known fix of each is taken at once. Without the location permission nothing is started.
	 */
	public void startMonitor() {
		try {
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				// Asking an absent provider for updates throws IllegalArgumentException, which the
				// catch below does not handle, so absent providers are skipped.
				if (!locationManager.getAllProviders().contains(provider)) {
					continue;
				}
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null) {
					onLocation(last);
				}
				// Callbacks come on the main looper whatever thread starts the monitor. A minimum
				// distance of 0 means every 2-second update arrives even when standing still, and
				// calling again with the same listener replaces the earlier request.
				locationManager.requestLocationUpdates(provider, MIN_TIME, 0, listener, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// A missing permission ends the loop at the provider that throws, so no provider after
			// it is started.
			e.printStackTrace();
		}
	}

	public synchronized GpsData getData() {
		return data;
	}

	/** Whether location is switched on (GPS or network provider enabled). */
	public boolean isOPen() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/** Keeps a copy of the given fix, stamped now, as the backup every later fix carries. */
	public synchronized void setBakGpsData(GpsData gpsData) {
		// The copy is also put on the current fix, since later fixes receive it only when
		// onLocation creates them.
		bakGpsData = gpsData.toBak();
		data.setBakGpsData(bakGpsData);
	}

	private LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			onLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/** The newest fix wins; an older one (such as a stale last known fix) is ignored. */
	private synchronized void onLocation(Location location) {
		// fixTime starts at 0, so the first fix passes; a fix with the same time as the last one
		// is accepted too.
		if (location.getTime() < fixTime) {
			return;
		}
		fixTime = location.getTime();
		int provider = GpsData.PROVIDER_NONE;
		if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
			provider = GpsData.PROVIDER_GPS;
		} else if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) {
			provider = GpsData.PROVIDER_NETWORK;
		}
		// Both conversions return {longitude, latitude}, so bd09[1] is the latitude GpsData takes
		// first.
		double[] gcj02 = wgs84ToGcj02(location.getLongitude(), location.getLatitude());
		double[] bd09 = MapHelper.GCJ02toBD09(gcj02[0], gcj02[1]);
		// The last address found is carried onto the new fix until a fresh lookup replaces it; the
		// backup must be attached again because every fix is a new object.
		data = new GpsData(bd09[1], bd09[0], address, provider,
				StringUtils.toLongString(new Date(location.getTime())));
		data.setBakGpsData(bakGpsData);
		// Called while holding the lock, so the geocoding and geocoded checks see a consistent
		// state.
		geocode(location);
	}

	/** Looks the address up off the main thread; the result goes on the current fix. */
	private void geocode(final Location location) {
		// One lookup runs at a time, and none while the new fix is within 50 metres of the last
		// location looked up: a fix 30 metres away keeps the address, and one 60 metres away asks
		// again.
		if (geocoding || !Geocoder.isPresent()
				|| (geocoded != null && geocoded.distanceTo(location) < GEOCODE_DISTANCE)) {
			return;
		}
		geocoding = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String text = null;
				try {
					List<Address> list = new Geocoder(context, Locale.getDefault())
							.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (list != null && list.size() > 0 && list.get(0).getMaxAddressLineIndex() >= 0) {
						text = list.get(0).getAddressLine(0);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				synchronized (Locator.this) {
					geocoding = false;
					// geocoded and address change only on success, so a failed lookup is tried
					// again on the next fix; the text goes on whichever fix is current when the
					// lookup ends.
					if (text != null) {
						geocoded = location;
						address = text;
						data.setAddress(text);
					}
				}
			}
		}).start();
	}

	/**
	 * WGS84 (what the providers give) to GCJ02; outside China there is no offset. Returns
	 * {longitude, latitude} like MapHelper.GCJ02toBD09.
	 */
	private static double[] wgs84ToGcj02(double lng, double lat) {
		if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new double[] { lng, lat };
		}
		double dLat = transformLat(lng - 105.0, lat - 35.0);
		double dLng = transformLng(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - ECCENTRICITY_SQUARED * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// The offsets are turned into degrees. dLat is divided by the meridian radius of curvature
		// a(1-e²)/(1-e²sin²φ)^1.5, where magic * sqrtMagic is the denominator power. dLng is
		// divided by the prime vertical radius a/√(1-e²sin²φ) times cos φ. Both are then
		// multiplied by 180/π.
		dLat = (dLat * 180.0) / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { lng + dLng, lat + dLat };
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
