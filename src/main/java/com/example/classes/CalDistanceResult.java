/*
 * Immutable pair set once in the constructor and read through getters; nothing changes it
 * afterwards.
 */
package com.example.classes;

/**
 * Result of UtilTool.GetMinDistance: the distance in metres from a position to the nearest fence,
 * and whether the position lies within a fence (distance 0).
 */
public class CalDistanceResult {
	private double distance;
	private boolean ok;

	public CalDistanceResult(double distance, boolean ok) {
		this.distance = distance;
		this.ok = ok;
	}

	public double getDistance() {
		return distance;
	}

	public boolean isOk() {
		return ok;
	}
}
