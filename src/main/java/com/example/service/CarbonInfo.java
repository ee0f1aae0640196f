/*
 * Holds the carbonation-depth summary that ComponentInfo.parsePacket fills from packet bytes 94 to
 * 103, plus one CarbonValue per measurement area; the accessors store and return values with no
 * checks.
 */
package com.example.service;

import java.util.List;

public class CarbonInfo {
    //碳化深度有效区域
    private int validArea;
    //保留
    private int reserve;
    //平均碳值
    private int averageCarbon;
    //碳值差
    private int carbonDifference;
    //最大碳值
    private int maximumCarbonValue;
    //测区最小碳值
    private int minimumMeasurementAreaValue;
    //各测区碳化深度值
    private List<CarbonValue> carbonValueList;

    /**
     * Taken from packet byte 94 as a signed byte, so -128 to 127; the list below is sized by
     * ComponentInfo's own validArea, not by this field.
     */
    public int getValidArea() {
        return validArea;
    }

    public void setValidArea(int validArea) {
        this.validArea = validArea;
    }

    public int getReserve() {
        return reserve;
    }

    public void setReserve(int reserve) {
        this.reserve = reserve;
    }

    /**
     * averageCarbon, carbonDifference, maximumCarbonValue and minimumMeasurementAreaValue come
     * from 2-byte little-endian fields, so each lies in 0 to 65535.
     */
    public int getAverageCarbon() {
        return averageCarbon;
    }

    public void setAverageCarbon(int averageCarbon) {
        this.averageCarbon = averageCarbon;
    }

    public int getCarbonDifference() {
        return carbonDifference;
    }

    public void setCarbonDifference(int carbonDifference) {
        this.carbonDifference = carbonDifference;
    }

    public int getMaximumCarbonValue() {
        return maximumCarbonValue;
    }

    public void setMaximumCarbonValue(int maximumCarbonValue) {
        this.maximumCarbonValue = maximumCarbonValue;
    }

    public int getMinimumMeasurementAreaValue() {
        return minimumMeasurementAreaValue;
    }

    public void setMinimumMeasurementAreaValue(int minimumMeasurementAreaValue) {
        this.minimumMeasurementAreaValue = minimumMeasurementAreaValue;
    }

    /**
     * Null until set; parsePacket sets it only for packets of at least 104 bytes.
     */
    public List<CarbonValue> getCarbonValueList() {
        return carbonValueList;
    }

    public void setCarbonValueList(List<CarbonValue> carbonValueList) {
        this.carbonValueList = carbonValueList;
    }
}
