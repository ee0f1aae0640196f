/*
 * Plain holder for one set of integer readings: a rebound value, its maximum and minimum, a count,
 * a reserve field, an area strength value and an average. It computes nothing and checks no
 * ranges, so the code that fills it must set every field, and any field it leaves unset reads back
 * as 0.
 */
package com.example.service;

public class ReboundInfo {
	private int reboundValue;
	private int maxValue;
	private int minValue;
	private int reboundCount;
	private int reserve;
	private int measurementAreaStrengthValue;
	/**
	 * Stored as given; it is not derived from reboundValue or reboundCount.
	 */
	private int averageReboundValue;
	
	public int getReboundValue() {
		return reboundValue;
	}
	public void setReboundValue(int reboundValue) {
		this.reboundValue = reboundValue;
	}
	public int getMaxValue() {
		return maxValue;
	}
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}
	public int getMinValue() {
		return minValue;
	}
	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}
	public int getReboundCount() {
		return reboundCount;
	}
	public void setReboundCount(int reboundCount) {
		this.reboundCount = reboundCount;
	}
	public int getReserve() {
		return reserve;
	}
	public void setReserve(int reserve) {
		this.reserve = reserve;
	}
	public int getMeasurementAreaStrengthValue() {
		return measurementAreaStrengthValue;
	}
	public void setMeasurementAreaStrengthValue(int measurementAreaStrengthValue) {
		this.measurementAreaStrengthValue = measurementAreaStrengthValue;
	}
	public int getAverageReboundValue() {
		return averageReboundValue;
	}
	public void setAverageReboundValue(int averageReboundValue) {
		this.averageReboundValue = averageReboundValue;
	}
}
