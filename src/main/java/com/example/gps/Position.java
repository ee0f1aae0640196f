/*
 * Plain holder for one sampled position: PositionManager fills latitude, longitude and address
 * from the Locator fix, and the ICalDistance callback later writes the distance that getNearest
 * compares.
 */
package com.example.gps;

/**
 * One sampled position (Baidu BD09 degrees, like GpsData) with its address and its distance in
 * metres to the fence points, which the ICalDistance callback sets.
 */
public class Position {
	private double latitude;
	private double longitude;
	private String address;
	/**
	 * Zero until the callback has measured this position; getNearest measures every kept position
	 * again before comparing.
	 */
	private double distance;

	public Position() {
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
