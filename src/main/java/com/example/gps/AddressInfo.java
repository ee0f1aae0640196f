/*
 * Adds only the provider code to Position; a new AddressInfo has provider 0 until setProvider is
 * called.
 */
package com.example.gps;

/**
 * The position sent with a sample receipt: a Position (coordinates, address, distance in metres to
 * the nearest laboratory) with the provider code of its fix (as GpsData).
 */
public class AddressInfo extends Position {
	private int provider;

	public AddressInfo() {
	}

	public int getProvider() {
		return provider;
	}

	public void setProvider(int provider) {
		this.provider = provider;
	}
}
