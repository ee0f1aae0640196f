package com.example.gps;

/**
 * The position sent with a sample receipt: coordinates, address, provider code (as GpsData) and
 * the distance in metres to the nearest laboratory.
 */
public class AddressInfo {
	private double latitude;
	private double longitude;
	private String address;
	private int provider;
	private double distance;

	public AddressInfo() {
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

	public int getProvider() {
		return provider;
	}

	public void setProvider(int provider) {
		this.provider = provider;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
